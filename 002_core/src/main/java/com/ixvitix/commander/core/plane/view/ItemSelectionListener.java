package com.ixvitix.commander.core.plane.view;

import java.util.EventListener;

/**
 * Add and remove events carry only the single item that changed.
 */
public interface ItemSelectionListener<T> extends EventListener {

    /**
     * This method is called when the whole selection is replaced or cleared.
     * Always inspect the selection model to examine the current state of the selection.
     */
    void selectionChanged(ItemSelectionEvent<T> ev);

    /**
     * Called only when the item was newly added.
     */
    void addedToSelection(ItemSelectionEvent<T> ev);

    void removedFromSelection(ItemSelectionEvent<T> ev);
}
