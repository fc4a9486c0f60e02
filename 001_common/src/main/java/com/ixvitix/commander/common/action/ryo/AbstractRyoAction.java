/*
 * Swing action base that ties its enabled state and behaviour to a Lookup result for a target
 * class and to any number of EnabledModulator objects. As in the modulator base, initialize()
 * creates the result and its weak listener lazily, and isEnabled(), actionPerformed and the
 * instance accessors call it first; at that point it also registers one shared change listener on
 * every modulator added so far. Result changes go to onResultChanged, and modulator changes go to
 * updateEnabled, which by default enables the action only when all modulators are enabled.
 * Performing runs initialize, then the assertCanPerform check, then the subclass's
 * doActionPerformed.
 */
package com.ixvitix.commander.common.action.ryo;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.openide.util.ImageUtilities;
import org.openide.util.Lookup;
import org.openide.util.LookupEvent;
import org.openide.util.LookupListener;
import org.openide.util.WeakListeners;

@SuppressWarnings({"serial", "rawtypes", "unchecked"})
public abstract class AbstractRyoAction<T> extends AbstractAction implements Lookup.Provider {
    
    private final Class<T> targetClass;
    private final Lookup lookup;
    
    // Null until the first modulator is added; null means no modulators and counts as enabled.
    private List<EnabledModulator> enabledModulators;
    // One listener instance shared by all modulators, so destroy can remove it from each with the
    // same reference.
    private ChangeListener enabledModulatorListener;
    
    private Lookup.Result<T> result;
    private LookupListener lookupListener;
    private LookupListener weakListener;
    private boolean initialized;
    
    protected AbstractRyoAction(Class<T> targetClass, Lookup lookup) {
        this.targetClass = targetClass;
        this.lookup = lookup;
    }
    
    private ChangeListener getEnabledModulatorListener() {
        if(enabledModulatorListener == null) {
            enabledModulatorListener = new ChangeListener() {
                @Override
                public void stateChanged(ChangeEvent e) {
                    onModulatorEvent();
                }
            };
        }
        return enabledModulatorListener;
    }

    // Adding after initialization registers the listener at once; before that, initialize()
    // registers it on the whole list. There is no removal method, and adding the same modulator
    // twice stores it twice.
    protected final void addEnabledModulator(EnabledModulator modulator) {
        if(modulator == null) {
            throw new IllegalArgumentException("Null modulator");
        }
        if(enabledModulators == null) {
            enabledModulators = new ArrayList<>();
        }
        enabledModulators.add(modulator);
        if(initialized) {
            modulator.addChangeListener( getEnabledModulatorListener() );
        }
    }
    
    protected List<EnabledModulator> getEnabledModulators() {
        return enabledModulators;
    }
    
    // Returns false at the first disabled modulator; with no list at all it returns true.
    protected boolean areModulatorsEnabled() {
        if(enabledModulators == null) {
            return true;
        }
        for(EnabledModulator modulator : enabledModulators) {
            if(!modulator.isEnabled()) {
                return false;
            }
        }
        return true;
    }
    
    protected final void initialize() {
        if(!initialized) {
            
            result = lookup.lookupResult(targetClass);
            if (lookupListener == null) {
                lookupListener = new LookupListener() {
                    @Override
                    public void resultChanged(LookupEvent ev) {
                        onResultChanged(ev);
                    }

                };
            }
            weakListener = WeakListeners.create(LookupListener.class, 
                    lookupListener,
                    result);
            
            result.addLookupListener(weakListener);
            
            if(enabledModulators != null) {
                // Add modulator listener
                ChangeListener listener = getEnabledModulatorListener();
            
                // Register listener on all modulators
                for(EnabledModulator modulator : enabledModulators) {
                    modulator.addChangeListener(listener);
                }
            }
        
            // Set before afterInitialize so that subclass hooks calling getResult or
            // getAllInstances do not re-run this block.
            initialized = true;
            afterInitialize();
        }
    }
    
    public final void destroy() {
        
        if (initialized) {
        
            beforeDestroy();
            
            // Modulators stay in the list after destroy, so a later initialize registers the
            // listener on them again.
            if(enabledModulators != null) {
                if(enabledModulatorListener != null) {
                    for(EnabledModulator modulator : enabledModulators) {
                        modulator.removeChangeListener(enabledModulatorListener);
                    }
                }
            }
            
            result.removeLookupListener(weakListener);
            weakListener = null;
            result = null;
            
            initialized = false;
        }
    }
    
    protected void afterInitialize() {
    }
    
    protected void beforeDestroy() {
        
    }
    
    // Empty by default, so a direct subclass does not react to result changes unless it overrides
    // this hook.
    protected void onResultChanged(LookupEvent ev) {
    }
    
    protected void updateEnabled() {
        setEnabled(areModulatorsEnabled());
    }
    
    protected void onModulatorEvent() {
        updateEnabled();
    }
    
    public Class<T> getTargetClass() {
        return targetClass;
    }

    @Override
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
        // Initializing here means the first query by a menu or button creates the result and lets
        // afterInitialize set the real state before the answer is read.
        initialize();
        return super.isEnabled();
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        // Initialization is repeated here because the action may be performed before isEnabled was
        // ever asked; assertCanPerform then rejects a call made while the subclass's requirement
        // is not met.
        initialize();// Initialize to be sure
        assertCanPerform();
        doActionPerformed(e);
    }
    
    protected void assertCanPerform() {
        // Nop
    }
    
    protected abstract void doActionPerformed(ActionEvent e);
    
    /* *** Convenience *** */
    protected void setName(String name) {
        putValue(Action.NAME, name);
    }
    
    protected void setToolTipText(String toolTipText) {
        putValue(Action.SHORT_DESCRIPTION, toolTipText);
    }
    
    protected void setSmallIconResource(String resource) {
        // Loads the icon through ImageUtilities from a resource path; the false argument turns off
        // localized lookup of that resource.
        putValue(Action.SMALL_ICON, ImageUtilities.loadImageIcon(resource, false));
    }
}
