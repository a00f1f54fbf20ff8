/*
 * Reverses an audited balance adjustment by negating each entry's adjust amount and posting the
 * records through RebateServiceImpl.batchUpdateRebateAccount. Each bill is reloaded by id, and its
 * records are sent in a separate call per bill, not in one batch for all bills. As in audit, the
 * adjust type picks the pool: the channel pool is keyed by the receiving channel, any other value
 * by org and customer. The records also carry the channel, account type, currency, source ids and
 * remark. No update type is set; negative rows set the occupy flag, so the occupation that audit
 * released is taken again.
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
import kd.occ.ocbase.common.util.DynamicObjectUtils;
import kd.occ.ocbase.opplugin.base.OcBaseOperationServicePlugIn;
import kd.occ.occba.mservice.RebateServiceImpl;

/**
 * @description: 余额调整单反审核服务端插件
 */
public class AdjustAmountUnauditOp extends OcBaseOperationServicePlugIn {

    @Override
    public void beginOperationTransaction(BeginOperationTransactionArgs e) {
        super.beginOperationTransaction(e);
        DynamicObject[] collect = e.getDataEntities();
        // A single service instance is created and reused for the per-bill calls below.
        RebateServiceImpl rebateTool = new RebateServiceImpl();
        for (int i = 0; i < collect.length; i++) {
            DynamicObject bill = BusinessDataServiceHelper.loadSingle(collect[i].get("id"), "occba_balanceadjust");
            String poolType = bill.getString("adjusttype");
            DynamicObjectCollection entry = bill.getDynamicObjectCollection("entryentity");
            // A new list is made for each bill so that each call carries only that bill's rows.
            // The capacity argument is just a starting size.
            List<AccountRecord> accountRecordList = new ArrayList<>(collect.length);
            for (int j = 0; j < entry.size(); j++) {
                DynamicObject obj = entry.get(j);
                AccountRecord accountRecord = new AccountRecord();
                accountRecord.setChannelId(DynamicObjectUtils.getPkValue(obj, "channel"));
                if (AccountPoolTypeEnum.CHANNEL.getValue().equalsIgnoreCase(poolType)) {
                    accountRecord.setReceiveChannelId(DynamicObjectUtils.getPkValue(bill, "receivechannel"));
                    accountRecord.setPoolType(AccountPoolTypeEnum.CHANNEL.getValue());
                } else {
                    accountRecord.setPoolType(AccountPoolTypeEnum.BRANDS.getValue());
                    accountRecord.setOrgId(DynamicObjectUtils.getPkValue(bill, "org"));
                    accountRecord.setCustomerId(DynamicObjectUtils.getPkValue(obj, "customer"));
                }
                accountRecord.setAccountType(DynamicObjectUtils.getPkValue(obj, "accounttype"));
                // 取反冲回审核时的调整金额
                accountRecord.setAmount(obj.getBigDecimal("adjustamount").multiply(new BigDecimal("-1")));
                accountRecord.setSourceBillId(DynamicObjectUtils.getPkValue(bill));
                accountRecord.setSourceEntryId(DynamicObjectUtils.getPkValue(obj));
                accountRecord.setCurrencyId(DynamicObjectUtils.getPkValue(obj, "currency"));
                accountRecord.setRemarks(bill.getString("remark"));
                // 负数行审核时释放了占用额度，反审核时重新占用
                accountRecord.setUpdateOccupy(obj.getBigDecimal("adjustamount").compareTo(BigDecimal.ZERO) < 0);
                accountRecordList.add(accountRecord);
            }
            // This is called once per bill, even when the bill has no entries and the list is
            // empty.
            rebateTool.batchUpdateRebateAccount(accountRecordList);
        }
    }
}
