/*
 * Merges an optional selection and an optional extra "null item" into one indexed list, where the
 * null item, when present, takes position 0 and selection items follow, shifted by one. Key
 * lookups check the null item first and then the selection. Positions by key come from a map built
 * lazily on the first getIndexOf call and never rebuilt, so it reflects the selection's contents
 * at that moment.
 */
package com.ixvitix.commander.core.valueview.selection;

import com.ixvitix.api.selection.Selection;
import com.ixvitix.api.selection.SelectionItem;

import java.util.HashMap;
import java.util.Map;

public class SelectionDigest<T> {

    private final Selection<T> selection;
    private final SelectionItem<T> nullItem;
    private Map<T, Integer> index;

    public SelectionDigest(Selection<T> selection) {
        this(selection, null);
    }

    public SelectionDigest(Selection<T> selection, SelectionItem<T> nullItem) {
        this.selection = selection;
        // A null item sharing a key with the selection would make that key ambiguous: getItem
        // would return the null item, while the index map would keep the later selection position.
        if (nullItem != null && selection != null && selection.hasItem(nullItem.getKey())) {
            throw new IllegalArgumentException("Null item key cannot be in the selection");
        }
        this.nullItem = nullItem;
    }

    public Selection<T> getSelection() {
        return selection;
    }

    public SelectionItem<T> getNullItem() {
        return nullItem;
    }

    public int getSize() {
        // With a null item and a three-item selection this gives 4; with neither it gives 0.
        return (nullItem != null ? 1 : 0) + (selection != null ? selection.getItemCount() : 0);
    }

    public SelectionItem<T> getItemAt(int index) {
        int selectionIndex;
        if (nullItem != null) {
            if (index == 0) {
                return nullItem;
            }
            selectionIndex = index - 1;
        } else {
            selectionIndex = index;
        }
        // Example with a null item present: index 2 maps to selection index 1. No bounds check is
        // made here.
        return selection.getItemAt(selectionIndex);
    }

    public SelectionItem<T> getItem(T key) {
        // A null key matches only a null item whose own key is null, as in getIndexOf.
        if (key == null) {
            return nullItem != null && nullItem.getKey() == null ? nullItem : null;
        }
        if (nullItem != null && key.equals(nullItem.getKey())) {
            return nullItem;
        }
        if (selection != null) {
            return selection.getItem(key);
        }
        return null;
    }

    /**
     * Returns -1 for a key not in the digest; null is in it only as the key of the null item.
     */
    public int getIndexOf(T key) {
        Integer idx = getIndex().get(key);
        return idx != null ? idx : -1;
    }

    private Map<T, Integer> getIndex() {
        // Built once; later changes to the selection are not picked up.
        if (index == null) {
            index = new HashMap<>();
            int pos = 0;
            if (nullItem != null) {
                index.put(nullItem.getKey(), pos);
                pos++;
            }
            if (selection != null) {
                int itemCount = selection.getItemCount();
                for (int i = 0; i < itemCount; i++) {
                    index.put(selection.getItemAt(i).getKey(), pos);
                    pos++;
                }
            }
        }
        return index;
    }

}
