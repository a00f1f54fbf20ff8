/*
 * Carries one posting for RebateServiceImpl.batchUpdateRebateAccount: the caller fills it through
 * setters, and the service reads the key, amount and flags through getters. The pool type chooses
 * the account key. A channel record matches on receiving channel, account type and currency; any
 * other record on org, customer, account type and currency. The update type and the occupy flag
 * then decide whether the amount goes to the balance, the occupied amount or both.
 */
package kd.occ.ocbase.common.entity;

import java.math.BigDecimal;

/**
 * @description: 返利账户更新记录
 */
public class AccountRecord {

    private long channelId;
    private long areaDeptId;
    private long officeId;
    private long countryId;
    private long accountType;
    /**
     * Signed amount, added as it is; a negative value lowers the balance or the occupied amount.
     */
    private BigDecimal amount;
    private long sourceBillId;
    private long sourceEntryId;
    private String sourceBillNo;
    private String billType;
    private long currencyId;
    private long receiveChannelId;
    /**
     * Compared case-insensitively with "channel"; null or any other value selects the org and
     * customer key.
     */
    private String poolType;
    private long orgId;
    private long customerId;
    private String remarks;
    private String billEntity;
    /**
     * Only "amountOccupy", in exact case, leaves the balance alone; any other value, null
     * included, adds to the balance.
     */
    private String updateType;
    /**
     * When no account matches the key, true creates one at zero balance and zero occupied amount.
     * False makes the service throw IllegalStateException; accounts of earlier records in the
     * batch stay saved.
     */
    private boolean isAutoCreateRebateAccount;
    /**
     * Also adds the amount to the occupied amount on a balance update; for amountOccupy it changes
     * nothing, since that already adds it.
     */
    private boolean updateOccupy;

    public void setChannelId(long channelId) {
        this.channelId = channelId;
    }

    public void setAreaDeptId(long areaDeptId) {
        this.areaDeptId = areaDeptId;
    }

    public void setOfficeId(long officeId) {
        this.officeId = officeId;
    }

    public void setCountryId(long countryId) {
        this.countryId = countryId;
    }

    public void setAccountType(long accountType) {
        this.accountType = accountType;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public void setSourceBillId(long sourceBillId) {
        this.sourceBillId = sourceBillId;
    }

    public void setSourceEntryId(long sourceEntryId) {
        this.sourceEntryId = sourceEntryId;
    }

    public void setSourceBillNo(String sourceBillNo) {
        this.sourceBillNo = sourceBillNo;
    }

    public void setBillType(String billType) {
        this.billType = billType;
    }

    public void setCurrencyId(long currencyId) {
        this.currencyId = currencyId;
    }

    public void setReceiveChannelId(long receiveChannelId) {
        this.receiveChannelId = receiveChannelId;
    }

    public void setPoolType(String poolType) {
        this.poolType = poolType;
    }

    public void setOrgId(long orgId) {
        this.orgId = orgId;
    }

    public void setCustomerId(long customerId) {
        this.customerId = customerId;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public void setBillEntity(String billEntity) {
        this.billEntity = billEntity;
    }

    public void setUpdateType(String updateType) {
        this.updateType = updateType;
    }

    public void setIsAutoCreateRebateAccount(boolean isAutoCreateRebateAccount) {
        this.isAutoCreateRebateAccount = isAutoCreateRebateAccount;
    }

    public void setUpdateOccupy(boolean updateOccupy) {
        this.updateOccupy = updateOccupy;
    }

    public long getAccountType() {
        return accountType;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public long getCurrencyId() {
        return currencyId;
    }

    public long getReceiveChannelId() {
        return receiveChannelId;
    }

    public String getPoolType() {
        return poolType;
    }

    public long getOrgId() {
        return orgId;
    }

    public long getCustomerId() {
        return customerId;
    }

    public String getUpdateType() {
        return updateType;
    }

    public boolean getIsAutoCreateRebateAccount() {
        return isAutoCreateRebateAccount;
    }

    public boolean isUpdateOccupy() {
        return updateOccupy;
    }
}
