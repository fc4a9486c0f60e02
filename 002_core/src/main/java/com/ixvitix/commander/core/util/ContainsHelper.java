package com.ixvitix.commander.core.util;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

/**
 * Provides a helper class that applies the optimal strategy for checking if a
 * collection contains a specified object or not. If the collection argument is
 * a Set then that set is used. Otherwise the items of the collection are copied
 * to a set to provide faster lookups "if" it is considered to be beneficial,
 * which is the case if the collection is large enough.
 * <p/>
 * @param <T> the element type of the collection.
 * <p/>
 */
public class ContainsHelper<T> {
    
    /**
     * Use the set creation if the collection size is greater than or equal to
     * this value. Else it will perform direct lookup using the original
     * collection.
     */
    public static final int SET_CREATION_THRESHOLD = 10;
    
    private final Collection<? extends T> collection;
    /**
     * Chosen lazily on the first contains call, so the size is measured at that moment, not at
     * creation.
     */
    private Strategy strategy;

    private abstract class Strategy {
        
        /**
         * Indicates the need of synchronization or not. If the collection
         * is directly used then synchronization may be needed. In case a set
         * is generated from the collection, then no need of synchronization
         * is needed.
         * @return true if direct access to underlying collection.
         */
        abstract boolean isSensitive();
        
        abstract boolean contains(T obj);
    }
    
    private class DirectStrategy extends Strategy {

        @Override
        boolean isSensitive() {
            return true;
        }

        @Override
        boolean contains(T obj) {
            return collection.contains(obj);
        }
    }
    
    private class SetStrategy extends Strategy {

        private final Set<T> set;

        private SetStrategy() {
            // A snapshot: later changes to the collection are not seen until invalidate() drops
            // this strategy.
            set = new HashSet<>(collection);
        }
        
        @Override
        boolean isSensitive() {
            return false;
        }

        @Override
        boolean contains(T obj) {
            return set.contains(obj);
        }
    }
    
    private ContainsHelper(Collection<? extends T> collection) {
        this.collection = collection;
    }
    
    /**
     * Creates a new {@link ContainsHelper} to assist when executing queries
     * against given collection.
     * @param <X> the type of the elements of the collection.
     * @param collection the collection to make queries against.
     * @return the new helper object
     */
    public static <X> ContainsHelper<X> create(Collection<? extends X> collection) {
        return new ContainsHelper<>(collection);
    }

    /**
     * Checks if the specified object is found in the collection that was given
     * during construction of this class. The implementation either uses the
     * collection directly by invoking 
     * {@link Collection#contains(java.lang.Object)} method or creates a set
     * based on the former collection to invoke the {@link Set#contains(java.lang.Object) 
     * } method. The selection of either implementation depends on the collection size.
     * If the collection is a {@link Set} then it will be used directly without
     * any further action.
     * 
     * @param obj the object to search the collection for.
     * @return true if the object is found. False otherwise.
     * 
     */
    public boolean contains(T obj) {
        if (strategy == null) {
            strategy = selectStrategy();
        }
        return strategy.contains(obj);
    }
    
    private Strategy selectStrategy() {
        // If the collection is already a set then just direct access
        // to see if it contains the given objects
        if (collection instanceof Set) {
            // A Set already gives fast lookups, and reading it directly keeps results current
            // without a copy.
            return new DirectStrategy();
        } else {
            int size = collection.size();
            // Below 10 elements a linear scan is used; 10 or more triggers the set copy.
            if (size < SET_CREATION_THRESHOLD) {
                // It is generally cheap to just iterate over some
                // objects and compare. 
                return new DirectStrategy();
            } else {
                return new SetStrategy();
            }
        }
    }
    
    /**
     * Polls that this helper class believes is needed to invalidate itself. An
     * invalidation means that the underlying collection has been changed and
     * that this helper should be ready to reevaluate the data if possible.
     */
    public void invalidate() {
        // Direct strategies read the live collection and stay valid; only the set snapshot is
        // discarded and rebuilt on the next contains.
        if (strategy != null && !strategy.isSensitive()) {
            strategy = null;  
        }
    }

    /* Visible for testing */
    boolean wasSetBased() {
        if (strategy == null) {
            // Both test probes require a prior contains call because the strategy is chosen
            // lazily.
            throw new IllegalStateException("Perform a check first");
        }
        return strategy instanceof SetStrategy;
    }
    
    /* Visible for testing */
    boolean wasDirect() {
        if (strategy == null) {
            throw new IllegalStateException("Perform a check first");
        }
        return strategy instanceof DirectStrategy;
    }
}
