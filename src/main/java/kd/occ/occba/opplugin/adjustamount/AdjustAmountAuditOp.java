/*
 * Posts an audited balance adjustment to the rebate accounts. The operation first asks the
 * framework to load the fields it needs. Inside the operation transaction it then reloads each
 * bill and builds one AccountRecord per entry row, sending the records of all bills to
 * RebateServiceInvokeHelper in one call. The bill's adjust type picks the account pool: the
 * channel pool is keyed by the receiving channel, and any other value uses the brands pool, keyed
 * by org and customer. Negative rows also update the occupied amount, matching the negative rows
 * that the submit operation sent as occupation records.
 */
package kd.occ.occba.opplugin.adjustamount;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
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
 * @description: 余额调整单审核服务端插件
 */
public class AdjustAmountAuditOp extends OcBaseOperationServicePlugIn {

    /**
     * The field keys added here are the ones the framework loads into the data entities handed to
     * the later events. Entry fields need the entryentity prefix.
     */
    @Override
    public void onPreparePropertys(PreparePropertysEventArgs e) {
        super.onPreparePropertys(e);
        List<String> cols = e.getFieldKeys();
        cols.add("currency");
        cols.add("org");
        cols.add("signparty");
        cols.add("billstatus");
        cols.add("entryentity");
        cols.add("entryentity.customer");
        cols.add("entryentity.accounttype");
        cols.add("entryentity.currency");
        cols.add("entryentity.channel");
        cols.add("entryentity.adjustamount");
        cols.add("adjusttype");
        cols.add("receivechannel");
        cols.add("remark");
    }

    @Override
    public void beginOperationTransaction(BeginOperationTransactionArgs e) {
        super.beginOperationTransaction(e);
        // Only the id of each incoming entity is read. The bill is reloaded in full by id below,
        // so header fields not prepared above, such as areadept, rptoffice, country and billno,
        // can still be read.
        DynamicObject[] collect = e.getDataEntities();
        // The capacity is the bill count, but that is only a starting size: one record is
        // collected per entry row across all bills.
        List<AccountRecord> accountRecordList = new ArrayList<>(collect.length);
        for (int i = 0; i < collect.length; i++) {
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
                // Adjust type is compared with the channel pool value, ignoring case. Any other
                // value, including an empty one, falls through to the brands pool.
                if (AccountPoolTypeEnum.CHANNEL.getValue().equalsIgnoreCase(poolType)) {
                    accountRecord.setReceiveChannelId(DynamicObjectUtils.getPkValue(bill, "receivechannel"));
                    accountRecord.setPoolType(AccountPoolTypeEnum.CHANNEL.getValue());
                } else {
                    accountRecord.setPoolType(AccountPoolTypeEnum.BRANDS.getValue());
                    accountRecord.setOrgId(DynamicObjectUtils.getPkValue(bill, "org"));
                    accountRecord.setCustomerId(DynamicObjectUtils.getPkValue(obj, "customer"));
                }
                // Audit sends the balanceAdjust update type. Submit and unsubmit send amountOccupy
                // instead.
                accountRecord.setUpdateType(AccountUpdateTypeEnum.balanceAdjust.getValue());
                accountRecord.setRemarks(bill.getString("remark"));
                // The entity name comes from the incoming data entity's type, not from the
                // reloaded bill.
                accountRecord.setBillEntity(collect[i].getDynamicObjectType().getName());
                // 负数调整时同时更新占用额度
                if (obj.getBigDecimal("adjustamount").compareTo(BigDecimal.ZERO) < 0) {
                    accountRecord.setUpdateOccupy(true);
                } else {
                    accountRecord.setUpdateOccupy(false);
                }
                // Every audit record asks the service to create the rebate account if it does not
                // exist.
                accountRecord.setIsAutoCreateRebateAccount(true);
                accountRecordList.add(accountRecord);
            }
        }
        // The service is skipped when there are no bills or every bill has no entry rows.
        if (CollectionUtils.isNotEmpty(accountRecordList))
            RebateServiceInvokeHelper.getRebateServiceResultList(accountRecordList);
    }
}
