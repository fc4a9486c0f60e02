/*
 * Forwards each ButtonModel call unchanged to one delegate given at construction and keeps no
 * state of its own, so all state and listener lists live in the delegate. An override changes only
 * the calls made through the decorator. The delegate's own events, and any code that holds the
 * delegate directly, still see the plain behaviour.
 */
package com.ixvitix.commander.core.util;

import java.awt.event.ActionListener;
import java.awt.event.ItemListener;

import javax.swing.ButtonGroup;
import javax.swing.ButtonModel;
import javax.swing.event.ChangeListener;

/**
 * Button model that hands every call to a delegate; subclasses override the calls they want to
 * change. Listeners are registered on the delegate, so events come from the delegate.
 */
public class BaseButtonModelDecorator implements ButtonModel {

    /**
     * Not checked for null, so a null delegate fails only on the first forwarded call.
     */
    private final ButtonModel delegate;

    public BaseButtonModelDecorator(ButtonModel delegate) {
        this.delegate = delegate;
    }

    @Override
    public boolean isArmed() {
        return delegate.isArmed();
    }

    @Override
    public boolean isSelected() {
        return delegate.isSelected();
    }

    @Override
    public boolean isEnabled() {
        return delegate.isEnabled();
    }

    @Override
    public boolean isPressed() {
        return delegate.isPressed();
    }

    @Override
    public boolean isRollover() {
        return delegate.isRollover();
    }

    @Override
    public void setArmed(boolean b) {
        delegate.setArmed(b);
    }

    @Override
    public void setSelected(boolean b) {
        // Any events for this change come from the delegate, which does not consult overrides made
        // in the decorator.
        delegate.setSelected(b);
    }

    @Override
    public void setEnabled(boolean b) {
        delegate.setEnabled(b);
    }

    @Override
    public void setPressed(boolean b) {
        delegate.setPressed(b);
    }

    @Override
    public void setRollover(boolean b) {
        delegate.setRollover(b);
    }

    @Override
    public void setMnemonic(int key) {
        delegate.setMnemonic(key);
    }

    @Override
    public int getMnemonic() {
        return delegate.getMnemonic();
    }

    @Override
    public void setActionCommand(String s) {
        delegate.setActionCommand(s);
    }

    @Override
    public String getActionCommand() {
        return delegate.getActionCommand();
    }

    @Override
    public void setGroup(ButtonGroup group) {
        delegate.setGroup(group);
    }

    @Override
    public ButtonGroup getGroup() {
        return delegate.getGroup();
    }

    @Override
    public void addActionListener(ActionListener l) {
        // Listeners end up in the delegate's list, so a listener added through the decorator can
        // be removed from the delegate and the reverse. Event sources are the delegate, not this
        // object.
        delegate.addActionListener(l);
    }

    @Override
    public void removeActionListener(ActionListener l) {
        delegate.removeActionListener(l);
    }

    @Override
    public Object[] getSelectedObjects() {
        // Whatever the delegate returns, null included, is passed on as is.
        return delegate.getSelectedObjects();
    }

    @Override
    public void addItemListener(ItemListener l) {
        delegate.addItemListener(l);
    }

    @Override
    public void removeItemListener(ItemListener l) {
        delegate.removeItemListener(l);
    }

    @Override
    public void addChangeListener(ChangeListener l) {
        delegate.addChangeListener(l);
    }

    @Override
    public void removeChangeListener(ChangeListener l) {
        delegate.removeChangeListener(l);
    }
}
