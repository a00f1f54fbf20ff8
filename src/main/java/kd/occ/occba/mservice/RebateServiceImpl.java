package kd.occ.occba.mservice;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.occ.ocbase.common.entity.AccountRecord;
import kd.occ.ocbase.common.enums.AccountPoolTypeEnum;
import kd.occ.ocbase.common.enums.AccountUpdateTypeEnum;

/**
 * @description: 返利账户服务
 */
public class RebateServiceImpl {

    /** Rebate accounts are records of this entity. */
    public static final String ENTITY = "occba_rebateaccount";

    /**
     * Posts each record, in order, to its rebate account and returns the accounts updated, one per
     * record. A channel pool record is keyed by receiving channel, account type and currency; any
     * other pool type by org, customer, account type and currency.
     */
    public List<DynamicObject> batchUpdateRebateAccount(List<AccountRecord> accountRecordList) {
        List<DynamicObject> accounts = new ArrayList<>(accountRecordList.size());
        for (AccountRecord record : accountRecordList) {
            Map<String, Object> key = new LinkedHashMap<>();
            if (AccountPoolTypeEnum.CHANNEL.getValue().equalsIgnoreCase(record.getPoolType())) {
                key.put("receivechannel", record.getReceiveChannelId());
            } else {
                key.put("org", record.getOrgId());
                key.put("customer", record.getCustomerId());
            }
            key.put("accounttype", record.getAccountType());
            key.put("currency", record.getCurrencyId());
            DynamicObject[] found = BusinessDataServiceHelper.load(ENTITY, key);
            DynamicObject account;
            if (found.length > 0) {
                account = found[0];
            } else if (record.getIsAutoCreateRebateAccount()) {
                account = new DynamicObject(ENTITY);
                key.forEach(account::set);
                account.set("balance", BigDecimal.ZERO);
                account.set("occupiedamount", BigDecimal.ZERO);
            } else {
                throw new IllegalStateException("返利账户不存在：" + key);
            }
            // amountOccupy changes the occupied amount only; any other update type the balance,
            // and the occupied amount too when the record asks for it.
            boolean occupy = AccountUpdateTypeEnum.amountOccupy.getValue().equals(record.getUpdateType());
            if (!occupy)
                account.set("balance", account.getBigDecimal("balance").add(record.getAmount()));
            if (occupy || record.isUpdateOccupy())
                account.set("occupiedamount", account.getBigDecimal("occupiedamount").add(record.getAmount()));
            BusinessDataServiceHelper.save(account);
            accounts.add(account);
        }
        return accounts;
    }
}
