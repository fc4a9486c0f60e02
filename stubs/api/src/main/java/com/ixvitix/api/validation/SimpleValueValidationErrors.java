// Replacement of the maker's api class, written from the Commander's calls.
package com.ixvitix.api.validation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SimpleValueValidationErrors implements ValueValidationErrors {

    private final List<ValueValidationError> errors = new ArrayList<>();

    @Override
    public void addError(ValueValidationError error) {
        if (error == null) {
            throw new IllegalArgumentException("Null error");
        }
        errors.add(error);
    }

    @Override
    public boolean hasErrors() {
        return !errors.isEmpty();
    }

    @Override
    public int getErrorCount() {
        return errors.size();
    }

    @Override
    public ValueValidationError getErrorAt(int index) {
        return errors.get(index);
    }

    @Override
    public ValueValidationError getTopError() {
        return errors.isEmpty() ? null : errors.get(0);
    }

    @Override
    public List<ValueValidationError> getErrors() {
        return Collections.unmodifiableList(errors);
    }

    @Override
    public String toString() {
        return errors.toString();
    }
}
