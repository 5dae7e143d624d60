// Stand-in for the platform's validator base (not the real platform): the runner gives it the bills and context and collects its messages.
package kd.bos.entity.validate;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import kd.bos.entity.ExtendedDataEntity;

public abstract class AbstractValidator {

    protected ExtendedDataEntity[] dataEntities;
    private ValidateContext validateContext;
    private final List<String> errors = new ArrayList<>();

    public ExtendedDataEntity[] getDataEntities() {
        return dataEntities;
    }

    /** Machinery: set by the operation runner. */
    public void setDataEntities(ExtendedDataEntity[] dataEntities) {
        this.dataEntities = dataEntities;
    }

    public ValidateContext getValidateContext() {
        return validateContext;
    }

    /** Machinery: set by the operation runner. */
    public void setValidateContext(ValidateContext validateContext) {
        this.validateContext = validateContext;
    }

    public Set<String> preparePropertys() {
        return new HashSet<>();
    }

    public abstract void validate();

    public void addMessage(ExtendedDataEntity dataEntity, String message, ErrorLevel level) {
        errors.add(message);
    }

    public void addErrorMessage(ExtendedDataEntity dataEntity, String message) {
        addMessage(dataEntity, message, ErrorLevel.Error);
    }

    /** Machinery: the error messages added so far. */
    public List<String> getErrors() {
        return errors;
    }
}
