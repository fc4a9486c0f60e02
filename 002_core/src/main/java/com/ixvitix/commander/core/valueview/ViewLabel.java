/*
 * A JLabel whose background, border, opacity, foreground and font follow four flags (active,
 * highlighted, read-only, ineffective) and the enabled state. Each setter acts only when the value
 * actually changes; most then recompute the look through updateBackgroundDecoration, while
 * setHighlighted swaps the text color and font itself. setText and setFont are no-ops, so text
 * arrives through setDraggerText and fonts only through super.setFont inside setHighlighted. A
 * focus listener repaints the label so the focus mark drawn in paintComponent follows focus.
 */
package com.ixvitix.commander.core.valueview;

import com.ixvitix.commander.common.configuration.FontConfiguration;
import com.ixvitix.commander.core.laf.LafConstants;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

import org.openide.util.Lookup;

/**
 * Simple extension of a JLabel for usage with {@link ValueView}s.
 * <p>
 * The label supports the decoration states
 * <ul>
 * <li>active
 * <li>highlighted
 * <li>read-only
 * <li>ineffective
 * </ul>
 * which change its background, border, foreground and font.
 * </p>
 * <p>
 * {@link #setText(String)} and {@link #setFont(Font)} are disabled; the text is set by {@link #setDraggerText(String)}.
 * </p>
 */
public class ViewLabel extends JLabel {

    /**
     * Read once when the class loads, so a later look-and-feel switch does not change it.
     */
    public static final Color NORMAL_TEXT_COLOR = UIManager.getColor("Label.text");
    public static final Color HIGHLIGHT_TEXT_COLOR = LafConstants.HIGHLIGHT_COLOR;

    private static final long serialVersionUID = 1L;

    /**
     * These borders are shared by every instance; each adds 2 pixels of inner padding around the
     * text.
     */
    protected static final CompoundBorder DEFAULT_NORMAL_BORDER = new CompoundBorder(LafConstants.VIEW_LABEL_BEVEL_BORDER,
	    new EmptyBorder(2, 2, 2, 2));
    protected static final CompoundBorder DEFAULT_DISABLED_BORDER = new CompoundBorder(new LineBorder(
	    LafConstants.DISABLED_BORDER_COLOR, 1), new EmptyBorder(2, 2, 2, 2));
    protected static final CompoundBorder DEFAULT_ACTIVE_BORDER = new CompoundBorder(new LineBorder(
	    LafConstants.ACTIVE_BORDER_COLOR, 2), new EmptyBorder(2, 2, 2, 2));

    /**
     * The view this label belongs to, may be <code>null</code>.
     */
    private final ValueView<?> owner;

    private boolean active;
    private boolean highlighted;
    private boolean readOnly;
    private boolean ineffective;

    private Font highlightFont;
    private Font normalFont;

    /** Creates a label without owner. */
    public ViewLabel() {
	this(null);
    }

    public ViewLabel(ValueView<?> owner) {
	this.owner = owner;

	setForeground(NORMAL_TEXT_COLOR);
	setHorizontalAlignment(SwingConstants.CENTER);
	setVerticalAlignment(SwingConstants.CENTER);

	setBorder(getNormalBorder());
	setOpaque(true);
	setBackground(LafConstants.VIEW_LABEL_NORMAL_BG_COLOR);
	setFocusable(true);
	// paintComponent draws the focus mark only while isFocusOwner is true, so a repaint is needed
	// on every focus change for the mark to appear or vanish.
	addFocusListener(new FocusListener() {

	    public void focusGained(FocusEvent e) {
		ViewLabel.this.repaint();
	    }

	    public void focusLost(FocusEvent e) {
		ViewLabel.this.repaint();
	    }
	});

    }

    /**
     * Returns the view related to this label or <code>null</code> if this label has no relation to some ValueView.
     */
    public ValueView<?> getOwner() {
	return owner;
    }

    @Override
    public void setEnabled(boolean enabled) {
	super.setEnabled(enabled);
	// Disabling switches to the disabled border and a transparent background; enabling again
	// restores the look from the current flags.
	updateBackgroundDecoration();
    }

    protected Border getNormalBorder() {
	return DEFAULT_NORMAL_BORDER;
    }

    /**
     * Same border as the normal state here; read-only is shown by background color only, unless a
     * subclass overrides this.
     */
    protected Border getReadOnlyBorder() {
	return DEFAULT_NORMAL_BORDER;
    }

    protected Border getDisabledBorder() {
	return DEFAULT_DISABLED_BORDER;
    }

    protected Border getActiveBorder() {
	return DEFAULT_ACTIVE_BORDER;
    }

    @Override
    protected void paintComponent(Graphics g) {
	Graphics2D g2 = (Graphics2D) g;
	g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);

	super.paintComponent(g);

	// mark the focused label in the upper left corner
	if (isEnabled() && isFocusOwner()) {
	    // Drawing goes to a copy so the color and stroke set below do not stay on the Graphics
	    // passed in.
	    g2 = (Graphics2D) g2.create();
	    g2.setColor(LafConstants.HIGHLIGHT_COLOR);
	    g2.setStroke(new BasicStroke(2));
	    // A 2-pixel-wide diagonal from (0,0) to (5,5) in the top left corner.
	    g2.drawLine(0, 0, 5, 5);
	}

    }

    public boolean isActive() {
	return active;
    }

    public void setActive(boolean active) {
	if (this.active != active) {
	    this.active = active;

	    updateBackgroundDecoration();
	}
    }

    public boolean isHighlighted() {
	return highlighted;
    }

    public void setHighlighted(boolean highlighted) {
	if (this.highlighted != highlighted) {
	    this.highlighted = highlighted;
	    setForeground(highlighted ? HIGHLIGHT_TEXT_COLOR : NORMAL_TEXT_COLOR);
	    // super.setFont is required because this class's own setFont ignores every call.
	    super.setFont(highlighted ? getHighlightFont() : getNormalFont());
	}
    }

    public boolean isReadOnly() {
	return readOnly;
    }

    public void setReadOnly(boolean readOnly) {
	if (this.readOnly != readOnly) {
	    this.readOnly = readOnly;
	    // A read-only label cannot take focus, so it never shows the focus mark.
	    setFocusable(!readOnly);
	    updateBackgroundDecoration();
	}
    }

    public boolean isIneffective() {
	return ineffective;
    }

    public void setIneffective(boolean ineffective) {
	if (this.ineffective != ineffective) {
	    this.ineffective = ineffective;
	    updateBackgroundDecoration();
	}
    }

    /**
     * Background precedence is ineffective, then active, then read-only, then normal; the border
     * checks only active, then read-only. Example: active and ineffective together give the
     * ineffective background with the active border. When disabled, every flag is ignored.
     */
    private void updateBackgroundDecoration() {
	if (isEnabled()) {
	    if (ineffective) {
		setBackground(LafConstants.VIEW_LABEL_INEFFECTIVE_BG_COLOR);
	    } else if (active) {
		setBackground(LafConstants.VIEW_LABEL_ACTIVE_BG_COLOR);
	    } else if (readOnly) {
		setBackground(LafConstants.VIEW_LABEL_READ_ONLY_BG_COLOR);
	    } else {
		setBackground(LafConstants.VIEW_LABEL_NORMAL_BG_COLOR);
	    }

	    if (active) {
		setBorder(getActiveBorder());
	    } else if (readOnly) {
		setBorder(getReadOnlyBorder());
	    } else {
		setBorder(getNormalBorder());
	    }

	    // Needed because a disabled phase left the label transparent.
	    setOpaque(true);
	} else {
	    setBorder(getDisabledBorder());
	    setOpaque(false);
	}
    }

    /**
     * Does nothing; use {@link #setDraggerText(String)} instead.
     */
    @Deprecated
    @Override
    public void setText(String text) {
    }

    /**
     * Does nothing; the font is managed by the label itself depending on the highlighted state.
     */
    @Deprecated
    @Override
    public void setFont(Font font) {
    }

    public void setDraggerText(String text) {
	super.setText(text);
    }

    private Font getHighlightFont() {
	if (highlightFont == null) {
	    FontConfiguration fontConfiguration = Lookup.getDefault().lookup(FontConfiguration.class);
	    if (fontConfiguration == null) {
		// Without a configuration the current font is returned uncached, so later calls retry the
		// lookup and highlighting leaves the font unchanged.
		return super.getFont();
	    }

	    // Bold is derived from the configured default font, not from the label's current font.
	    highlightFont = fontConfiguration.getDefaultFont().deriveFont(Font.BOLD);
	}
	return highlightFont;
    }

    private Font getNormalFont() {
	if (normalFont == null) {
	    FontConfiguration fontConfiguration = Lookup.getDefault().lookup(FontConfiguration.class);
	    if (fontConfiguration == null) {
		return super.getFont();
	    }

	    normalFont = fontConfiguration.getDefaultFont();
	}

	return normalFont;
    }

}
