package com.ixvitix.commander.startup.test;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ixvitix.api.model.control.ControlAttribute;
import com.ixvitix.api.model.control.ControlUtils;
import com.ixvitix.api.paths.shared.SharedControlModelPathBuilder;

import org.junit.jupiter.api.Test;

/** B2: the Commander connects to the player and mirrors its model; a change goes to the player. */
class StandInProjectTest {

    @Test
    void connectsAndSendsAChange() throws Exception {
        try (StandInProject s = StandInProject.connect()) {
            ControlAttribute<Double> x = StandInProject.onEdt(() -> ControlUtils.softResolveAttribute(
                    s.project.getControlModel(),
                    SharedControlModelPathBuilder.getInstance().getLayer(0).getComposition().getX(), Double.class));
            StandInProject.onEdt(() -> { x.setValue(12.5); return null; });
            long end = System.currentTimeMillis() + 5000;
            while (!"12.5".equals(s.player.model().get("layer1").attr("composition", "x").joined()) && System.currentTimeMillis() < end) {
                Thread.sleep(20);
            }
            assertEquals("12.5", s.player.model().get("layer1").attr("composition", "x").joined());
        }
    }
}
