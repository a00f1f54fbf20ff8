/*
 * Stand-in for the host platform: an in-memory store of records by entity name and id, in place
 * of the host's database.
 */
package kd.bos.servicehelper;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

import kd.bos.dataentity.entity.DynamicObject;

public class BusinessDataServiceHelper {

    private static final Map<String, Map<Object, DynamicObject>> STORE = new HashMap<>();

    private static long lastId;

    public static DynamicObject loadSingle(Object pk, String entityName) {
        return STORE.getOrDefault(entityName, Collections.emptyMap()).get(pk);
    }

    /** The records of the entity, in the order saved, whose fields equal all the given values. */
    public static DynamicObject[] load(String entityName, Map<String, Object> fieldValues) {
        return STORE.getOrDefault(entityName, Collections.emptyMap()).values().stream()
                .filter(obj -> fieldValues.entrySet().stream()
                        .allMatch(field -> Objects.equals(obj.get(field.getKey()), field.getValue())))
                .toArray(DynamicObject[]::new);
    }

    /** Stores the record under its entity and id, giving it a new id when it has none. */
    public static void save(DynamicObject obj) {
        if (obj.getPkValue() == null)
            obj.set("id", ++lastId);
        STORE.computeIfAbsent(obj.getDynamicObjectType().getName(), k -> new LinkedHashMap<>())
                .put(obj.getPkValue(), obj);
    }
}
