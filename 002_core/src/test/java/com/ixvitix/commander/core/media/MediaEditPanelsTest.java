/*
 * Drives the text and SPX media edit panels through their setters and counts the problems
 * validateInput reports. An empty list means the dialog may accept the input.
 */
package com.ixvitix.commander.core.media;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixvitix.api.model.media.SpxLayers;
import com.ixvitix.api.model.media.SpxMedia;

import org.junit.jupiter.api.Test;

/** The text and SPX media dialogs close only on input the media can take. */
class MediaEditPanelsTest {

    @Test
    void textPanelReportsEachUnusableField() {
        EditTextMediaPanel panel = new EditTextMediaPanel();
        panel.setText("Hello");
        panel.setFontSize(48);
        panel.setScrollSpeed(0);
        panel.setPreferredWidth(1920);
        panel.setPreferredHeight(200);
        // Text, font size 48, scroll speed 0 and a 1920 by 200 size all pass.
        assertTrue(panel.validateInput().isEmpty());

        // Four bad fields give four problems: blank text, zero font size, negative scroll speed
        // and negative width. The height of 200 is still valid.
        panel.setText("  ");
        panel.setFontSize(0);
        panel.setScrollSpeed(-1);
        panel.setPreferredWidth(-5);
        assertEquals(4, panel.validateInput().size(), panel.validateInput().toString());
    }

    @Test
    void spxPanelTakesOneLayerOrARangeWithinTheLimits() {
        EditSpxMediaPanel panel = new EditSpxMediaPanel();
        panel.setSpxResolution(1920, 1080);
        panel.setSpxLayers(SpxLayers.range(2, 5));
        panel.setSpxProgramOrPreview(SpxMedia.ProgramOrPreview.PREVIEW);
        assertTrue(panel.validateInput().isEmpty());
        assertEquals(SpxLayers.range(2, 5), panel.getSpxLayers());
        assertEquals(SpxMedia.ProgramOrPreview.PREVIEW, panel.getSpxProgramOrPreview());

        // A zero width alone gives exactly one problem.
        panel.setSpxResolution(0, 1080);
        assertEquals(1, panel.validateInput().size());
        // The resolution is restored first, so the single problem below comes from the missing
        // layers alone.
        panel.setSpxResolution(1920, 1080);
        panel.setSpxLayers(null);
        assertEquals(1, panel.validateInput().size());
    }
}
