// Replacement of the maker's api class, written from the Commander's calls.
package com.ixvitix.api.selection;

/** Supplies display names for selection items; null means "use the item's default". */
public interface SelectionDisplayNameResolver {

    String getDisplayName(SelectionItem<?> item);
}
