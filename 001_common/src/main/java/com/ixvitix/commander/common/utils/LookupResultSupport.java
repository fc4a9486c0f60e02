package com.ixvitix.commander.common.utils;

import java.util.Collection;
import java.util.Iterator;

import org.openide.util.Lookup;
import org.openide.util.LookupListener;
import org.openide.util.WeakListeners;

/**
 * THREAD-SAFETY: The class is supposed to reside within another thread-safe facility as it's not thread safe by itself.
 */
public class LookupResultSupport<T> {

    private final Class<T> targetClass;
    private final Lookup lookup;
    private final LookupListener lookupListener;
    private Lookup.Result<T> result;
    private LookupListener weakListener;
    
    private boolean initialized;
    
    /**
     * The lookup result is not acquired until initialize() or the first getter call.
     */
    public LookupResultSupport(Class<T> targetClass, Lookup lookup, LookupListener lookupListener) {
        this.targetClass = targetClass;
        this.lookup = lookup;
        this.lookupListener = lookupListener;
    }
    
    /**
     * Calling this again is a no-op. The flag is set before afterInitialize so that a hook which
     * reads the result does not re-enter the setup.
     */
    public final void initialize() {
        if (!initialized) {
            this.result = lookup.lookupResult(targetClass);
            // The result holds only a weak listener, so the caller's listener must stay strongly
            // referenced elsewhere, or it may be collected and stop receiving events.
            this.weakListener = WeakListeners.create(LookupListener.class, lookupListener, result);
            this.result.addLookupListener(weakListener);
            
            initialized = true;
            
            afterInitialize();
        }
    }    

    public final void destroy() {
        if (initialized) {
            // Runs while the result is still attached, so the hook can still read it.
            beforeDestroy();
            
            this.result.removeLookupListener(weakListener);
            this.weakListener = null;
            this.result = null;
            
            initialized = false;
        }
    }
    
    /** Is called automatically after {@link #initialize()} method call */
    protected void afterInitialize() { }
    
    /** Is called automatically before {@link #destroy()} method call */
    protected void beforeDestroy() { }
    
    public Class<T> getTargetClass() {
        return targetClass;
    }

    public Lookup getLookup() {
        return lookup;
    }

    public LookupListener getLookupListener() {
        return lookupListener;
    }

    /**
     * Initializes lazily, so a getter called after destroy() acquires the result again.
     */
    protected Lookup.Result<T> getResult() {
        initialize();
        
        return result;
    }
    
    /**
     * @return <code>null</code> if no instances are present in the result, otherwise arbitrary one of them
     */
    public T getAnInstance() {
        final Collection<? extends T> all = getResult().allInstances();
        if (all.isEmpty()) {
            return null;
        } else {
            return all.iterator().next();
        }
    }
    
    /**
     * @return non-<code>null</code> only if strictly one instance is present in the result
     */
    public T getOnlyInstance() {
        final Collection<? extends T> all = getResult().allInstances();
        // Returns null for both zero and several instances.
        if (all.size() != 1) {
            return null;
        } else {
            return all.iterator().next();
        }
    }
    
    /**
     * Returns the only instance, if there is one instance, or if all instances are equal to the first one
     * according to {@code equals()}; otherwise {@code null}.
     */
    public T getOnlyUniqueInstance() {
        final Collection<? extends T> all = getResult().allInstances();
        if (all.isEmpty()) {
            return null;
        } else {
            final Iterator<? extends T> iterator = all.iterator();
            final T instance = iterator.next();
            while (iterator.hasNext()) {
                final T nextInstance = iterator.next();
                // Equality is checked only against the first instance; every other one must equal
                // it.
                if (!instance.equals(nextInstance)) {
                    return null;
                }
            }
            return instance;
        }
    }
    
    public Collection<? extends T> getAllInstances() {
        return getResult().allInstances();
    }


}
