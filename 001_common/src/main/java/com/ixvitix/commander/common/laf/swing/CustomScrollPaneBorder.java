package com.ixvitix.commander.common.laf.swing;

import com.ixvitix.commander.common.laf.IxvitixLafConstants;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.border.AbstractBorder;
import javax.swing.plaf.UIResource;

/**
 * Flat one-pixel line with a small inner margin, the same gray as the platform's scroll pane
 * border. A UIResource, so a look and feel change replaces it.
 */
public class CustomScrollPaneBorder extends AbstractBorder implements UIResource {

    private static final long serialVersionUID = 1L;

    private static final Color LINE_COLOR = IxvitixLafConstants.DEFAULT_GRAY;
    private static final int MARGIN = 2;

    @Override
    public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
        // The Graphics is shared with the rest of the paint, so its color is restored afterwards.
        Color oldColor = g.getColor();
        g.setColor(LINE_COLOR);
        // Width and height minus one keep the right and bottom lines inside the component's
        // bounds.
        g.drawRect(x, y, width - 1, height - 1);
        g.setColor(oldColor);
    }

    @Override
    public Insets getBorderInsets(Component c, Insets insets) {
        // One pixel for the line plus the margin gives 3 on each side.
        insets.set(1 + MARGIN, 1 + MARGIN, 1 + MARGIN, 1 + MARGIN);
        return insets;
    }
}
