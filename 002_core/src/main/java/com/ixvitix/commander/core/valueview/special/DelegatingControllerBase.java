/*
 * Forwards the value-view controller interface to an array of delegate controllers. Setters,
 * highlighting updates, control-list changes and leader operations go to every delegate in array
 * order. Getters and property-listener registration use only the first delegate, so it stands for
 * the whole group. With no delegates, getters return false or an empty set and forwarding calls do
 * nothing. While set/add/removeControls are forwarding, controlChangeInProgress is true and
 * readable through isControlChangeInProgress.
 */
package com.ixvitix.commander.core.valueview.special;

import com.ixvitix.api.model.control.Control;
import com.ixvitix.api.model.control.path.ControlPath;
import com.ixvitix.commander.core.valueview.controller.ValueViewController;

import java.beans.PropertyChangeListener;
import java.util.Collection;
import java.util.Collections;
import java.util.Set;

public class DelegatingControllerBase implements ValueViewController {
    /**
     * A shared empty array lets every method loop or test length without null checks.
     */
    private static final ValueViewController[] EMPTY_DELEGATES = new ValueViewController[0];

    private ValueViewController[] delegates = EMPTY_DELEGATES;

    /**
     * True only while a control-list change is being forwarded to the delegates.
     */
    private boolean controlChangeInProgress;

    protected ValueViewController[] getDelegates() {
        return delegates;
    }

    protected void setDelegates(ValueViewController[] delegates) {
        // Null becomes the empty array, keeping the field non-null.
        this.delegates = ((delegates != null) ? delegates : EMPTY_DELEGATES);
    }

    public boolean isControlChangeInProgress() {
        return controlChangeInProgress;
    }

    @Override
    public boolean isEffectiveEnabled() {
        if (delegates.length == 0) return false;
        // Only the first delegate is consulted; the states of the others are ignored.
        return delegates[0].isEffectiveEnabled();
    }

    @Override
    public boolean isEnabled() {
        if (delegates.length == 0) return false;
        return delegates[0].isEnabled();
    }

    @Override
    public void setEnabled(boolean enabled) {
        for (ValueViewController delegate : delegates) {
            delegate.setEnabled(enabled);
        }
    }

    @Override
    public boolean isHighlighted() {
        if (delegates.length == 0) return false;
        return delegates[0].isHighlighted();
    }

    @Override
    public void setHighlighted(boolean highlighted) {
        for (ValueViewController delegate : delegates) {
            delegate.setHighlighted(highlighted);
        }
    }

    @Override
    public Set<Control> getControls() {
        if (delegates.length == 0) return Collections.emptySet();
        return delegates[0].getControls();
    }

    @Override
    public void setControls(Collection<Control> controls) {
        // The finally block clears the flag even if a delegate throws partway through the loop.
        controlChangeInProgress = true;
        try {
            for (ValueViewController delegate : delegates) {
                delegate.setControls(controls);
            }
        } finally {
            controlChangeInProgress = false;
        }
    }

    @Override
    public void addControls(Collection<Control> controls) {
        controlChangeInProgress = true;
        try {
            for (ValueViewController delegate : delegates) {
                delegate.addControls(controls);
            }
        } finally {
            controlChangeInProgress = false;
        }
    }

    @Override
    public void removeControls(Collection<Control> controls) {
        controlChangeInProgress = true;
        try {
            for (ValueViewController delegate : delegates) {
                delegate.removeControls(controls);
            }
        } finally {
            controlChangeInProgress = false;
        }
    }

    @Override
    public void updateHighlighting(Collection<? extends ControlPath> highlightedRelativePaths) {
        for (ValueViewController delegate : delegates) {
            delegate.updateHighlighting(highlightedRelativePaths);
        }
    }

    @Override
    public void joinLeader() {
        for (ValueViewController delegate : delegates) {
            delegate.joinLeader();
        }
    }

    @Override
    public void realignOntoLeader() {
        for (ValueViewController delegate : delegates) {
            delegate.realignOntoLeader();
        }
    }

    @Override
    public void addPropertyChangeListener(PropertyChangeListener listener) {
        if (delegates.length > 0) {
            // Registered on the first delegate only, so changes raised by the other delegates do
            // not reach this listener.
            delegates[0].addPropertyChangeListener(listener);
        }
    }

    @Override
    public void removePropertyChangeListener(PropertyChangeListener listener) {
        if (delegates.length > 0) {
            delegates[0].removePropertyChangeListener(listener);
        }
    }
}
