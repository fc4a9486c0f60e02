/*
 * Keeps a set of selected items in insertion order and notifies registered listeners of each
 * change. Adding or removing a single item reports just that item, and fires nothing if the set
 * did not change. Replacing or clearing the whole selection fires selectionChanged instead. The
 * set is always updated before listeners are called, so they see the new state.
 */
package com.ixvitix.commander.core.plane.view;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.swing.event.EventListenerList;

public class DefaultItemSelectionModel<T> implements ItemSelectionModel<T> {

    /**
     * LinkedHashSet drops duplicates and keeps first-added order, which is what
     * getFirstSelectedItem returns from.
     */
    private final Set<T> selection = new LinkedHashSet<>();

    /**
     * Listeners are stored under the ItemSelectionListener class key, and the fire methods look
     * them up by that same key.
     */
    private final EventListenerList eventListeners = new EventListenerList();

    @Override
    public boolean isSomethingSelected() {
        return !selection.isEmpty();
    }

    @Override
    public T getFirstSelectedItem() {
        if (selection.isEmpty()) return null;
        return selection.iterator().next();
    }

    @Override
    public int getSelectionSize() {
        return selection.size();
    }

    @Override
    public List<T> getSelectedItems() {
        // Returns a copy, so callers can change the list without altering the selection.
        return new ArrayList<>(selection);
    }

    @Override
    public boolean isSelected(T item) {
        return selection.contains(item);
    }

    @Override
    public void setSelectedItems(Collection<? extends T> items) {
        // The live set is passed as delta, and the event copies it, so listeners receive the full
        // new selection. For example, setting [a, b] over [c] reports [a, b], not the removed c.
        selection.clear();
        selection.addAll(items);
        fireSelectionChanged(selection);
    }

    @Override
    public boolean addItemToSelection(T item) {

        boolean added = selection.add(item);

        if (added) {
            fireAddedToSelection(Arrays.asList(item));
        }
        return added;
    }

    @Override
    public boolean removeItemFromSelection(T item) {

        boolean removed = selection.remove(item);

        if (removed) {
            fireRemovedFromSelection(Arrays.asList(item));
        }
        return removed;
    }

    @Override
    public boolean cycleItemSelection(T item) {
        // Toggles the item and returns whether it is now selected; the delegated call fires the
        // matching event.
        if (selection.contains(item)) {
            removeItemFromSelection(item);
            return false;
        } else {
            addItemToSelection(item);
            return true;
        }
    }

    @Override
    public void clearSelection() {
        selection.clear();
        // The delta here is the now-empty set, so listeners receive an empty list.
        fireSelectionChanged(selection);
    }

    @Override
    public void addItemSelectionListener(ItemSelectionListener<T> listener) {
        eventListeners.add(ItemSelectionListener.class, listener);
    }

    @Override
    public void removeItemSelectionListener(ItemSelectionListener<T> listener) {
        eventListeners.remove(ItemSelectionListener.class, listener);
    }

    protected void fireSelectionChanged(Collection<? extends T> delta) {
        ItemSelectionListener<?>[] listeners = eventListeners.getListeners(ItemSelectionListener.class);
        // No event object is built when no listener is registered.
        if (listeners.length > 0) {
            ItemSelectionEvent<T> ev = new ItemSelectionEvent<>(this, delta);
            for (ItemSelectionListener listener : listeners) {
                listener.selectionChanged(ev);
            }
        }
    }

    protected void fireAddedToSelection(Collection<? extends T> delta) {
        ItemSelectionListener<?>[] listeners = eventListeners.getListeners(ItemSelectionListener.class);
        if (listeners.length > 0) {
            ItemSelectionEvent<T> ev = new ItemSelectionEvent<>(this, delta);
            for (ItemSelectionListener listener : listeners) {
                listener.addedToSelection(ev);
            }
        }
    }

    protected void fireRemovedFromSelection(Collection<? extends T> delta) {
        ItemSelectionListener<?>[] listeners = eventListeners.getListeners(ItemSelectionListener.class);
        if (listeners.length > 0) {
            ItemSelectionEvent<T> ev = new ItemSelectionEvent<>(this, delta);
            for (ItemSelectionListener listener : listeners) {
                listener.removedFromSelection(ev);
            }
        }
    }
}
