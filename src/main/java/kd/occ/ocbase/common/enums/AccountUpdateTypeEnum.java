/*
 * Update type values; RebateServiceImpl compares amountOccupy's value exactly and treats every
 * other value as a balance change.
 */
package kd.occ.ocbase.common.enums;

/**
 * @description: 返利账户更新类型
 */
public enum AccountUpdateTypeEnum {

    balanceAdjust("balanceAdjust"),
    amountOccupy("amountOccupy");

    private final String value;

    AccountUpdateTypeEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
