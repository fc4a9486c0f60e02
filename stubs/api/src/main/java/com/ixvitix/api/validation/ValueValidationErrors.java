// Replacement of the maker's api class, written from the Commander's calls.
package com.ixvitix.api.validation;

import java.util.List;

/** Errors collected while validating values, in the order they were found. */
public interface ValueValidationErrors {

    void addError(ValueValidationError error);

    boolean hasErrors();

    int getErrorCount();

    ValueValidationError getErrorAt(int index);

    /** The first error found, or null. */
    ValueValidationError getTopError();

    /** An unmodifiable view of the errors. */
    List<ValueValidationError> getErrors();
}
