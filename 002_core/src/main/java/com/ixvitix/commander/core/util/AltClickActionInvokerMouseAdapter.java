package com.ixvitix.commander.core.util;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Action;
import javax.swing.SwingUtilities;

import org.openide.util.ContextAwareAction;
import org.openide.util.Lookup;

/**
 * A mouse adapter that looks out for an alt-key and left button click on a component and then if
 * the action is enabled, an action event is simulated.
 * This is used to shortcut clicks on documents, media and other nodes that should not do
 * anything by default on the left mouse button but rather only acts on alt + left mouse button.
 */
public class AltClickActionInvokerMouseAdapter extends MouseAdapter {

    private final boolean requestFocus;
    private final Action action;// The action to perform
    private final Lookup lookup;// The lookup to perform the action with

    /**
     * Used for a static action.
     */
    public AltClickActionInvokerMouseAdapter(Action action) {
        this(action, false);
    }
    
    /**
     * Used for a static action.
     */
    public AltClickActionInvokerMouseAdapter(Action action, boolean requestFocus) {
        this(action, null, requestFocus);
    }
    
    public AltClickActionInvokerMouseAdapter(Action action, Lookup lookup, boolean requestFocus) {
        this.action = action;
        this.lookup = lookup;
        this.requestFocus = requestFocus;
    }

    @Override
    public void mousePressed(MouseEvent e) {
        Component component = e.getComponent();
        // The user might have moved to a disabled component. If so, do nothing.
        if (!component.isEnabled()) {
            return;
        }
        if (e.isAltDown() && SwingUtilities.isLeftMouseButton(e)) {
            Action actionToUse;
            if (action instanceof ContextAwareAction) {
                if (lookup == null) {
                    // A context-aware action cannot be bound without a lookup; this fails at click
                    // time, not at construction.
                    throw new IllegalStateException("No lookup for ContextAwareAction");
                }
                actionToUse = ((ContextAwareAction) action).createContextAwareInstance(lookup);
            } else {
                actionToUse = action;
            }
            // Enabled state is checked on the context-bound instance, since it may differ from the
            // base action.
            if (!actionToUse.isEnabled()) {
                return;
            }
            // Consumed only when the action will run, so other listeners still see clicks that do
            // nothing here.
            e.consume();
            if (requestFocus) {
                component.requestFocusInWindow();
            }
            // The event id is 0 and the command is "altClick", so the action can tell this came
            // from a mouse shortcut.
            actionToUse.actionPerformed(new ActionEvent(component, 0, "altClick"));
        }
    }
}
