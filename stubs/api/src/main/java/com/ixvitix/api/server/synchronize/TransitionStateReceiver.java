// Replacement of com.ixvitix.api, written from the Commander's calls.
package com.ixvitix.api.server.synchronize;

import com.ixvitix.api.concurrent.serial.SerialAccessQueue;
import com.ixvitix.api.cue.CueStackAddress;
import com.ixvitix.api.cue.CueStackEntryKey;
import com.ixvitix.api.cue.transition.PlaybackTransition;
import com.ixvitix.api.cue.transition.PlaybackTransitionKey;
import com.ixvitix.api.cue.transition.PlaybackTransitionManager;
import com.ixvitix.api.model.control.ControlAttribute;
import com.ixvitix.api.model.control.ControlTree;
import com.ixvitix.api.model.control.ControlUtils;
import com.ixvitix.api.model.control.path.ControlPath;
import com.ixvitix.api.model.control.path.ControlPathElementImpl;
import com.ixvitix.api.model.control.path.ControlPathImpl;
import com.ixvitix.api.model.control.path.IndexedControlPathElement;
import com.ixvitix.api.model.control.path.rewrite.ControlPathRewriteRule;
import com.ixvitix.api.model.control.transition.TransitionState;
import com.ixvitix.api.server.connection.ServerConnection;
import com.ixvitix.api.server.message.ServerMessage;
import com.ixvitix.api.server.message.ServerMessageHandler;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Follows the stack playbacks' transitions: {@code TRANS <objectId> state=<waiting|fading|holding|done>
 * wait=<elapsed>/<total> fade=… hold=…} (ns). The object's name (from {@code ENUM_OBJECTS}, read at start) goes
 * through the unrooted rewrite rule; only {@code cue_system.stack_playbacks[i]} are followed. A run starts at the
 * first line after the previous run ended, for the entry the playback selects in the model at that moment.
 */
public class TransitionStateReceiver {

    private static final Logger log = LoggerFactory.getLogger(TransitionStateReceiver.class);
    private static final long TIMEOUT_MS = 10000;
    private static final ControlPath STACK_PLAYBACKS = new ControlPathImpl("cue_system.stack_playbacks");

    private final ServerConnection connection;
    private final SerialAccessQueue queue;
    private final ControlTree model;
    private final PlaybackTransitionManager manager;
    private final ControlPathRewriteRule rule;
    private final ServerMessageHandler handler = this::handle;
    private final Map<Integer, Integer> playbackOfObject = new HashMap<>();
    private final Map<Integer, PlaybackTransition> runs = new HashMap<>();
    private volatile boolean started;

    public TransitionStateReceiver(ServerConnection connection, SerialAccessQueue queue, ControlTree model,
            PlaybackTransitionManager manager, ControlPathRewriteRule rule) {
        this.connection = connection;
        this.queue = queue;
        this.model = model;
        this.manager = manager;
        this.rule = rule;
    }

    public synchronized void start() {
        if (started) {
            return;
        }
        for (String line : connection.requestLines("ENUM_OBJECTS", "", TIMEOUT_MS)) {
            String[] w = line.split(" ");
            if (w.length == 3 && w[0].equals("OBJ")) {
                ControlPath path = rule.rewrite(new ControlPathImpl(new ControlPathElementImpl(w[2])));
                if (path != null && path.getLength() == 2 && path.getParentPath().equals(STACK_PLAYBACKS.getParentPath())
                        && path.getLastPathElement() instanceof IndexedControlPathElement e
                        && e.getNodeName().equals("stack_playbacks")) {
                    playbackOfObject.put(Integer.parseInt(w[1]), e.getIndex());
                }
            }
        }
        started = true;
        connection.addMessageHandler(handler, BufferingChangeReceiver.PRIORITY);
    }

    public synchronized void stop() {
        if (started) {
            started = false;
            connection.removeMessageHandler(handler);
        }
    }

    private boolean handle(ServerMessage m) {
        if (!m.getVerb().equals("TRANS")) {
            return false;
        }
        String[] w = m.getWords();
        try {
            Integer playback = playbackOfObject.get(Integer.parseInt(w[0]));
            if (playback == null) {
                return true;
            }
            Map<String, String> f = new HashMap<>();
            for (int i = 1; i < w.length; i++) {
                int eq = w[i].indexOf('=');
                f.put(w[i].substring(0, eq), w[i].substring(eq + 1));
            }
            TransitionState state = switch (f.get("state")) {
                case "waiting" -> TransitionState.WAIT;
                case "fading" -> TransitionState.FADE;
                case "holding" -> TransitionState.HOLD;
                case "done" -> TransitionState.DONE;
                default -> throw new IllegalArgumentException("Unknown state " + f.get("state"));
            };
            long[] elapsed = new long[3];
            long[] total = new long[3];
            String[] stages = {"wait", "fade", "hold"};
            for (int i = 0; i < 3; i++) {
                String[] et = f.get(stages[i]).split("/");
                elapsed[i] = Long.parseLong(et[0]) / 1_000_000L;
                total[i] = Long.parseLong(et[1]) / 1_000_000L;
            }
            queue.invokeLater(() -> apply(playback, state, elapsed, total));
        } catch (RuntimeException e) {
            log.warn("Malformed transition line [" + m + "]", e);
        }
        return true;
    }

    private void apply(int playback, TransitionState state, long[] elapsed, long[] total) {
        if (!started) {
            return;
        }
        PlaybackTransition run = runs.get(playback);
        if (run == null || TransitionState.isTransitionDone(run.getState())) {
            CueStackEntryKey entry = selectedEntry(playback);
            if (entry == null) {
                return;
            }
            run = manager.startTransition(new PlaybackTransitionKey(playback, entry));
            runs.put(playback, run);
        }
        run.update(state, elapsed, total);
    }

    /** The stack and entry the playback selects in the model; null when the model lacks them. */
    private CueStackEntryKey selectedEntry(int playback) {
        ControlPath select = STACK_PLAYBACKS.indexedPath(playback).append(new ControlPathElementImpl("select"));
        Long stack = value(select, "cue_stack");
        Long major = value(select, "major");
        Long minor = value(select, "minor");
        if (stack == null || major == null || minor == null) {
            return null;
        }
        return new CueStackEntryKey(stack.intValue(), new CueStackAddress(major.intValue(), minor.intValue()));
    }

    private Long value(ControlPath select, String name) {
        ControlAttribute<Long> a = ControlUtils.softResolveAttribute(model,
                select.append(new ControlPathElementImpl(name)), Long.class);
        return a == null ? null : a.getValue();
    }
}
