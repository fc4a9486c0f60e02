/*
 * Decorates a property editor so the property sheet paints a progress bar behind the value, while
 * every other PropertyEditor call is forwarded unchanged to the wrapped editor. Callers store a
 * progress value, possibly from another thread, and repaint the cell; paintValue reads it once,
 * clamps it, fills the bar and then draws the delegate's value on top.
 */
package com.ixvitix.commander.core.component;

import com.ixvitix.commander.core.laf.LafConstants;

import java.awt.Color;
import java.awt.Component;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.beans.PropertyChangeListener;
import java.beans.PropertyEditor;

import org.openide.explorer.propertysheet.ExPropertyEditor;
import org.openide.explorer.propertysheet.PropertyEnv;

/**
 * Wraps a property editor and paints its value over a bar that fills the cell up to a progress
 * from 0 to 1, e.g. the running part of a cue's wait, fade or hold. Editing goes to the wrapped
 * editor.
 */
public class ProgressBackgroundPropertyEditor implements ExPropertyEditor {

    private static final Color PROGRESS_COLOR = LafConstants.PROGRESS_DARK_COLOR;

    private final PropertyEditor delegate;
    /**
     * Volatile, so a value written by one thread is seen by the thread that paints the cell.
     */
    private volatile double progress;

    public ProgressBackgroundPropertyEditor(PropertyEditor delegate) {
        this.delegate = delegate;
    }

    public double getProgress() {
        return progress;
    }

    /**
     * Values outside 0 to 1 are clamped when painted. The caller repaints the cell.
     */
    public void setProgress(double progress) {
        this.progress = progress;
    }

    @Override
    public boolean isPaintable() {
        // Always true, so the sheet calls paintValue and the bar is drawn even when the delegate
        // cannot paint itself.
        return true;
    }

    @Override
    public void paintValue(Graphics g, Rectangle box) {
        // The child graphics is translated to the box origin and clipped to it, so all drawing
        // below uses 0,0 as the cell corner; it is disposed in finally so the caller's graphics
        // keep their color.
        Graphics g2 = g.create(box.x, box.y, box.width, box.height);
        try {
            double clamped = Math.max(0d, Math.min(1d, progress));
            // E.g. width 120 and progress 0.25 give 30 filled pixels; 1.7 clamps to 1 and fills
            // all 120; a negative value gives 0 and no bar at all.
            int filled = (int) Math.round(box.width * clamped);
            if (filled > 0) {
                // The current color is the text color set by the sheet; it is restored after the
                // fill so the value is not drawn in the bar color.
                Color textColor = g2.getColor();
                g2.setColor(PROGRESS_COLOR);
                g2.fillRect(0, 0, filled, box.height);
                g2.setColor(textColor);
            }
            if (delegate.isPaintable()) {
                // The rectangle starts at 0,0 because g2 is already translated; passing box itself
                // would shift the value a second time.
                delegate.paintValue(g2, new Rectangle(0, 0, box.width, box.height));
            } else {
                String text = delegate.getAsText();
                if (text != null) {
                    FontMetrics metrics = g2.getFontMetrics();
                    // Centers the text line vertically: height 20, font height 14 and ascent 11
                    // give (20 - 14) / 2 + 11 = 14; the text starts 2 pixels from the left.
                    int baseline = (box.height - metrics.getHeight()) / 2 + metrics.getAscent();
                    g2.drawString(text, 2, baseline);
                }
            }
        } finally {
            g2.dispose();
        }
    }

    @Override
    public void attachEnv(PropertyEnv env) {
        // The environment reaches only delegates that accept one; for a plain PropertyEditor it is
        // dropped.
        if (delegate instanceof ExPropertyEditor) {
            ((ExPropertyEditor) delegate).attachEnv(env);
        }
    }

    @Override
    public void setValue(Object value) {
        delegate.setValue(value);
    }

    @Override
    public Object getValue() {
        return delegate.getValue();
    }

    @Override
    public String getJavaInitializationString() {
        return delegate.getJavaInitializationString();
    }

    @Override
    public String getAsText() {
        return delegate.getAsText();
    }

    @Override
    public void setAsText(String text) {
        delegate.setAsText(text);
    }

    @Override
    public String[] getTags() {
        return delegate.getTags();
    }

    @Override
    public Component getCustomEditor() {
        return delegate.getCustomEditor();
    }

    @Override
    public boolean supportsCustomEditor() {
        return delegate.supportsCustomEditor();
    }

    @Override
    public void addPropertyChangeListener(PropertyChangeListener listener) {
        delegate.addPropertyChangeListener(listener);
    }

    @Override
    public void removePropertyChangeListener(PropertyChangeListener listener) {
        delegate.removePropertyChangeListener(listener);
    }
}
