/*
 * Turns off the type-ahead quick search of the NetBeans explorer tree view when it is built, and
 * exposes the inner tree so callers can bind hotkeys to actions and attach key listeners.
 */
package com.ixvitix.commander.common.laf.nbp;

import com.ixvitix.commander.common.utils.Hotkey;

import java.awt.event.KeyListener;

import org.openide.explorer.view.BeanTreeView;

public class CustomBeanTreeView extends BeanTreeView {
    public CustomBeanTreeView() {
        super();
        setQuickSearchAllowed(false);
    }

    public void putInputAction(Hotkey hotkey) {
        this.tree.getInputMap().put(hotkey.keyStroke, hotkey.name);
        this.tree.getActionMap().put(hotkey.name, hotkey.action);
    }

    public void addTreeKeyListener(KeyListener keyListener) {
        this.tree.addKeyListener(keyListener);
    }
}
