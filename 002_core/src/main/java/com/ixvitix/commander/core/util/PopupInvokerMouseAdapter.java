package com.ixvitix.commander.core.util;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;

/**
 * Shows a fixed popup menu at the mouse on the platform's popup trigger, which comes on press on
 * some platforms and on release on others. Disabled components show no menu.
 */
public class PopupInvokerMouseAdapter extends MouseAdapter {

    private final JPopupMenu popupMenu;

    public PopupInvokerMouseAdapter(JPopupMenu popupMenu) {
        this.popupMenu = popupMenu;
    }

    @Override
    public void mousePressed(MouseEvent e) {
        // Both press and release are checked, as isPopupTrigger is true on only one of them,
        // depending on the platform.
        maybeShowPopup(e);
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        maybeShowPopup(e);
    }

    private void maybeShowPopup(MouseEvent e) {
        Component component = e.getComponent();
        // JPopupMenu.show needs the invoker on screen, so components that are not showing are
        // skipped.
        if (e.isPopupTrigger() && component.isEnabled() && component.isShowing()) {
            // Consumed so that later listeners that check isConsumed can ignore the trigger.
            e.consume();
            popupMenu.show(component, e.getX(), e.getY());
        }
    }
}
