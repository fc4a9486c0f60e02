package com.ixvitix.commander.common.property;

import com.ixvitix.api.model.media.impl.NameAndProgress;
import com.ixvitix.commander.common.laf.IxvitixLafConstants;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.beans.PropertyEditorSupport;

/**
 * Read-only editor for a media name with the progress of its running task: the cell shows the
 * text of the value over a bar filled up to the progress (0 to 100) while a task phase is named.
 */
public class TaskProgressPropertyEditor extends PropertyEditorSupport {

    private static final Color PROGRESS_COLOR = IxvitixLafConstants.DEFAULT_CONTROL_COLOR_BRIGHTER_BRIGHTER;

    @Override
    public String getAsText() {
        Object value = getValue();
        return value != null ? value.toString() : "";
    }

    @Override
    public void setAsText(String text) {
        // Any attempt to set text fails, which keeps the property read-only.
        throw new IllegalArgumentException("Read only");
    }

    @Override
    public boolean isPaintable() {
        return true;
    }

    @Override
    public void paintValue(Graphics g, Rectangle r) {
        Object value = getValue();
        // The child Graphics is translated to the cell, so drawing at (0, 0) lands at r.x, r.y; it
        // is disposed in finally, so the caller's Graphics is left as it was.
        Graphics g2 = g.create(r.x, r.y, r.width, r.height);
        try {
            if (value instanceof NameAndProgress && ((NameAndProgress) value).getPhaseName() != null) {
                // Clamped to 0..100, so an out-of-range value gives neither a negative nor an
                // overlong bar.
                int progress = Math.max(0, Math.min(100, ((NameAndProgress) value).getProgress()));
                Color textColor = g2.getColor();
                g2.setColor(PROGRESS_COLOR);
                // Multiplying before dividing keeps integer division from truncating: width 200 at
                // progress 37 fills 200 * 37 / 100 = 74 pixels.
                g2.fillRect(0, 0, r.width * progress / 100, r.height);
                g2.setColor(textColor);
            }
            FontMetrics metrics = g2.getFontMetrics();
            // Centers the text line vertically: height 20, font height 14 and ascent 11 give (20 -
            // 14) / 2 + 11 = 14.
            int baseline = (r.height - metrics.getHeight()) / 2 + metrics.getAscent();
            g2.drawString(getAsText(), 2, baseline);
        } finally {
            g2.dispose();
        }
    }
}
