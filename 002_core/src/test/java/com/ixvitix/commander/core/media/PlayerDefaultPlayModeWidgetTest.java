/*
 * Checks that pressing a play mode button in the player widget selects that mode, disables its
 * button and fires one action event to listeners.
 */
package com.ixvitix.commander.core.media;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.ixvitix.api.model.media.DefaultPlayMode;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JToggleButton;

import org.junit.jupiter.api.Test;

/** In player mode a play mode cell is changed by pressing the mode's button. */
class PlayerDefaultPlayModeWidgetTest {

    @Test
    void pressingAButtonChoosesItsModeAndTellsTheEditor() {
        PlayerDefaultPlayModeWidget widget = new PlayerDefaultPlayModeWidget();
        widget.setDefaultPlayMode(DefaultPlayMode.values()[0]);
        // Called after setting the mode, so the button of the current mode is the disabled one.
        widget.setButtonEnabledness();
        List<DefaultPlayMode> told = new ArrayList<>();
        widget.addActionListener(e -> told.add(widget.getDefaultPlayMode()));

        // Takes buttons by component position, which assumes they follow the enum's order.
        JToggleButton first = (JToggleButton) widget.getComponent(0);
        JToggleButton last = (JToggleButton) widget.getComponent(widget.getComponentCount() - 1);
        assertFalse(first.isEnabled());
        // doClick(0) presses and releases at once, with no delay.
        last.doClick(0);

        DefaultPlayMode lastMode = DefaultPlayMode.values()[DefaultPlayMode.values().length - 1];
        // Exactly one event is fired, and by then the widget already reports the last mode.
        assertEquals(List.of(lastMode), told);
        assertFalse(last.isEnabled());
        assertFalse(first.isSelected());
    }
}
