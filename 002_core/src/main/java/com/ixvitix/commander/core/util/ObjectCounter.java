/*
 * Counts how many times each object was added, like a multiset, using a HashMap keyed by equals
 * and hashCode. An entry exists only while its count is one or more, so contains and getCount
 * always agree. It has no synchronization.
 */
package com.ixvitix.commander.core.util;

import java.util.HashMap;
import java.util.Map;

public class ObjectCounter<T> {

    private Map<T, Integer> map = new HashMap<T, Integer>();

    public void add(T obj) {
        Integer count = map.get(obj);
        if (count != null)
            count++;
        else
            count = 1;
        map.put(obj, count);
    }

    public boolean remove(T obj) {
        Integer count = map.get(obj);
        if (count == null)
            return false;
        // The count is decremented first, so a count of 1 drops to 0 and the entry is removed
        // rather than stored as zero.
        if (--count > 0)
            map.put(obj, count);
        else
            map.remove(obj);
        return true;
    }

    /** Removes multiple instances of the obj in one go. Return total number of instances actually removed. */
    public int removeAll(T obj) {
        Integer count = map.remove(obj);
        // Returns 0 for an object that was never added.
        return count != null ? count : 0;
    }

    public boolean contains(T obj) {
        return map.containsKey(obj);
    }

    public int getCount(T obj) {
        Integer count = map.get(obj);
        return count != null ? count : 0;
    }

}
