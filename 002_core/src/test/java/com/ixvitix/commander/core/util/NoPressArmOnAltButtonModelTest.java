/*
 * Checks that NoPressArmOnAltButtonModel, wrapped around a DefaultButtonModel on a JButton,
 * refuses to end up pressed and armed when the mouse press carries the Alt modifier, but accepts a
 * plain button-1 press. A mouse listener acts as the button's press handling: it arms and presses
 * the model and records whether both states held.
 */
package com.ixvitix.commander.core.util;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.DefaultButtonModel;
import javax.swing.JButton;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/** Alt-clicking a playback button (a programmer shortcut) does not press it; a plain click does. */
class NoPressArmOnAltButtonModelTest {

    /**
     * Returns whether the model was both pressed and armed after one button-1 press with the given
     * modifiers. The one-element array lets the anonymous listener hand its result out.
     */
    private static boolean pressedDuring(int modifiers) throws Exception {
        JButton button = new JButton();
        NoPressArmOnAltButtonModel model = new NoPressArmOnAltButtonModel(new DefaultButtonModel());
        button.setModel(model);
        boolean[] pressed = new boolean[1];
        button.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                model.setArmed(true);
                model.setPressed(true);
                pressed[0] = model.isPressed() && model.isArmed();
            }
        });
        // The model reads the event being dispatched, so the press must come through the event queue.
        MouseEvent press = new MouseEvent(button, MouseEvent.MOUSE_PRESSED, 0L, modifiers, 1, 1, 1, false,
                MouseEvent.BUTTON1);
        SwingUtilities.invokeAndWait(() -> java.awt.Toolkit.getDefaultToolkit().getSystemEventQueue().postEvent(press));
        // The empty task is queued behind the posted press, so it returns only after that press
        // has been dispatched and pressed[0] has been written.
        SwingUtilities.invokeAndWait(() -> { });
        return pressed[0];
    }

    @Test
    void altPressIsIgnoredPlainPressPasses() throws Exception {
        assertFalse(pressedDuring(InputEvent.ALT_DOWN_MASK | InputEvent.BUTTON1_DOWN_MASK));
        assertTrue(pressedDuring(InputEvent.BUTTON1_DOWN_MASK));
    }
}
