/*
 * Draws a line border around one owning component that can switch between a highlighted look and a
 * default look. Each create factory builds the border, passes it with the component to
 * GuiUtils.appendBorderOutside, and returns it so the caller can later call setHighlighted. Every
 * geometry and paint override throws for any component other than the owner, so one instance
 * serves one component. setHighlighted repaints the owner on a change, and paintBorder then picks
 * the line color from the highlighted flag and the optional default color.
 */
package com.ixvitix.commander.core.component;

import com.ixvitix.commander.common.utils.GuiUtils;
import com.ixvitix.commander.core.laf.LafConstants;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;

import javax.swing.JComponent;
import javax.swing.border.LineBorder;

/**
 * Highlight border implementation to handle component highlighting.
 */
public class HighlightBorder extends LineBorder {

    private static final long serialVersionUID = 1L;

    /**
     * The one component the overrides accept; setHighlighted also repaints it.
     */
    private final Component owner;

    private boolean highlighted;

    private Color highlightColor;
    /**
     * When null, nothing is painted while unhighlighted; when set, it is painted whenever the
     * border is not highlighted.
     */
    private Color defaultColor = null;

    private static final String BORDER_CANNOT_BE_SHARED_MSG =
            "Border cannot be shared";
    public HighlightBorder(Component owner) {
        this(owner, LafConstants.HIGHLIGHT_COLOR, 1);
        this.highlightColor = LafConstants.HIGHLIGHT_COLOR;
    }

    public HighlightBorder(Component owner, Color color) {
        this(owner, color, 1);
        this.highlightColor = color;
    }

    public HighlightBorder(Component owner, Color color, int thickness) {
        super(color, thickness);
        this.owner = owner;
        this.highlightColor = color;
    }

    public HighlightBorder(Component owner, Color highlightColor, Color defaultColor, int thickness) {
        super(highlightColor, thickness);
        this.owner = owner;
        this.highlightColor = highlightColor;
        this.defaultColor = defaultColor;
    }

    /**
     * Builds the border with separate highlight and default colors, hands it with the component to
     * GuiUtils.appendBorderOutside, and returns it for later setHighlighted calls.
     */
    public static HighlightBorder create(JComponent component, Color color, Color defaultColor, int thickness) {
        HighlightBorder highlightBorder = new HighlightBorder(component, color,
                defaultColor, thickness);
        GuiUtils.appendBorderOutside(component, highlightBorder);
        return highlightBorder;
    }

    public static HighlightBorder create(JComponent component, Color color, int thickness) {
        HighlightBorder highlightBorder = new HighlightBorder(component, color,
                thickness);
        GuiUtils.appendBorderOutside(component, highlightBorder);
        return highlightBorder;
    }

    public static HighlightBorder create(JComponent component, Color color) {
        HighlightBorder highlightBorder = new HighlightBorder(component, color);
        GuiUtils.appendBorderOutside(component, highlightBorder);
        return highlightBorder;
    }

    public static HighlightBorder create(JComponent component) {
        HighlightBorder highlightBorder = new HighlightBorder(component);
        GuiUtils.appendBorderOutside(component, highlightBorder);
        return highlightBorder;
    }

    /**
     * Only false is accepted, because true throws; the value goes into the protected
     * roundedCorners field inherited from LineBorder.
     */
    public void setRoundedCorners(boolean roundedCorners) {
        if (roundedCorners) {
            throw new IllegalArgumentException(
                    "Rounded corners not supported");
        }
        this.roundedCorners = roundedCorners;
    }

    @Override
    public Insets getBorderInsets(Component c) {
        // Insets come from the line thickness whatever the highlight state, so the owner's layout
        // keeps the same space whether or not the line is drawn.
        if (c != owner) {
            throw new IllegalArgumentException(BORDER_CANNOT_BE_SHARED_MSG);
        }
        return super.getBorderInsets(c);
    }

    @Override
    public Insets getBorderInsets(Component c, Insets insets) {
        if (c != owner) {
            throw new IllegalArgumentException(BORDER_CANNOT_BE_SHARED_MSG);
        }
        return super.getBorderInsets(c, insets);
    }

    @Override
    public void paintBorder(Component c, Graphics g, int x, int y, int width,
            int height) {
        if (c != owner) {
            throw new IllegalArgumentException(BORDER_CANNOT_BE_SHARED_MSG);
        }
        // With no default color, lineColor keeps the color given to the constructor, which is the
        // highlight color, so it only has to be switched back when a default color may have
        // replaced it. When unhighlighted with no default color, nothing is drawn and the inset
        // area shows what lies beneath.
        if (this.highlighted) {
            if (defaultColor!= null) {
                lineColor = highlightColor;
            }
            super.paintBorder(c, g, x, y, width, height);
        } else if (defaultColor!= null) {
            lineColor = defaultColor;
            super.paintBorder(c, g, x, y, width, height);
        }
    }

    @Override
    public int getBaseline(Component c, int width, int height) {
        if (c != owner) {
            throw new IllegalArgumentException(BORDER_CANNOT_BE_SHARED_MSG);
        }
        return super.getBaseline(c, width, height);
    }

    @Override
    public Component.BaselineResizeBehavior getBaselineResizeBehavior(Component c) {
        if (c != owner) {
            throw new IllegalArgumentException(BORDER_CANNOT_BE_SHARED_MSG);
        }
        return super.getBaselineResizeBehavior(c);
    }

    @Override
    public Rectangle getInteriorRectangle(Component c, int x, int y, int width,
            int height) {
        if (c != owner) {
            throw new IllegalArgumentException(BORDER_CANNOT_BE_SHARED_MSG);
        }
        return super.getInteriorRectangle(c, x, y, width, height);
    }

    /**
     * Returns false because the border area is sometimes left unpainted, so Swing must paint what
     * is behind it.
     */
    @Override
    public boolean isBorderOpaque() {
        return false;
    }

    public boolean isHighlighted() {
        return highlighted;
    }

    /**
     * Repaints only when the flag actually changes, so repeated calls with the same value cause no
     * extra painting.
     */
    public void setHighlighted(boolean highlighted) {
        if (this.highlighted != highlighted) {
            this.highlighted = highlighted;
            this.owner.repaint();
        }
    }
}
