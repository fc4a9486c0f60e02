// Replacement of com.ixvitix.api, written from the Commander's calls.
package com.ixvitix.api.model.control.impl;

import com.ixvitix.api.model.control.ControlAttributeErrors;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Validation messages in the order they were added. */
public class DefaultControlAttributeErrors implements ControlAttributeErrors {

    private final List<String> errors = new ArrayList<>();

    @Override
    public void addError(String error) {
        errors.add(error);
    }

    @Override
    public boolean hasErrors() {
        return !errors.isEmpty();
    }

    @Override
    public List<String> getErrors() {
        return Collections.unmodifiableList(errors);
    }

    @Override
    public String getTopError() {
        return errors.isEmpty() ? null : errors.get(0);
    }

    @Override
    public String toString() {
        return errors.toString();
    }
}
