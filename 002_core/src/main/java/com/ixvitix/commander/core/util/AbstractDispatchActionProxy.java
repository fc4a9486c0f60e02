package com.ixvitix.commander.core.util;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Arrays;

import javax.swing.AbstractAction;
import javax.swing.Action;

import org.openide.util.WeakListeners;

/**
 * This class is an action that provides a single action that delegates to
 * one or more other actions and that is enabled if any of the delegates are
 * enabled.
 * The purpose is to provide a cue to the user that an action can be invoked
 * and to delegate it further to the other action(s).
 * When more than one action is provided, subclasses may want to implement
 * a {@link org.openide.util.actions.Presenter} in order to present different
 * sets of actions depending on the selection on selected nodes in the explorer
 * view, project view, favorites window, etc.
 */
public abstract class AbstractDispatchActionProxy extends AbstractAction {
    private static final long serialVersionUID = 1L;

    // Cannot be changed after initialization and is free from concurrent modification so no synchronization
    protected final Action[] delegates;

    private final PropertyChangeListener pcListener;

    public AbstractDispatchActionProxy(Action ... delegates) {
        this.delegates = delegates;
        pcListener = new PropertyChangeListener() {

            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                // Only the enabled property affects this proxy; other delegate changes such as
                // name or icon are ignored.
                if ("enabled".equals(evt.getPropertyName())) {
                    updateEnabled();
                }
            }
        };

        for (Action delegate : delegates) {
            // Wrapping in a weak listener keeps long-lived delegates from holding this proxy
            // alive; pcListener is stored in a field so the listener is not collected while the
            // proxy lives.
            delegate.addPropertyChangeListener(WeakListeners.propertyChange(pcListener, delegate));
        }
        // Called once after all listeners are attached so the initial enabled state reflects the
        // delegates before any change event arrives.
        updateEnabled();
    }

    /**
     * Called to set the enabled state of this class, based on the enabled
     * state of the delegate actions.
     */
    abstract protected void updateEnabled();

    /**
     * Returns a defensively created copy of the current list of delegates.
     */
    public Action[] getDelegates() {
        // A copy so callers cannot replace entries in the array the listeners were registered on.
        return Arrays.copyOf(delegates, delegates.length);
    }
}
