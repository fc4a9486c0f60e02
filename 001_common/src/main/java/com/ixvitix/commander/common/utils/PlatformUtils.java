/*
 * Detects the host operating system once, from the "os.name" system property, and uses it to pick
 * a platform cursor and modifier-key label. The button helpers set Swing client properties on the
 * direct children of a container or panel; they do not check the platform themselves, so callers
 * decide when to apply them.
 */
package com.ixvitix.commander.common.utils;

import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JToggleButton;

public final class PlatformUtils {
    
    private static final boolean MAC;
    private static final boolean WINDOWS;

    static {
        final String osName = System.getProperty("os.name");
        // The Mac test is case-sensitive, but the Windows test lower-cases the name first.
        MAC = osName.contains("OS X");
        WINDOWS = osName.toLowerCase().contains("windows");
    }
    
    private PlatformUtils() {
    }
    
    public static boolean isMac() {
        return MAC;
    }
    
    public static boolean isWindows() {
        return WINDOWS;
    }
    
    public static void tweakToolbarButtonsForMac(Container container) {
        final Component[] components = container.getComponents();
        // Only direct children are visited; buttons nested inside sub-panels are left untouched.
        for (Component component : components) {
            if (component instanceof JButton) {
                ((JButton) component).putClientProperty("JButton.buttonType", "toolbar");
            }
        }
    }
    
    public static void tweakMultiPanelButtonsForMac(JPanel panel, boolean removeFillers) {
        final Component[] components = panel.getComponents();
        // The component array is a snapshot, so removing a filler below does not disturb this
        // loop.
        for (Component component : components) {
            if (component instanceof JButton) {
                ((JButton) component).putClientProperty("JButton.buttonType", "gradient");
                ((JButton) component).putClientProperty("JComponent.sizeVariant", "mini");
            }
            // JButton and JToggleButton are sibling classes, so at most one of these two branches
            // applies to a component.
            if (component instanceof JToggleButton) {
                ((JToggleButton) component).putClientProperty("JButton.buttonType", "gradient");
                ((JToggleButton) component).putClientProperty("JComponent.sizeVariant", "mini");
            }
            if (removeFillers && component instanceof Box.Filler) {
                panel.remove(component);
            }
        }
    }
    
    public static Cursor getPlatformMoveCursor() {
        if (isMac()) {
            return Cursor.getPredefinedCursor(Cursor.HAND_CURSOR);
        }
        return Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR);
    }
    
    public static String getPlatformCtrlButtonName() {
        if (isMac()) {
            return "Cmd";
        }
        return "Ctrl";
    }
}
