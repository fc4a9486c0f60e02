// Replacement of the maker's api class, written from the Commander's calls.
package com.ixvitix.api.selection;

import java.util.List;

/** An ordered set of items, each a key (e.g. an attribute value) with a display name. */
public interface Selection<T> {

    int getItemCount();

    boolean isEmpty();

    SelectionItem<T> getItemAt(int index);

    /** The item with this key, or null. */
    SelectionItem<T> getItem(T key);

    boolean hasItem(T key);

    /** An unmodifiable list of the items in order. */
    List<SelectionItem<T>> getItems();
}
