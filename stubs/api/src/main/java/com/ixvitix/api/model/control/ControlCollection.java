// Replacement of com.ixvitix.api, written from the Commander's calls.
package com.ixvitix.api.model.control;

import java.util.List;

/** Indexed items (controls) of a control, addressed as {@code name[i]}. Items are created on first access. */
public interface ControlCollection extends ControlTreeNode {

    int getSize();

    /** Grows (with uninitialized items) or shrinks the collection. */
    void setSize(int size);

    /** Changes the size; with {@code initialize} the new items are created at once. */
    void setSize(int size, boolean initialize);

    /** The item at {@code index}, created empty when not initialized yet. */
    Control getItem(int index);

    /** All items (initializes them). */
    List<Control> getItems();

    boolean isItemInitialized(int index);

    /** True when the item is not initialized or holds nothing. */
    boolean isItemEmpty(int index);

    void resetItemAttributes(boolean recursive);

    void resetItemAttributes(boolean recursive, boolean includeReadOnly, boolean skipTriggers);
}
