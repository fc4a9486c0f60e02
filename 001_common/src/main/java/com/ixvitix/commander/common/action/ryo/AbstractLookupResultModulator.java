/*
 * Base for enabled modulators whose state follows a Lookup result for one class. initialize()
 * creates the result and its listener lazily. isEnabled() and every instance accessor call it
 * first, so they work before any explicit set-up. Initialization ends in afterInitialize, which
 * recomputes enablement through the abstract updateEnabled, and each later result change reaches
 * onResultChanged and again updateEnabled. destroy() detaches the listener and drops the result,
 * and the next access initializes again.
 */
package com.ixvitix.commander.common.action.ryo;

import java.util.Collection;
import java.util.Iterator;

import org.openide.util.Lookup;
import org.openide.util.LookupEvent;
import org.openide.util.LookupListener;
import org.openide.util.WeakListeners;

public abstract class AbstractLookupResultModulator<T> extends EnabledModulatorBase {
    
    private final Class<T> targetClass;
    private final Lookup lookup;
    
    private Lookup.Result<T> result;
    private LookupListener lookupListener;
    /**
     * WeakListeners wraps lookupListener so the result only holds it weakly; the strong
     * lookupListener field keeps it alive while this modulator exists.
     */
    private LookupListener weakListener;
    private boolean initialized;
    
    public AbstractLookupResultModulator(Class<T> targetClass, Lookup lookup) {
        this.targetClass = targetClass;
        this.lookup = lookup;
    }
    
    protected final void initialize() {
        if(!initialized) {
            
            result = lookup.lookupResult(targetClass);
            if (lookupListener == null) {
                lookupListener = (ev) -> { onResultChanged(ev); };
            }
            weakListener = WeakListeners.create(LookupListener.class, 
                    lookupListener,
                    result);
            
            result.addLookupListener(weakListener);
        
            initialized = true;
            // Runs after initialized is set, so an updateEnabled that calls getOnlyUniqueInstance
            // does not re-enter this block.
            afterInitialize();
        }
    }
    
    public final void destroy() {
        
        if (initialized) {
        
            beforeDestroy();
            
            result.removeLookupListener(weakListener);
            weakListener = null;
            result = null;
            
            initialized = false;
        }
    }
    
    protected void afterInitialize() {
        updateEnabled();
    }
    
    protected void beforeDestroy() {
        
    }
    
    protected void onResultChanged(LookupEvent ev) {
        updateEnabled();
    }
    
    protected abstract void updateEnabled();
    
    public Class<T> getTargetClass() {
        return targetClass;
    }

    public Lookup getLookup() {
        return lookup;
    }
    
    // Convenience
    protected Lookup.Result<T> getResult() {
        initialize();
        return result;
    }
    
    protected T getAnInstance() {
        Collection<? extends T> allInstances = getResult().allInstances();
        if (allInstances.isEmpty()) {
            return null;
        } else {
            return allInstances.iterator().next();
        }
    }
    
    protected T getOnlyInstance() {
        Collection<? extends T> allInstances = getResult().allInstances();
        // Zero or several instances give null, even several equal ones, unlike
        // getOnlyUniqueInstance.
        if (allInstances.size() != 1) {
            return null;
        } else {
            return allInstances.iterator().next();
        }
    }
    
    protected T getOnlyUniqueInstance() {
        Collection<? extends T> allInstances = getResult().allInstances();
        if (allInstances.isEmpty()) {
            return null;
        }
        // Check if all instances are .equal()
        Iterator<? extends T> it = allInstances.iterator();
        T instance = it.next();
        while(it.hasNext()) {
            T nextInstance = it.next();
            // Each instance is compared with the first by equals: [a, a2] with a.equals(a2)
            // returns a, while [a, b] returns null.
            if(!instance.equals(nextInstance)) {
                return null;
            }
        }
        return instance;
    }
    
    protected Collection<? extends T> getAllInstances() {
        return getResult().allInstances();
    }

    @Override
    public boolean isEnabled() {
        initialize();
        return super.isEnabled();
    }
    
    
}
