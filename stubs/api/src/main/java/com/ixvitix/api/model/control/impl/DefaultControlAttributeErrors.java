// Replacement of com.ixvitix.api, written from the Commander's calls.
package com.ixvitix.api.model.control.impl;

import com.ixvitix.api.model.control.ControlAttributeErrors;
import java.util.ArrayList;
import java.util.List;

/** Validation messages in the order they were added; attribute-wide messages have index -1. */
public class DefaultControlAttributeErrors implements ControlAttributeErrors {

    private final List<Integer> indices = new ArrayList<>();
    private final List<String> errors = new ArrayList<>();

    @Override
    public void addError(String error) {
        addError(-1, error);
    }

    @Override
    public void addError(int index, String error) {
        indices.add(index);
        errors.add(error);
    }

    @Override
    public boolean hasErrors() {
        return !errors.isEmpty();
    }

    @Override
    public List<String> getErrors() {
        return new ArrayList<>(errors);
    }

    @Override
    public List<String> getErrors(int index) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < errors.size(); i++) {
            if (indices.get(i) == index) {
                out.add(errors.get(i));
            }
        }
        return out;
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
