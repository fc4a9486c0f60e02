// Replacement of the maker's api class, written from the Commander's calls.
package com.ixvitix.api.selection;

public interface SelectionItem<T> {

    T getKey();

    /** A stable name for code, e.g. "PLAY". */
    String getName();

    /** The name shown to users when nothing better is known. */
    String getDefaultDisplayName();
}
