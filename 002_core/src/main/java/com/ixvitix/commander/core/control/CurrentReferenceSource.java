package com.ixvitix.commander.core.control;

/**
 * Control the value of a reference to an object, provide a source whereby
 * the current value can be provided at a given point in time.
 * 
 * @param <T> Type of reference
 */
public interface CurrentReferenceSource<T> {
    
    /**
     * May return a different value on each call; callers should not cache the result.
     */
    T get();
    
}
