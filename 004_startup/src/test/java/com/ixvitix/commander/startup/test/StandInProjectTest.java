/*
 * Runs one end-to-end scenario against a StandInProject. The Commander sets an attribute and the
 * test waits for the player's model to show it. A second raw socket client sets another attribute
 * that the Commander must mirror, a command resets both, and closing must leave the project not
 * open. Checks that lag behind the network go through await.
 */
package com.ixvitix.commander.startup.test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.ixvitix.api.model.control.ControlAttribute;
import com.ixvitix.api.model.control.ControlUtils;
import com.ixvitix.api.paths.ControlModelPathBuilder;
import com.ixvitix.api.paths.shared.SharedControlModelPathBuilder;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;

import org.junit.jupiter.api.Test;

/**
 * The Commander connects to the player through its ConnectionManager, DefaultConnectionProject and
 * ConnectionStateInterceptor, mirrors the player's model, sends a change, receives another client's change,
 * sends a command and disconnects.
 */
class StandInProjectTest {

    /**
     * Polls every 20 ms for up to 5 seconds, then checks once more outside the loop, so a timeout
     * fails as an assertion rather than returning quietly.
     */
    private static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 5000;
        while (!StandInProject.onEdt(condition) && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertEquals(true, StandInProject.onEdt(condition));
    }

    @Test
    void connectsSendsReceivesAndDisconnects() throws Exception {
        StandInProject s = StandInProject.connect();
        try (s) {
            ControlModelPathBuilder paths = SharedControlModelPathBuilder.getInstance();
            ControlAttribute<Double> x = ControlUtils.softResolveAttribute(s.project.getControlModel(),
                    paths.getLayer(0).getComposition().getX(), Double.class);
            ControlAttribute<Double> intensity = ControlUtils.softResolveAttribute(s.project.getControlModel(),
                    paths.getLayer(0).getComposition().getIntensity(), Double.class);
            StandInProject.onEdt(() -> { x.setValue(12.5); return null; });
            // The test expects layer index 0 of the path builder to appear as layer1 in the
            // player's model.
            await(() -> s.player.model().get("layer1").attr("composition", "x").joined().equals("12.5"));

            try (Socket other = new Socket("127.0.0.1", s.player.textPort())) {
                PrintWriter out = new PrintWriter(other.getOutputStream(), true, StandardCharsets.UTF_8);
                BufferedReader in = new BufferedReader(new InputStreamReader(other.getInputStream(), StandardCharsets.UTF_8));
                out.println("HELLO client=other proto=1.0.0 minproto=1.0.0 dataproto=1 impl=3.6.0");
                // The greeting reply is read and dropped, so the SET goes out only after the
                // handshake is answered.
                in.readLine();
                out.println("#1 SET layer1 composition intensity=0.25");
                await(() -> intensity.getValue() == 0.25);
            }

            s.project.getConnection().sendCommand("dmxreset");
            // The test expects dmxreset to return x to 0.0 and intensity to 1.0.
            await(() -> x.getValue() == 0.0 && intensity.getValue() == 1.0);
        }
        // The try-with-resources above closed the project, even if a check inside had failed.
        assertFalse(s.project.isOpen());
    }
}
