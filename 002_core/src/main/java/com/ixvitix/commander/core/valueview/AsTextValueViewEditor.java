/*
 * Editor contract for views edited as text: show the editor with initial text, validate text and
 * collect errors, and read or set the value as a string.
 */
package com.ixvitix.commander.core.valueview;

import com.ixvitix.api.validation.ValueValidationErrors;

public interface AsTextValueViewEditor<T> extends ValueViewEditor<T> {
    
    void showEditor(ValueView<T> view, ValueViewEditorCallback callback, String valueAsString);

    boolean isAcceptableValueAsString(String valueAsString, ValueValidationErrors errors);

    String getValueAsString();

    boolean setValueAsString(String valueAsString);

}
