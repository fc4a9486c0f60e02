/*
 * Keeps an ordered set of controls and derives an effective enabled state from an explicit flag
 * and an automatic flag, which becomes true when controls are present and false when the set is
 * empty. Listeners are notified through a shared PropertyChangeSupport, and effectiveEnabled fires
 * only when the AND of both flags actually flips, followed by a hook. Each change to the control
 * set runs in a fixed order: update the set, recompute auto-enable, run the subclass do-method,
 * call the leader hook if the first control changed, then the controls hook.
 */
package com.ixvitix.commander.core.valueview.controller;

import com.ixvitix.api.model.control.Control;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

public abstract class BaseController implements Controller {
    /**
     * Protected so subclasses publish their own property events to the same listeners.
     */
    protected final PropertyChangeSupport pcs = new PropertyChangeSupport(this);

    /**
     * Insertion order decides which control is the leader, and a control already present is not
     * stored twice.
     */
    private final Set<Control> controls = new LinkedHashSet<>();
    private boolean enabled = true;
    /**
     * Starts true even with no controls and is only recomputed when the control set changes.
     */
    private boolean autoEnabled = true;
    private boolean highlighted = false;


    @Override
    public boolean isEffectiveEnabled() {
        return enabled && autoEnabled;
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public void setEnabled(boolean enabled) {
        if (this.enabled != enabled) {
            // Captured before the assignment so a real flip can be detected, e.g. enabled true to
            // false while autoEnabled is false leaves effective false, so only "enabled" fires.
            boolean oldEffectiveEnabled = isEffectiveEnabled();
            this.enabled = enabled;
            // The old value is the negation because the guard above proved the flag changed.
            pcs.firePropertyChange("enabled", !enabled, enabled);
            boolean newEffectiveEnabled = isEffectiveEnabled();
            if (newEffectiveEnabled != oldEffectiveEnabled) {
                pcs.firePropertyChange("effectiveEnabled", oldEffectiveEnabled, newEffectiveEnabled);
                onEffectiveEnabledChanged();
            }
        }
    }

    protected boolean isAutoEnabled() {
        return autoEnabled;
    }

    /**
     * No event is fired for this flag itself; only a resulting effective change is published.
     */
    protected void setAutoEnabled(boolean autoEnabled) {
        if(this.autoEnabled != autoEnabled) {
            boolean oldEffectiveEnabled = isEffectiveEnabled();
            this.autoEnabled = autoEnabled;
            boolean newEffectiveEnabled = isEffectiveEnabled();
            if (newEffectiveEnabled != oldEffectiveEnabled) {
                pcs.firePropertyChange("effectiveEnabled", oldEffectiveEnabled, newEffectiveEnabled);
                onEffectiveEnabledChanged();
            }
        }
    }

    /**
     * This method is called when effective enabled state has changed.
     */
    protected void onEffectiveEnabledChanged() { }

    @Override
    public boolean isHighlighted() {
        return highlighted;
    }

    @Override
    public void setHighlighted(boolean highlighted) {
        if (this.highlighted != highlighted) {
            this.highlighted = highlighted;
            pcs.firePropertyChange("highlighted", !highlighted, highlighted);
            onHighlightedChanged();
        }
    }

    /**
     * This method is fired when highlighted state has changed.
     */
    protected void onHighlightedChanged() { }

    private void updateAutoEnabled() {
        if (controls.isEmpty()) {
            setAutoEnabled(false);
        } else {
            setAutoEnabled(true);
        }
    }

    /**
     * Gives null for an empty set, otherwise the earliest inserted control still present.
     */
    public Control getLeader() /*TODO revise this method*/ {
        if (controls.isEmpty()) {
            return null;
        } else {
            return controls.iterator().next();
        }
    }

    protected void onLeaderChanged(Control oldLeader, Control newLeader) { }

    protected void onControlsChanged() { }

    @Override
    public Set<Control> getControls() {
        // Returns the live set, so changes made through it skip auto-enable and every hook.
        return controls;
    }

    @Override
    public void setControls(Collection<Control> controls) {
        Control oldLeader = getLeader();

        // Copied before clearing because doSetControls must receive the previous contents, while
        // this.controls is reused for the new ones.
        Set<Control> oldControls = new LinkedHashSet<>(this.controls);
        this.controls.clear();
        this.controls.addAll(controls);
        // Runs before the subclass hook so that hook already sees the new effective enabled state.
        updateAutoEnabled();
        doSetControls(oldControls, this.controls);

        Control newLeader = getLeader();
        // Compared by reference, so an equal but distinct leader still triggers the hook.
        if (newLeader != oldLeader) {
            onLeaderChanged(oldLeader, newLeader);
        }
        onControlsChanged();
    }

    protected abstract void doSetControls(Set<Control> oldControls, Set<Control> newControls);

    @Override
    public void addControls(Collection<Control> controls) {
        Control oldLeader = getLeader();
        // addAll is false when every given control is already present, and then nothing is called;
        // otherwise doAddControls gets the whole given collection, including those duplicates.
        boolean added = this.controls.addAll(controls);
        if (added) {
            updateAutoEnabled();
            doAddControls(controls);

            Control newLeader = getLeader();
            if (newLeader != oldLeader) {
                onLeaderChanged(oldLeader, newLeader);
            }
            onControlsChanged();
        }
    }

    protected abstract void doAddControls(Collection<Control> controls);

    @Override
    public void removeControls(Collection<Control> controls) {
        Control oldLeader = getLeader();
        // When at least one control was removed, doRemoveControls receives the whole given
        // collection, including controls that were never members.
        boolean removed = this.controls.removeAll(controls);
        if (removed) {
            updateAutoEnabled();
            doRemoveControls(controls);

            Control newLeader = getLeader();
            if (newLeader != oldLeader) {
                onLeaderChanged(oldLeader, newLeader);
            }
            onControlsChanged();
        }
    }

    protected abstract void doRemoveControls(Collection<Control> controls);

    @Override
    public void addPropertyChangeListener(PropertyChangeListener listener) {
        pcs.addPropertyChangeListener(listener);
    }

    @Override
    public void removePropertyChangeListener(PropertyChangeListener listener) {
        pcs.removePropertyChangeListener(listener);
    }
}
