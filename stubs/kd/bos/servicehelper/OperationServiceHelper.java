/*
 * Stand-in for the host platform: the host's operation run. The plug-in for an operation of an
 * entity is found in the entity's metadata, the resource /metadata/<entity>.properties
 * (operation key = plug-in class).
 */
package kd.bos.servicehelper;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import kd.bos.dataentity.entity.DynamicObject;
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
        plugIn.onPreparePropertys(new PreparePropertysEventArgs());
        AddValidatorsEventArgs validatorArgs = new AddValidatorsEventArgs();
        plugIn.onAddValidators(validatorArgs);
        List<String> messages = new ArrayList<>();
        for (AbstractValidator validator : validatorArgs.getValidators())
            messages.addAll(validator.validate(dataEntities));
        if (messages.isEmpty())
            plugIn.beginOperationTransaction(new BeginOperationTransactionArgs(dataEntities));
        return messages;
    }
}
