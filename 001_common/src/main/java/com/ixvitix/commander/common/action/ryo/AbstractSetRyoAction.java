/*
 * Keeps a snapshot of every target instance in the Lookup result and diffs it against each new
 * result. It calls onRemove for instances that left and onAdd for new ones, then
 * afterTargetChanged and updateEnabled. The action is enabled only when hasAppropriateTarget holds
 * (by default a non-empty set) and all modulators are enabled, and performing it throws if that
 * requirement fails.
 */
package com.ixvitix.commander.common.action.ryo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.openide.util.Lookup;
import org.openide.util.LookupEvent;

/**
 * In contrast to the {@link AbstractSingleRyoAction} an {@link AbstractSetRyoAction} will perform actions
 * on an arbitrary number of targets.
 */
public abstract class AbstractSetRyoAction<T> extends AbstractRyoAction<T> {
    
    private transient Set<T> targetSet;
    
    protected AbstractSetRyoAction(Class<T> targetClass, Lookup lookup) {
        super(targetClass, lookup);
    }
    
    @Override
    protected void afterInitialize() {
        updateTarget();
    }
    
    @Override
    protected void onResultChanged(LookupEvent ev) {
        updateTarget();
    }
    
    private void updateTarget() {
        Collection<? extends T> allInstances = getAllInstances();
        // The LinkedHashSet keeps lookup order and collapses equal instances, so onAdd runs once
        // per distinct new target.
        LinkedHashSet<T> newSet = new LinkedHashSet<T>();
        for (T t : allInstances) {
            newSet.add(t);
        }
        // Removals
        if(targetSet != null) {
            // Removals are reported before additions; on the first update targetSet is null, so
            // only additions happen.
            for (T t : targetSet) {
                if(!newSet.contains(t)) {
                    onRemove(t);
                }
            }
        }
        // Additions:
        for(T t : newSet) {
            if(targetSet == null || !targetSet.contains(t)) {
                onAdd(t);
            }
        }
        // Replaced wholesale by the new set, so getTargets returns a copy of the latest snapshot
        // in lookup order.
        targetSet = newSet;
        afterTargetChanged();
        updateEnabled();
    }
    
    @Override
    protected void updateEnabled() {
        setEnabled(hasAppropriateTarget() && areModulatorsEnabled());
    }
    
    protected void onAdd(T target) {
        // Optionally instrument target
    }
    
    protected void onRemove(T target) {
        // Optionally deinstrument target
    }
    
    protected void afterTargetChanged() {
        
    }
    
    protected boolean hasAppropriateTarget() {
        return hasAnyTarget();
    }
    
    public boolean hasAnyTarget() {
        return targetSet != null && !targetSet.isEmpty();
    }
    
    public int getTargetCount() {
        return targetSet != null ? targetSet.size() : 0;
    }
    
    public List<T> getTargets() {
        return targetSet != null ? new ArrayList<>(targetSet) : Collections.emptyList();
    }
    
    @Override
    protected void assertCanPerform() {
        if (!hasAppropriateTarget()) {
            throw new IllegalStateException("Enablement requirement not met (BUG: action should not be enabled)");
        }
    }
    
}
