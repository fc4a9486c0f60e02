// Stand-in for the player: a written trigger attribute runs a simulated wait→fade→hold timer with TRANS lines.
package standin.player;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import standin.player.Model.Attr;
import standin.player.Model.Obj;

/**
 * The playbacks are the objects {@code stackN} and {@code cue_playbackN}: a trigger written on them plays the
 * selected cue's timing (from the cue database), sets their play_state (if they have one) to 1 while it runs and
 * to 0 when it is done, and a stack then selects its next entry.
 */
final class Transitions {

    private final Player player;
    private final Map<Integer, Run> running = new ConcurrentHashMap<>();

    /** One running timer. */
    private static final class Run {
        final long start = System.nanoTime();
        ScheduledFuture<?> future;
    }

    Transitions(Player player) {
        this.player = player;
    }

    void trigger(Attr trigger) {
        Obj o = trigger.obj;
        Attr playState = o.find("play_state");
        if (!o.name.matches("(stack|cue_playback)\\d+")) {
            Player.LOG.info("trigger " + o.name + " " + trigger.control + " " + trigger.name + " (no playback)");
            return;
        }
        long[] t = player.cues.timing(o);
        Run run = new Run();
        stop(o);
        if (playState != null) {
            player.apply(playState, "1");
        }
        synchronized (run) {
            running.put(o.id, run);
            run.future = player.timers.scheduleAtFixedRate(() -> tick(o, playState, run, t), 0,
                    player.options.tickMs, TimeUnit.MILLISECONDS);
        }
    }

    private void tick(Obj o, Attr playState, Run run, long[] t) {
        synchronized (run) {
            if (running.get(o.id) != run) {
                run.future.cancel(false);
                return;
            }
        }
        long e = System.nanoTime() - run.start;
        long wait = Math.min(e, t[0]);
        long fade = Math.min(Math.max(0, e - t[0]), t[1]);
        long hold = Math.min(Math.max(0, e - t[0] - t[1]), t[2]);
        boolean done = e >= t[0] + t[1] + t[2];
        String state = done ? "done" : e < t[0] ? "waiting" : e < t[0] + t[1] ? "fading" : "holding";
        player.text.broadcast(List.of("TRANS " + o.id + " state=" + state + " wait=" + wait + "/" + t[0] + " fade="
                + fade + "/" + t[1] + " hold=" + hold + "/" + t[2]));
        if (done) {
            running.remove(o.id, run);
            run.future.cancel(false);
            if (playState != null) {
                player.apply(playState, "0");
            }
            advance(o);
        }
    }

    /** A stack playback moves its selection to the next entry of the stack, when there is one. */
    private void advance(Obj o) {
        Attr stack = o.find("cue_stack");
        Attr major = o.find("major");
        Attr minor = o.find("minor");
        if (stack != null && major != null && minor != null) {
            long[] next = player.cues.next((long) stack.number(0), (long) major.number(0), (long) minor.number(0));
            if (next != null) {
                player.apply(List.of(major, minor),
                        List.of(new String[] {Long.toString(next[0])}, new String[] {Long.toString(next[1])}));
            }
        }
    }

    private void stop(Obj o) {
        Run r = running.remove(o.id);
        if (r != null) {
            synchronized (r) {
                r.future.cancel(false);
            }
        }
    }

    void stopAll() {
        running.keySet().forEach(id -> stop(player.model.get(id)));
    }
}
