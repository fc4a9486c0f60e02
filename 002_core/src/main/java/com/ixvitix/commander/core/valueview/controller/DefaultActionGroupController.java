/*
 * Keeps a set of Swing actions whose enabled flag follows this group controller's effective
 * enabled state. Auto-enabling is turned off at construction. Control changes are accepted but
 * have no effect on the actions.
 */
package com.ixvitix.commander.core.valueview.controller;

import com.ixvitix.api.model.control.Control;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

import javax.swing.Action;

public class DefaultActionGroupController extends BaseController implements ActionGroupController
{
    /**
     * LinkedHashSet ignores duplicates and updates actions in insertion order.
     */
    private final Set<Action> actions = new LinkedHashSet<>();

    /**
     * Create a group controller with auto-enabling turned off.
     */
    public DefaultActionGroupController()
    {
        setAutoEnabled(false);
    }

    @Override
    public void addAction(Action action)
    {
        // Only a newly added action is synced to the current state. Adding an action that is
        // already present changes nothing.
        boolean added = actions.add(action);
        if (added)
        {
            action.setEnabled(isEffectiveEnabled());
        }
    }

    @Override
    public void removeAction(Action action)
    {
        // A removed action keeps whatever enabled state it last received.
        actions.remove(action);
    }

    /**
     * These three hooks are empty, so changing controls does not touch the actions.
     */
    @Override
    protected void doSetControls(Set<Control> oldControls, Set<Control> newControls)
    {
    }

    @Override
    protected void doAddControls(Collection<Control> controls)
    {
    }

    @Override
    protected void doRemoveControls(Collection<Control> controls)
    {
    }

    @Override
    protected void onEffectiveEnabledChanged()
    {
        // Read once so every action gets the same value in this pass.
        boolean enabled = isEffectiveEnabled();

        for (Action action : actions)
        {
            action.setEnabled(enabled);
        }
    }
}
