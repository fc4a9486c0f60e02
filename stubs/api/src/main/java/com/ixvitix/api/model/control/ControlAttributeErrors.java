// Replacement of com.ixvitix.api, written from the Commander's calls.
package com.ixvitix.api.model.control;

import java.util.List;

/** Collects validation messages. */
public interface ControlAttributeErrors {

    void addError(String error);

    boolean hasErrors();

    List<String> getErrors();

    /** The first error, or null. */
    String getTopError();
}
