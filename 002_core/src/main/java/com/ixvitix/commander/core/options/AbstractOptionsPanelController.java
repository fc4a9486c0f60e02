/*
 * Base options controller that hands loading, storing and validation to the subclass's
 * OptionsPanelControlHandle and tracks a single changed flag for the options dialog. update and
 * applyChanges go through the handle first and then clear the flag, while changed sets it.
 * PROP_CHANGED fires only when the flag actually flips. Every call to changed or resetChanged also
 * fires PROP_VALID, so listeners query isValid again.
 */
package com.ixvitix.commander.core.options;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import org.netbeans.spi.options.OptionsPanelController;
import org.openide.util.HelpCtx;

public abstract class AbstractOptionsPanelController extends OptionsPanelController {

    private final PropertyChangeSupport pcs;
    private boolean changed;

    public AbstractOptionsPanelController() {
        this.pcs = new PropertyChangeSupport(this);
    }

    /**
     * Called anew on each update, apply and validity check, so it must not return null.
     */
    protected abstract OptionsPanelControlHandle getControlHandle();

    @Override
    public void update() {
        getControlHandle().load();

        resetChanged();
    }

    @Override
    public void applyChanges() {
        getControlHandle().store();

        resetChanged();
    }

    @Override
    public void cancel() {
        // do nothing
    }

    @Override
    public boolean isValid() {
        return getControlHandle().isDataValid();
    }

    @Override
    public boolean isChanged() {
        return this.changed;
    }

    @Override
    public HelpCtx getHelpCtx() {
        return null;
    }

    @Override
    public void addPropertyChangeListener(PropertyChangeListener l) {
        this.pcs.addPropertyChangeListener(l);
    }

    @Override
    public void removePropertyChangeListener(PropertyChangeListener l) {
        this.pcs.removePropertyChangeListener(l);
    }

    /**
     * Safe to call repeatedly: the second and later calls leave the flag set and fire only
     * PROP_VALID.
     */
    public void changed() {
        if (!changed) {
            changed = true;

            pcs.firePropertyChange(OptionsPanelController.PROP_CHANGED, false, true);
        }

        // The null old and new values make sure this event is always delivered, since
        // PropertyChangeSupport drops an event only when both values are equal and non-null.
        pcs.firePropertyChange(OptionsPanelController.PROP_VALID, null, null);
    }

    private void resetChanged() {
        if (changed) {
            changed = false;

            pcs.firePropertyChange(OptionsPanelController.PROP_CHANGED, true, false);
        }

        pcs.firePropertyChange(OptionsPanelController.PROP_VALID, null, null);
    }
}
