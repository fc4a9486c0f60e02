package com.ixvitix.commander.startup.housesync;

import static com.ixvitix.commander.startup.test.StandInProject.onEdt;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixvitix.commander.housesync.control.GenlockPanel;
import com.ixvitix.commander.housesync.control.GenlockResyncAction;
import com.ixvitix.commander.startup.test.StandInProject;

import java.awt.Component;
import java.awt.Container;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

/** The framelock delay typed in the genlock panel and the resync command reach the player. */
class HousesyncJobsTest {

    @Test
    void framelockDelayAndResync() throws Exception {
        // Copy-on-write so the polling loop can stream the list while messages are still being
        // added.
        List<String> commands = new CopyOnWriteArrayList<>();
        Handler handler = new Handler() {
            @Override
            public void publish(LogRecord r) {
                commands.add(r.getMessage());
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        };
        // Registered before connecting, so every command the player logs during the test is
        // collected.
        Logger.getLogger("standin.player").addHandler(handler);
        try (StandInProject s = StandInProject.connect()) {
            onEdt(() -> {
                GenlockPanel panel = new GenlockPanel(s.project);
                field(panel).setText("2500");
                new GenlockResyncAction(s.project).actionPerformed(null);
                return null;
            });
            long end = System.currentTimeMillis() + 5000;
            // Leaves as soon as the delay reads 2500 and a resync command has been logged, or at
            // the deadline. The assertions below then report which part is missing; the second
            // prints all collected messages.
            while (!("2500".equals(s.player.model().get("gpu1").attr("framelock", "requested_delay").joined())
                    && commands.stream().anyMatch(m -> m.endsWith(": parse gpu1 gsync resync")))
                    && System.currentTimeMillis() < end) {
                Thread.sleep(20);
            }
            assertEquals("2500", s.player.model().get("gpu1").attr("framelock", "requested_delay").joined());
            // Messages carry a prefix before the colon, so only the ending is matched.
            assertTrue(commands.stream().anyMatch(m -> m.endsWith(": parse gpu1 gsync resync")), commands.toString());
        } finally {
            Logger.getLogger("standin.player").removeHandler(handler);
        }
    }

    /** The panel's only text field: the requested delay. */
    private static JTextField field(Container c) {
        // Depth-first: the first text field in component order wins, nested containers included.
        // With none it returns null and setText above throws.
        for (Component child : c.getComponents()) {
            if (child instanceof JTextField) {
                return (JTextField) child;
            }
            if (child instanceof Container) {
                JTextField f = field((Container) child);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }
}
