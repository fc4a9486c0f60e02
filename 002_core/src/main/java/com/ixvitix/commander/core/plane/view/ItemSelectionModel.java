/*
 * Contract for a selection of items: querying it, replacing, adding, removing, toggling or
 * clearing items, and registering listeners that are told of changes.
 */
package com.ixvitix.commander.core.plane.view;

import java.util.Collection;
import java.util.List;

public interface ItemSelectionModel<T> {

    boolean isSomethingSelected();

    int getSelectionSize();

    T getFirstSelectedItem();

    List<T> getSelectedItems();

    boolean isSelected(T item);

    void setSelectedItems(Collection<? extends T> items);

    boolean addItemToSelection(T item);

    boolean removeItemFromSelection(T item);

    boolean cycleItemSelection(T item);

    void clearSelection();

    void addItemSelectionListener(ItemSelectionListener<T> listener);

    void removeItemSelectionListener(ItemSelectionListener<T> listener);

}
