/*
 * Releases the occupation made on submit when a balance adjustment is withdrawn. Each bill is
 * reloaded by id and a record is built for every entry, but only rows with a negative adjust
 * amount are kept. Kept rows keep the amount negative and use the amountOccupy update type. The
 * records of all bills are sent in one call to RebateServiceInvokeHelper, so the negative amount
 * here offsets the absolute value that submit occupied.
 */
package kd.occ.occba.opplugin.adjustamount;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.occ.ocbase.common.entity.AccountRecord;
import kd.occ.ocbase.common.enums.AccountPoolTypeEnum;
import kd.occ.ocbase.common.enums.AccountUpdateTypeEnum;
import kd.occ.ocbase.common.util.DynamicObjectUtils;
import kd.occ.ocbase.opplugin.base.OcBaseOperationServicePlugIn;
import kd.occ.occba.business.rebateservice.RebateServiceInvokeHelper;

import org.apache.commons.collections.CollectionUtils;

/**
 * @description: 余额调整单撤销服务端插件
 */
public class AdjustAmountUnsubmitOp extends OcBaseOperationServicePlugIn {

    @Override
    public void beginOperationTransaction(BeginOperationTransactionArgs e) {
        super.beginOperationTransaction(e);
        DynamicObject[] collect = e.getDataEntities();
        // One list collects the kept records across all bills, so the service is called at most
        // once.
        List<AccountRecord> accountRecordList = new ArrayList<>(collect.length);
        for (int i = 0; i < collect.length; i++) {
            // Reloading by id gives the full bill, including header fields such as billno,
            // areadept and receivechannel.
            DynamicObject bill = BusinessDataServiceHelper.loadSingle(collect[i].get("id"), "occba_balanceadjust");
            String poolType = bill.getString("adjusttype");
            DynamicObjectCollection entry = bill.getDynamicObjectCollection("entryentity");
            for (int j = 0; j < entry.size(); j++) {
                DynamicObject obj = entry.get(j);
                AccountRecord accountRecord = new AccountRecord();
                accountRecord.setChannelId(DynamicObjectUtils.getPkValue(obj, "channel"));
                accountRecord.setAreaDeptId(DynamicObjectUtils.getPkValue(bill, "areadept"));
                accountRecord.setOfficeId(DynamicObjectUtils.getPkValue(bill, "rptoffice"));
                accountRecord.setCountryId(DynamicObjectUtils.getPkValue(bill, "country"));
                accountRecord.setAccountType(DynamicObjectUtils.getPkValue(obj, "accounttype"));
                accountRecord.setAmount(obj.getBigDecimal("adjustamount"));
                accountRecord.setSourceBillId(DynamicObjectUtils.getPkValue(bill));
                accountRecord.setSourceEntryId(DynamicObjectUtils.getPkValue(obj));
                accountRecord.setSourceBillNo(bill.getString("billno"));
                accountRecord.setBillType("C");
                accountRecord.setCurrencyId(DynamicObjectUtils.getPkValue(obj, "currency"));
                accountRecord.setBillEntity(collect[i].getDynamicObjectType().getName());
                accountRecord.setRemarks(bill.getString("remark"));
                // The pool branch matches submit: the channel pool is keyed by the receiving
                // channel, and any other adjust type is keyed by org and customer.
                if (AccountPoolTypeEnum.CHANNEL.getValue().equalsIgnoreCase(poolType)) {
                    accountRecord.setReceiveChannelId(DynamicObjectUtils.getPkValue(bill, "receivechannel"));
                    accountRecord.setPoolType(AccountPoolTypeEnum.CHANNEL.getValue());
                } else {
                    accountRecord.setPoolType(AccountPoolTypeEnum.BRANDS.getValue());
                    accountRecord.setOrgId(DynamicObjectUtils.getPkValue(bill, "org"));
                    accountRecord.setCustomerId(DynamicObjectUtils.getPkValue(obj, "customer"));
                }
                // 仅负数调整在提交时占用过额度，撤销时以负数释放
                if (obj.getBigDecimal("adjustamount").compareTo(BigDecimal.ZERO) < 0) {
                    accountRecord.setAmount(obj.getBigDecimal("adjustamount"));
                    accountRecordList.add(accountRecord);
                }
                // The update type is set after the record is added. This still takes effect
                // because the list holds the same object and the service is only called after both
                // loops finish.
                accountRecord.setUpdateType(AccountUpdateTypeEnum.amountOccupy.getValue());
            }
        }
        // The service is skipped when no bill has a negative row, matching submit, which occupied
        // nothing for such bills.
        if (CollectionUtils.isNotEmpty(accountRecordList))
            RebateServiceInvokeHelper.getRebateServiceResultList(accountRecordList);
    }
}
