/*
 * Stand-in for the host platform: the host's operation run. The plug-in for an operation of an
 * entity is found in the entity's metadata, the resource /metadata/<entity>.properties
 * (operation key = plug-in class). The validators and the plug-in get each bill with its id and
 * the fields the plug-in prepared only, as the host loads them.
 */
package kd.bos.servicehelper;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.bos.entity.validate.AbstractValidator;

public class OperationServiceHelper {

    /**
     * Runs the operation on the bills and returns the validators' messages; the transaction event
     * runs only when there are none.
     */
    public static List<String> execute(String operationKey, String entityName, DynamicObject... dataEntities)
            throws IOException, ReflectiveOperationException {
        Properties plugIns = new Properties();
        try (InputStream in = OperationServiceHelper.class.getResourceAsStream("/metadata/" + entityName + ".properties")) {
            plugIns.load(in);
        }
        AbstractOperationServicePlugIn plugIn = (AbstractOperationServicePlugIn) Class
                .forName(plugIns.getProperty(operationKey)).getDeclaredConstructor().newInstance();
        PreparePropertysEventArgs prepareArgs = new PreparePropertysEventArgs();
        plugIn.onPreparePropertys(prepareArgs);
        DynamicObject[] bills = Arrays.stream(dataEntities).map(bill -> prepared(bill, prepareArgs.getFieldKeys()))
                .toArray(DynamicObject[]::new);
        AddValidatorsEventArgs validatorArgs = new AddValidatorsEventArgs();
        plugIn.onAddValidators(validatorArgs);
        List<String> messages = new ArrayList<>();
        for (AbstractValidator validator : validatorArgs.getValidators())
            messages.addAll(validator.validate(bills));
        if (messages.isEmpty())
            plugIn.beginOperationTransaction(new BeginOperationTransactionArgs(bills));
        return messages;
    }

    /** A copy of the bill with its id and the given fields; an entry field is keyed entry.field. */
    private static DynamicObject prepared(DynamicObject source, List<String> fieldKeys) {
        DynamicObject copy = new DynamicObject(source.getDynamicObjectType().getName());
        copy.set("id", source.getPkValue());
        for (String key : fieldKeys) {
            String[] path = key.split("\\.");
            Object value = source.get(path[0]);
            if (!(value instanceof DynamicObjectCollection)) {
                copy.set(path[0], value);
                continue;
            }
            DynamicObjectCollection sourceRows = (DynamicObjectCollection) value;
            DynamicObjectCollection rows = copy.getDynamicObjectCollection(path[0]);
            for (int i = 0; i < sourceRows.size(); i++) {
                if (rows.size() == i) {
                    rows.add(new DynamicObject(path[0]));
                    rows.get(i).set("id", sourceRows.get(i).getPkValue());
                }
                if (path.length > 1)
                    rows.get(i).set(path[1], sourceRows.get(i).get(path[1]));
            }
        }
        return copy;
    }
}
