package com.ixvitix.commander.core.util;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.openide.util.lookup.ServiceProvider;

/**
 * Common beat for flashing GUI elements, so all of them flash in step: the state flips every
 * half second and listeners get a "state" change on the EDT. The beat runs only while someone
 * listens.
 */
@ServiceProvider(service = GuiFlashPacemaker.class)
public class GuiFlashPacemaker {

    public static final String PROPERTY_STATE = "state";

    private static final int HALF_PERIOD_MS = 500;

    private final PropertyChangeSupport pcs = new PropertyChangeSupport(this);
    private final Timer timer;
    private boolean state;

    public GuiFlashPacemaker() {
        // A Swing Timer fires on the EDT, so flip and its listeners run there.
        timer = new Timer(HALF_PERIOD_MS, e -> flip());
    }

    private void flip() {
        state = !state;
        // !state is the value before the flip; the two booleans differ, so the event always fires.
        pcs.firePropertyChange(PROPERTY_STATE, !state, state);
    }

    /**
     * True in the "on" half of the beat.
     */
    public boolean getState() {
        return state;
    }

    /**
     * The first listener starts the beat with a change to the "on" half.
     */
    public void addPropertyChangeListener(PropertyChangeListener listener) {
        pcs.addPropertyChangeListener(listener);
        // Timer start and stop happen only on the EDT, so a listener added from another thread may
        // see the beat start a little later.
        onEdt(this::updateTimer);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
        pcs.removePropertyChangeListener(listener);
        onEdt(this::updateTimer);
    }

    private static void onEdt(Runnable task) {
        if (SwingUtilities.isEventDispatchThread()) {
            task.run();
        } else {
            SwingUtilities.invokeLater(task);
        }
    }

    private void updateTimer() {
        // The listeners are counted when the task runs, so queued adds and removes leave the timer
        // matching the final count.
        boolean listened = pcs.getPropertyChangeListeners().length > 0;
        if (listened && !timer.isRunning()) {
            timer.start();
            // An immediate flip from the off state, so the first listener gets "on" without
            // waiting half a period.
            flip();
        } else if (!listened && timer.isRunning()) {
            timer.stop();
            // Back to off without an event, so the next start flips to on.
            state = false;
        }
    }
}
