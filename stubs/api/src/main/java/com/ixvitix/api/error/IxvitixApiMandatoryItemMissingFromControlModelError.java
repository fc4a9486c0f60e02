// Replacement of the maker's api class, written from the Commander's calls.
package com.ixvitix.api.error;

/** The control model lacks an object or attribute that every server has. */
public class IxvitixApiMandatoryItemMissingFromControlModelError extends Error {

    public IxvitixApiMandatoryItemMissingFromControlModelError(String message) {
        super(message);
    }
}
