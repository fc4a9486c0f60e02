// Stand-in for the player: the timecode generators tcgN run their sync timecode between in and out on request.
package standin.player;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import standin.player.Model.Attr;
import standin.player.Model.Obj;

/**
 * {@code tcgN control play_state_req} 1 (play) or 3 (restart from in) runs {@code sync timecode} in real time,
 * 2 pauses, 0 stops and goes back to in; {@code info play_state} follows. At out, {@code end_action} 0 stops,
 * 1 holds (paused at out), 2 loops. {@code control seek} sets the timecode.
 */
final class Generators {

    private final Player player;
    private final Map<Integer, ScheduledFuture<?>> running = new ConcurrentHashMap<>();

    Generators(Player player) {
        this.player = player;
    }

    /** A client's committed change. */
    void changed(Attr a) {
        Obj o = a.obj;
        if (!o.name.matches("tcg\\d+") || !a.control.equals("control")) {
            return;
        }
        if (a.name.equals("seek")) {
            player.apply(o.attr("sync", "timecode"), Long.toString((long) a.number(0)));
        } else if (a.name.equals("play_state_req")) {
            request(o, (long) a.number(0));
        }
    }

    private void request(Obj o, long req) {
        stop(o);
        Attr timecode = o.attr("sync", "timecode");
        long in = (long) o.attr("control", "in").number(0);
        long out = (long) o.attr("control", "out").number(0);
        if (req == 1 || req == 3) {
            if (req == 3 || timecode.number(0) >= out || timecode.number(0) < in) {
                player.apply(timecode, Long.toString(in));
            }
            player.apply(o.attr("info", "play_state"), "1");
            long[] last = {System.nanoTime()};
            long tick = player.options.tickMs;
            running.put(o.id, player.timers.scheduleAtFixedRate(() -> tick(o, last), tick, tick, TimeUnit.MILLISECONDS));
        } else {
            player.apply(o.attr("info", "play_state"), req == 2 ? "2" : "0");
            if (req == 0) {
                player.apply(timecode, Long.toString(in));
            }
        }
    }

    private void tick(Obj o, long[] last) {
        long now = System.nanoTime();
        synchronized (player.model) {
            long in = (long) o.attr("control", "in").number(0);
            long out = (long) o.attr("control", "out").number(0);
            long t = (long) o.attr("sync", "timecode").number(0) + now - last[0];
            last[0] = now;
            if (t >= out) {
                long end = (long) o.attr("control", "end_action").number(0);
                if (end == 2 && out > in) {
                    t = in + (t - out) % (out - in);
                } else {
                    stop(o);
                    t = end == 1 ? out : in;
                    player.apply(o.attr("info", "play_state"), end == 1 ? "2" : "0");
                }
            }
            player.apply(o.attr("sync", "timecode"), Long.toString(t));
        }
    }

    private void stop(Obj o) {
        ScheduledFuture<?> f = running.remove(o.id);
        if (f != null) {
            f.cancel(false);
        }
    }

    void stopAll() {
        running.keySet().forEach(id -> stop(player.model.get(id)));
    }
}
