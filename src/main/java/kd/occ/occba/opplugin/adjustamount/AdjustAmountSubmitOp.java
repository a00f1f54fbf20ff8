/*
 * Occupies rebate balance when a balance adjustment is submitted. It registers a validator and
 * prepares the needed fields. Inside the operation transaction, every entry row with a negative
 * adjust amount becomes an amountOccupy AccountRecord for its absolute value; rows that are zero
 * or positive produce nothing. The records of all bills go to RebateServiceInvokeHelper in one
 * call. Unsubmit later sends the same negative rows again to release what was occupied here.
 */
package kd.occ.occba.opplugin.adjustamount;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.occ.ocbase.common.entity.AccountRecord;
import kd.occ.ocbase.common.enums.AccountPoolTypeEnum;
import kd.occ.ocbase.common.enums.AccountUpdateTypeEnum;
import kd.occ.ocbase.common.util.DynamicObjectUtils;
import kd.occ.ocbase.opplugin.base.OcBaseOperationServicePlugIn;
import kd.occ.occba.business.rebateservice.RebateServiceInvokeHelper;
import kd.occ.occba.opplugin.adjustamount.validators.AdjustAmountSaveValidator;

import org.apache.commons.collections.CollectionUtils;

/**
 * @description: 余额调整单提交服务端插件
 */
public class AdjustAmountSubmitOp extends OcBaseOperationServicePlugIn {

    /**
     * Adds AdjustAmountSaveValidator so that its checks run on submit, before the transaction
     * event below.
     */
    @Override
    public void onAddValidators(AddValidatorsEventArgs args) {
        super.onAddValidators(args);
        args.addValidator(new AdjustAmountSaveValidator());
    }

    /**
     * Besides the fields audit also prepares, submit loads the entry seq field and the other header
     * fields read below, as it does not reload the bill.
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
        cols.add("billno");
        cols.add("areadept");
        cols.add("rptoffice");
        cols.add("country");
        cols.add("entryentity.seq");
        cols.add("remark");
    }

    @Override
    public void beginOperationTransaction(BeginOperationTransactionArgs e) {
        super.beginOperationTransaction(e);
        // Unlike the other operations, the incoming data entities are used directly without
        // reloading. Every value read below therefore comes from what the framework loaded for
        // this operation.
        DynamicObject[] collect = e.getDataEntities();
        List<AccountRecord> accountRecordList = new ArrayList<>(collect.length);
        for (int i = 0; i < collect.length; i++) {
            // Adjust type is read once per bill and drives the pool branch below for each of its
            // rows.
            String poolType = collect[i].getString("adjusttype");
            DynamicObjectCollection entry = collect[i].getDynamicObjectCollection("entryentity");
            for (int j = 0; j < entry.size(); j++) {
                DynamicObject obj = entry.get(j);
                AccountRecord accountRecord = new AccountRecord();
                accountRecord.setChannelId(DynamicObjectUtils.getPkValue(obj, "channel"));
                accountRecord.setAreaDeptId(DynamicObjectUtils.getPkValue(collect[i], "areadept"));
                accountRecord.setOfficeId(DynamicObjectUtils.getPkValue(collect[i], "rptoffice"));
                accountRecord.setCountryId(DynamicObjectUtils.getPkValue(collect[i], "country"));
                accountRecord.setAccountType(DynamicObjectUtils.getPkValue(obj, "accounttype"));
                accountRecord.setAmount(obj.getBigDecimal("adjustamount"));
                accountRecord.setSourceBillId(DynamicObjectUtils.getPkValue(collect[i]));
                accountRecord.setSourceEntryId(DynamicObjectUtils.getPkValue(obj));
                accountRecord.setSourceBillNo(collect[i].getString("billno"));
                accountRecord.setBillType("C");
                accountRecord.setCurrencyId(DynamicObjectUtils.getPkValue(obj, "currency"));
                // A channel pool record takes the receiving channel from the header. Any other
                // adjust type is treated as brands and keyed by the header org and the row's
                // customer.
                if (AccountPoolTypeEnum.CHANNEL.getValue().equalsIgnoreCase(poolType)) {
                    accountRecord.setReceiveChannelId(DynamicObjectUtils.getPkValue(collect[i], "receivechannel"));
                    accountRecord.setPoolType(AccountPoolTypeEnum.CHANNEL.getValue());
                } else {
                    accountRecord.setPoolType(AccountPoolTypeEnum.BRANDS.getValue());
                    accountRecord.setOrgId(DynamicObjectUtils.getPkValue(collect[i], "org"));
                    accountRecord.setCustomerId(DynamicObjectUtils.getPkValue(obj, "customer"));
                }
                accountRecord.setRemarks(collect[i].getString("remark"));
                accountRecord.setBillEntity(collect[i].getDynamicObjectType().getName());
                // amountOccupy marks these records as changes to the occupied amount, not to the
                // balance.
                accountRecord.setUpdateType(AccountUpdateTypeEnum.amountOccupy.getValue());
                // 仅负数调整需要占用额度，按绝对值占用
                if (obj.getBigDecimal("adjustamount").compareTo(BigDecimal.ZERO) < 0) {
                    accountRecord.setAmount(obj.getBigDecimal("adjustamount").abs());
                    accountRecord.setIsAutoCreateRebateAccount(true);
                    accountRecordList.add(accountRecord);
                }

            }
        }
        // The service is skipped when no bill has a negative row, so positive-only submits make no
        // call.
        if (CollectionUtils.isNotEmpty(accountRecordList))
            RebateServiceInvokeHelper.getRebateServiceResultList(accountRecordList);
    }
}
