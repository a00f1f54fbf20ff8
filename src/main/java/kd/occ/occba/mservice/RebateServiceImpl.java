package kd.occ.occba.mservice;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.occ.ocbase.common.entity.AccountRecord;

/**
 * @description: 返利账户服务
 */
public class RebateServiceImpl {

    /** Rebate accounts are records of this entity. */
    public static final String ENTITY = "occba_rebateaccount";

    public List<DynamicObject> batchUpdateRebateAccount(List<AccountRecord> accountRecordList) {
        return new ArrayList<>();
    }
}
