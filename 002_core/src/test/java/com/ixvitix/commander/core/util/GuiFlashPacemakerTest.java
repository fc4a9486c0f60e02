/*
 * Checks that the pacemaker is registered in the default lookup, that it beats on the event thread
 * while a listener is attached, and that it stops, in the false state, once the listener is
 * removed.
 */
package com.ixvitix.commander.core.util;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.beans.PropertyChangeListener;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.openide.util.Lookup;

/** A layer in error flashes: the shared pacemaker is found in the lookup and beats on the EDT while listened to. */
class GuiFlashPacemakerTest {

    @Test
    void beatsOnEdtOnlyWhileListenedTo() throws Exception {
        GuiFlashPacemaker pacemaker = Lookup.getDefault().lookup(GuiFlashPacemaker.class);
        assertNotNull(pacemaker);
        List<Boolean> beats = new CopyOnWriteArrayList<>();
        // Checks each beat runs on the event thread and records the state at that beat.
        PropertyChangeListener listener = evt -> {
            assertTrue(SwingUtilities.isEventDispatchThread());
            beats.add(pacemaker.getState());
        };
        // The listener is added and removed on the event thread.
        SwingUtilities.invokeAndWait(() -> pacemaker.addPropertyChangeListener(listener));
        // 1200 ms must be long enough for at least two beats.
        Thread.sleep(1200);
        SwingUtilities.invokeAndWait(() -> pacemaker.removePropertyChangeListener(listener));
        int count = beats.size();
        assertTrue(count >= 2, "beats: " + beats);
        // Beats are expected to start with true and then switch to false.
        assertTrue(beats.get(0));
        assertFalse(beats.get(1));
        // 700 ms after removal no further beat may arrive, and the state must be left false.
        Thread.sleep(700);
        assertTrue(beats.size() == count && !pacemaker.getState());
    }
}
