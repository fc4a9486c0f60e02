// Replacement of com.ixvitix.api, written from the Commander's calls.
package com.ixvitix.api.model.control;

import java.util.List;

/** Collects validation messages, for the attribute as a whole or for one value index. */
public interface ControlAttributeErrors {

    /** An error of the attribute as a whole. */
    void addError(String error);

    /** An error of the value at {@code index}. */
    void addError(int index, String error);

    boolean hasErrors();

    /** All messages in the order they were added. */
    List<String> getErrors();

    /** The messages of the value at {@code index} (empty when none). */
    List<String> getErrors(int index);

    /** The first message, or null. */
    String getTopError();
}
