package kd.occ.occba.business.rebateservice;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.occ.ocbase.common.entity.AccountRecord;
import kd.occ.occba.mservice.RebateServiceImpl;

/**
 * @description: 返利服务调用工具类
 */
public class RebateServiceInvokeHelper {

    /**
     * Posts the records to their rebate accounts and returns one result per record: the rebate
     * account it updated.
     */
    public static List<DynamicObject> getRebateServiceResultList(List<AccountRecord> accountRecordList) {
        return new RebateServiceImpl().batchUpdateRebateAccount(accountRecordList);
    }
}
