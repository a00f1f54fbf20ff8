/*
 * Stand-in for the host platform: the base of a validator. The host's operation run hands it the
 * bills; each message it raises stops the operation before the transaction event.
 */
package kd.bos.entity.validate;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;

public abstract class AbstractValidator {

    private DynamicObject[] dataEntities;

    private final List<String> errorMessages = new ArrayList<>();

    public abstract void validate();

    public DynamicObject[] getDataEntities() {
        return dataEntities;
    }

    public void addErrorMessage(String message) {
        errorMessages.add(message);
    }

    /** Runs the checks on the bills and returns the messages raised. */
    public List<String> validate(DynamicObject[] dataEntities) {
        this.dataEntities = dataEntities;
        validate();
        return errorMessages;
    }
}
