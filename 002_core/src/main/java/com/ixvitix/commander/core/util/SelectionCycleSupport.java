package com.ixvitix.commander.core.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;

/**
    Simple support class for navigating in a cycle over a collection of objects - next object, previous object.
    <p>
    There is initially no cycle - one must explicitly call {@link #startCycle}. One can call {@link #updateCycle} at 
    any time during a cycle to change the collection of objects that are cycled over to a new set of objects (items 
    still present in the new set keep their order). Navigating methods must not be called when not in a cycle.
*/
public class SelectionCycleSupport<T> {

    /**
     * Null means no cycle is active. cycleIndex runs from -1, before the first item, to the last
     * index.
     */
    private List<T> cycle;
    private int cycleIndex;

    public boolean isInCycle() {
        return (cycle != null);
    }

    public void startCycle(Collection<? extends T> items) {
        // With -1, the first cycle call returns the first item.
        startCycle(items, -1);
    }

    public void startCycle(Collection<? extends T> items, int index) {
        if (items == null)
            throw new IllegalArgumentException("Null items");
        if (items.isEmpty())
            throw new IllegalArgumentException("Cannot start a cycle with no items");
        if (index < -1 || index >= items.size())
            throw new IllegalArgumentException("Index must be from -1 to last item index");
        cycle = new ArrayList<T>(items);
        cycleIndex = index;
    }

    public void endCycle() {
        cycle = null;
        cycleIndex = -1;
    }

    public void updateCycle(Collection<? extends T> items) {
        if (!isInCycle())
            throw new IllegalStateException("Must be in cycle for update to work");
        if (items == null)
            throw new IllegalArgumentException("Null items");
        if (items.isEmpty())
            throw new IllegalArgumentException("Cannot update a cycle with no items");
        // items present in the cycle that are not present in the new list are removed
        // then items present in the new list but not in the cycle are added
        int cnt = 0;
        // TODO: Need benchmark to compare difference here
        Collection<T> tempCycle = (cycle.size() > 10) ? new LinkedHashSet<T>(cycle) : new LinkedList<T>(cycle);
        ContainsHelper<T> itemsContainsHelper = ContainsHelper.create(items);
        for (Iterator<T> it = tempCycle.iterator() ; it.hasNext() ;) {
            T item = it.next();
            if (!itemsContainsHelper.contains(item)) {
                it.remove();
                // cnt counts the surviving items before the current one. E.g. cycle A B C D at
                // index 2 with B removed: index becomes 1, still on C.
                if (cnt <= cycleIndex) {
                    // removing an item at or before the current index shifts the index back so that the 
                    // current position is kept
                    cycleIndex--;
                    cnt--;
                }
            }
            cnt++;
        }
        // New items are appended at the end in the order of items, after the surviving old items.
        for (T item : items)
            if (!tempCycle.contains(item))
                tempCycle.add(item);
        cycle.clear();
        cycle.addAll(tempCycle);
    }

    public void startOrUpdateCycle(Collection<? extends T> items) {
        if (isInCycle())
            updateCycle(items);
        else
            startCycle(items);
    }

    public int getCycleIndex() {
        return cycleIndex;
    }

    public void setCycleIndex(int index) {
        if (cycle == null) {
            if (index != -1)
                throw new IllegalStateException("Must be in cycle for update to work (only -1 is allowed as a special case)");
            else
                // allow invoking with -1 without a cycle to avoid null checks in client code
                return;
        }
        if (index < -1 || index >= cycle.size())
            throw new IllegalArgumentException("Index must be from -1 to last item index");
        cycleIndex = index;
    }

    public boolean updateCycleToItem(T item, boolean setToNext) {
        if (item == null)
            throw new IllegalArgumentException("Null item");
        if (cycle == null)
            throw new IllegalStateException("Must be in cycle for update to work");
        int index = cycle.indexOf(item);
        if (index < 0)
            return false;
        // With setToNext false the index stops one before the item, so the next cycle call returns
        // the item itself.
        cycleIndex = setToNext ? index : (index - 1);
        return true;
    }

    public T cycle() {
        // Wraps to 0 after the last item; from -1 it goes to 0. Fails with a NullPointerException
        // when no cycle is active.
        cycleIndex = (cycleIndex + 1) % cycle.size();
        return cycle.get(cycleIndex);
    }

    public T cycleBack() {
        int newIndex = cycleIndex - 1;
        // From -1 or 0 it wraps to the last item.
        if (newIndex < 0)
            newIndex = cycle.size() - 1;
        cycleIndex = newIndex;
        return cycle.get(cycleIndex);
    }

}
