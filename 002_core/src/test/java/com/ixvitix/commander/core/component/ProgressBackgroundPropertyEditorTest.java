/*
 * Wraps the standard Double property editor in ProgressBackgroundPropertyEditor. It checks that
 * text set on the wrapper reaches the wrapped editor, then paints half progress into a 100 by 10
 * image and samples the bottom row on each side of the midpoint.
 */
package com.ixvitix.commander.core.component;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import com.ixvitix.commander.core.laf.LafConstants;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.beans.PropertyEditor;
import java.beans.PropertyEditorManager;

import org.junit.jupiter.api.Test;

/** A running cue's wait, fade or hold cell fills up to its progress; editing still reaches the real editor. */
class ProgressBackgroundPropertyEditorTest {

    @Test
    void paintsProgressAndDelegatesEditing() {
        PropertyEditor timeEditor = PropertyEditorManager.findEditor(Double.class);
        ProgressBackgroundPropertyEditor editor = new ProgressBackgroundPropertyEditor(timeEditor);
        editor.setAsText("2.5");
        assertEquals(2.5, timeEditor.getValue());

        editor.setProgress(0.5);
        BufferedImage image = new BufferedImage(100, 10, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        editor.paintValue(g, new Rectangle(0, 0, 100, 10));
        g.dispose();
        // At progress 0.5 over a 100-pixel cell the fill ends near x=50, so x=45 must have the
        // dark progress colour and x=55 must not.
        assertEquals(LafConstants.PROGRESS_DARK_COLOR.getRGB(), image.getRGB(45, 9));
        assertNotEquals(LafConstants.PROGRESS_DARK_COLOR.getRGB(), image.getRGB(55, 9));
    }
}
