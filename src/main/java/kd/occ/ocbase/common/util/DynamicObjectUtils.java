package kd.occ.ocbase.common.util;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * @description: 数据对象工具类
 */
public class DynamicObjectUtils {

    /**
     * The id of the record, 0 when the record or its id is empty.
     */
    public static long getPkValue(DynamicObject obj) {
        Object pk = obj == null ? null : obj.getPkValue();
        return pk == null ? 0L : ((Number) pk).longValue();
    }

    /**
     * The id of the record referenced under key, such as base data; 0 when empty.
     */
    public static long getPkValue(DynamicObject obj, String key) {
        return getPkValue(obj.getDynamicObject(key));
    }
}
