// Replacement of the maker's api class, written from the Commander's calls.
package com.ixvitix.api.util;

/** Takes a selection that should be acted on at once (e.g. on double click). */
@FunctionalInterface
public interface FastSelectionSupport<T> {

    void fastSelect(T selection);
}
