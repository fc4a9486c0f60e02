/*
 * Swing helpers for NetBeans Outline views. One helper disables the copy key bindings of an
 * Outline; the others expand a node in an OutlineView, either alone or together with its whole
 * subtree.
 */
package com.ixvitix.commander.core.util;

import java.awt.event.KeyEvent;

import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.KeyStroke;

import org.netbeans.swing.outline.Outline;
import org.openide.explorer.view.OutlineView;
import org.openide.nodes.Node;

public final class OutlineUtils {

    private OutlineUtils() {
    }

    public static void disableOutlineCopy(Outline outline) {
        // disable copy action by overriding default copy and ctrl-c bindings
        InputMap inputMap = outline.getInputMap(JComponent.WHEN_FOCUSED);
        // The string "none" names an action that has no entry in the action map, so the keystroke
        // is consumed and triggers nothing.
        inputMap.put(KeyStroke.getKeyStroke("control C"), "none");
        inputMap.put(KeyStroke.getKeyStroke("COPY"), "none");
        // Besides the plain keystroke forms above, C is also bound with both the Meta and Ctrl
        // masks.
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_C, KeyEvent.META_DOWN_MASK), "none"); // on Mac
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_C, KeyEvent.CTRL_DOWN_MASK), "none"); // on Windows
        // The ancestor-of-focused map is overridden as well, so the copy keys stay blocked when a
        // descendant of the outline, not the outline itself, holds focus.
        inputMap = outline.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        inputMap.put(KeyStroke.getKeyStroke("control C"), "none");
        inputMap.put(KeyStroke.getKeyStroke("COPY"), "none");
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_C, KeyEvent.META_DOWN_MASK), "none"); // on Mac
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_C, KeyEvent.CTRL_DOWN_MASK), "none"); // on Windows
    }

    public static void synchronousExpand(OutlineView outlineView, Node node) {
        outlineView.expandNode(node);
    }

    public static void synchronousExpandTree(OutlineView outlineView, Node node) {
        // The parent is expanded before its children are listed, so each level is open before the
        // recursion goes into it.
        synchronousExpand(outlineView, node);
        // Passes true to request the complete child list. The recursion goes one level deeper for
        // each tree level, so very deep trees mean deep call stacks.
        Node[] children = node.getChildren().getNodes(true);
        for (Node child : children)
            synchronousExpandTree(outlineView, child);
    }

}
