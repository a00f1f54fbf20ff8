/*
 * Pool type values; RebateServiceImpl compares CHANNEL's value case-insensitively to pick the
 * account key.
 */
package kd.occ.ocbase.common.enums;

/**
 * @description: 返利账户池类型
 */
public enum AccountPoolTypeEnum {

    CHANNEL("channel"),
    BRANDS("brands");

    private final String value;

    AccountPoolTypeEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
