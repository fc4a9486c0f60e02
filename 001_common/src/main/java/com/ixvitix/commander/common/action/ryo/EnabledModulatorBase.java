/*
 * Keeps a modulator's enabled flag and notifies registered change listeners each time setEnabled
 * moves it to a new value. Subclasses decide when to call setEnabled.
 */
package com.ixvitix.commander.common.action.ryo;

import javax.swing.event.ChangeListener;

import org.openide.util.ChangeSupport;

/**
 * Holds the enabled state of a modulator and notifies listeners when it actually changes.
 */
public abstract class EnabledModulatorBase implements EnabledModulator {

    private final ChangeSupport changeSupport = new ChangeSupport(this);
    /**
     * Volatile, so isEnabled on any thread sees the latest value written.
     */
    private volatile boolean enabled;

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    protected void setEnabled(boolean enabled) {
        // Setting the current value again fires nothing. The flag starts false.
        if (this.enabled != enabled) {
            this.enabled = enabled;
            changeSupport.fireChange();
        }
    }

    @Override
    public void addChangeListener(ChangeListener listener) {
        changeSupport.addChangeListener(listener);
    }

    @Override
    public void removeChangeListener(ChangeListener listener) {
        changeSupport.removeChangeListener(listener);
    }
}
