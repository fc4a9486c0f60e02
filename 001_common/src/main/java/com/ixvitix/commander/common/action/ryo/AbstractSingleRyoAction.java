/*
 * Action base that acts on exactly one target. On initialization and every Lookup change it picks
 * the single instance, or the common instance when all instances are equal. It stores that
 * instance through setTarget, which deinstruments the old target, instruments the new one and
 * calls afterTargetChanged. Enablement needs a target and all modulators enabled, and it is
 * applied on the EDTSerialAccessQueue handler thread.
 */
package com.ixvitix.commander.common.action.ryo;

import com.ixvitix.api.swing.concurrent.serial.EDTSerialAccessQueue;

import org.openide.util.Lookup;
import org.openide.util.LookupEvent;

@SuppressWarnings({"serial", "rawtypes", "unchecked"})
public abstract class AbstractSingleRyoAction<T> extends AbstractRyoAction<T> {
    
    private transient T target;
    
    protected AbstractSingleRyoAction(Class<T> targetClass, Lookup lookup) {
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
        setTarget(getOnlyUniqueInstance());
    }
    
    @Override
    protected void assertCanPerform() {
        if (!hasAppropriateTarget()) {
            throw new IllegalStateException("A single appropriate " + getTargetClass().getSimpleName() + " is required (BUG: action should not be enabled)");
        }
    }
    
    public T getTarget() {
        return target;
    }
    
    protected void setTarget(T target) {
        // Compares by reference, so an equal but distinct new object still runs the
        // deinstrument/instrument pair; updateEnabled runs even when nothing changed.
        if(this.target != target) {
            if(this.target != null) {
                deinstrumentTarget(this.target);
            }
            this.target = target;
            if(this.target != null) {
                instrumentTarget(this.target);
            }
            afterTargetChanged();
        }
        updateEnabled();
    }
    
    @Override
    protected void updateEnabled() {
        // Off the handler thread the update is queued with invokeLater, so isEnabled may report
        // the old state until the queue runs it.
        if(EDTSerialAccessQueue.getInstance().isHandlerThread()) {
            setEnabled(hasAppropriateTarget() && areModulatorsEnabled());
        } else {
            EDTSerialAccessQueue.getInstance().invokeLater(() -> {
                setEnabled(hasAppropriateTarget() && areModulatorsEnabled());
                        });
        }
    }
   
    protected void instrumentTarget(T target) {
        // Optionally instrument target
    }
    
    protected void deinstrumentTarget(T target) {
        // Optionally deinstrument target
    }
    
    protected void afterTargetChanged() {
        
    }
    
    public boolean hasTarget() {
        return target != null ? true : false;
    }
    
    public boolean hasAppropriateTarget() {
        return hasTarget();
    }
}
