// Replacement of the maker's api class, written from the Commander's calls.
package com.ixvitix.api.validation;

/** Why a value was rejected. */
public interface ValueValidationError {

    Object getRejectedValue();

    String getDefaultMessage();
}
