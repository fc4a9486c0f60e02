// Stand-in for the player: the free-text commands (CMD) and their effects on the model.
package standin.player;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import standin.player.Model.Attr;
import standin.player.Model.Obj;
import standin.player.TextServer.Refused;

/** make_blend, fullscreen, dmxreset, parse, system_bg ixvitix-info, system rm. */
final class Commands {

    static final String SERVER_INFO = "/ixvitix/media/.system/debug/server_info/server_info_";

    private final Player player;
    private final AtomicInteger bgIds = new AtomicInteger();

    Commands(Player player) {
        this.player = player;
    }

    /** Runs one command; returns the payload of the OK reply. */
    String run(String text, TextServer.Session session) throws Refused, IOException {
        Player.LOG.info("CMD from " + session.clientId + ": " + text);
        String[] w = text.trim().split("\\s+");
        switch (w[0]) {
            case "make_blend" -> makeBlend((int) TextServer.number(TextServer.arg(w, 1)));
            case "fullscreen" -> fullscreen(w);
            case "dmxreset" -> {
                player.transitions.stopAll();
                player.generators.stopAll();
                synchronized (player.model) {
                    player.publish("0", player.model.reset());
                }
            }
            case "parse" -> parse(w);
            case "system_bg" -> {
                return systemBg(w, session);
            }
            case "system" -> {
                if (w.length < 3 || !w[1].equals("rm")) {
                    throw new Refused("unknown", "system command " + text);
                }
                player.files.remove(text.trim().substring(text.trim().indexOf("rm ") + 3).trim());
            }
            default -> throw new Refused("unknown", "command " + w[0]);
        }
        return "";
    }

    /** Sets the blend sizes of each display in group N to its overlap with its neighbours in the group. */
    private void makeBlend(int group) throws Refused {
        List<Obj> displays = new ArrayList<>();
        List<double[]> rects = new ArrayList<>();
        synchronized (player.model) {
            for (Obj d : player.model.numbered("display")) {
                Attr g = d.attr("grouping", "group");
                if (g != null && g.number(0) == group) {
                    displays.add(d);
                    rects.add(rect(d));
                }
            }
        }
        if (displays.isEmpty()) {
            throw new Refused("rejected", "no display in group " + group);
        }
        List<Attr> attrs = new ArrayList<>();
        List<String[]> values = new ArrayList<>();
        for (int i = 0; i < displays.size(); i++) {
            double[] d = rects.get(i);
            double left = 0;
            double right = 0;
            double top = 0;
            double bottom = 0;
            for (double[] e : rects) {
                boolean rows = Math.min(d[1] + d[3], e[1] + e[3]) > Math.max(d[1], e[1]);
                boolean cols = Math.min(d[0] + d[2], e[0] + e[2]) > Math.max(d[0], e[0]);
                if (rows && e[0] > d[0] && e[0] < d[0] + d[2]) {
                    right = Math.max(right, d[0] + d[2] - e[0]);
                }
                if (rows && e[0] < d[0] && e[0] + e[2] > d[0]) {
                    left = Math.max(left, e[0] + e[2] - d[0]);
                }
                if (cols && e[1] > d[1] && e[1] < d[1] + d[3]) {
                    bottom = Math.max(bottom, d[1] + d[3] - e[1]);
                }
                if (cols && e[1] < d[1] && e[1] + e[3] > d[1]) {
                    top = Math.max(top, e[1] + e[3] - d[1]);
                }
            }
            Map<String, Double> sizes = new LinkedHashMap<>();
            sizes.put("size_left", left);
            sizes.put("size_right", right);
            sizes.put("size_top", top);
            sizes.put("size_bottom", bottom);
            for (Map.Entry<String, Double> s : sizes.entrySet()) {
                Attr a = displays.get(i).attr("blending", s.getKey());
                if (a != null) {
                    attrs.add(a);
                    values.add(new String[] {number(a, s.getValue())});
                }
            }
        }
        player.apply(attrs, values);
    }

    /** fullscreen layerN d1 d2 … fit|stretch|fill [horizontal]: places the layer over the displays' bounding box. */
    private void fullscreen(String[] w) throws Refused {
        Obj layer = player.model.get(TextServer.arg(w, 1));
        if (layer == null) {
            throw new Refused("unknown", "object " + w[1]);
        }
        double x0 = Double.MAX_VALUE;
        double y0 = Double.MAX_VALUE;
        double x1 = -Double.MAX_VALUE;
        double y1 = -Double.MAX_VALUE;
        double[] first = null;
        int i = 2;
        synchronized (player.model) {
            for (; i < w.length && w[i].matches("\\d+"); i++) {
                Obj d = player.model.get("display" + w[i]);
                if (d == null) {
                    throw new Refused("unknown", "display " + w[i]);
                }
                double[] r = rect(d);
                first = first == null ? r : first;
                x0 = Math.min(x0, r[0]);
                y0 = Math.min(y0, r[1]);
                x1 = Math.max(x1, r[0] + r[2]);
                y1 = Math.max(y1, r[1] + r[3]);
            }
        }
        String fill = TextServer.arg(w, i);
        boolean horizontal = i + 1 < w.length && w[i + 1].equals("horizontal");
        if (first == null || !fill.matches("fit|stretch|fill")) {
            throw new Refused("syntax", "fullscreen layerN d1 … fit|stretch|fill [horizontal]");
        }
        // Display positions are parts of the canvas (the unit square); the layer's x and y are its centre's
        // offset from the canvas centre, and its scale 1 is the canvas width.
        double bw = x1 - x0;
        double bh = y1 - y0;
        double scale = horizontal || fill.equals("stretch") ? bw : fill.equals("fill") ? Math.max(bw, bh) : Math.min(bw, bh);
        double scaleHeight = fill.equals("stretch") ? bh / bw : 1.0;
        List<Attr> attrs = new ArrayList<>();
        List<String[]> values = new ArrayList<>();
        double[] v = {(x0 + x1) / 2 - 0.5, (y0 + y1) / 2 - 0.5, scale, scaleHeight};
        String[] names = {"x", "y", "scale", "scale_height"};
        for (int k = 0; k < names.length; k++) {
            Attr a = layer.attr("composition", names[k]);
            if (a != null) {
                attrs.add(a);
                values.add(new String[] {number(a, v[k])});
            }
        }
        player.apply(attrs, values);
    }

    /**
     * parse objN refresh_displays | parse objN <control> … | parse objN <action> …: the object sends its current
     * state again (its display controls, that control, or all of it).
     */
    private void parse(String[] w) throws Refused {
        Obj o = player.model.get(TextServer.arg(w, 1));
        String what = TextServer.arg(w, 2);
        if (o == null) {
            throw new Refused("unknown", "object " + w[1]);
        }
        List<Attr> attrs = new ArrayList<>();
        synchronized (player.model) {
            boolean isControl = o.controls().stream().anyMatch(c -> c.values().iterator().next().control.equals(what));
            for (Map<String, Attr> c : o.controls()) {
                String control = c.values().iterator().next().control;
                boolean refresh = what.equals("refresh_displays");
                if (refresh ? control.matches("display\\d+") : !isControl || control.equals(what)) {
                    attrs.addAll(c.values());
                }
            }
            player.publish("0", attrs);
        }
    }

    /** system_bg ixvitix-info TOKEN: MSG id=N now, the archive in the FTP tree and MSG bg N ok|fail later. */
    private String systemBg(String[] w, TextServer.Session session) throws Refused {
        if (w.length != 3 || !w[1].equals("ixvitix-info") || !w[2].matches("[A-Za-z0-9_.-]+")) {
            throw new Refused("unknown", "background command " + String.join(" ", w));
        }
        int id = bgIds.incrementAndGet();
        session.afterReply = () -> {
            session.send("MSG id=" + id);
            boolean ok = false;
            try {
                StringBuilder info = new StringBuilder();
                player.hello().forEach((k, v) -> info.append(k).append('=').append(v).append('\n'));
                info.append(player.ports()).append('\n');
                StringBuilder model = new StringBuilder();
                synchronized (player.model) {
                    for (Obj o : player.model.objects()) {
                        o.controls().forEach(c -> c.values().forEach(a -> model.append(o.name).append(' ')
                                .append(a.control).append(' ').append(a.name).append('=').append(a.joined())
                                .append('\n')));
                    }
                }
                Map<String, byte[]> entries = new LinkedHashMap<>();
                entries.put("server_info/info.txt", info.toString().getBytes(StandardCharsets.UTF_8));
                entries.put("server_info/model.txt", model.toString().getBytes(StandardCharsets.UTF_8));
                player.files.writeTarGz(SERVER_INFO + w[2] + ".tar.gz", entries);
                ok = true;
            } catch (IOException | RuntimeException e) {
                Player.LOG.warning("ixvitix-info failed: " + e);
            }
            session.send("MSG bg " + id + (ok ? " ok" : " fail"));
        };
        return "";
    }

    /** x, y, w, h of a display's position control. */
    private static double[] rect(Obj d) throws Refused {
        String[] names = {"x", "y", "w", "h"};
        double[] r = new double[4];
        for (int i = 0; i < 4; i++) {
            Attr a = d.attr("position", names[i]);
            if (a == null) {
                throw new Refused("unknown", d.name + " has no position " + names[i]);
            }
            r[i] = a.number(0);
        }
        return r;
    }

    /** A computed number in the attribute's type, kept within its limits. */
    static String number(Attr a, double v) {
        if (a.min != null) {
            v = Math.max(v, Double.parseDouble(a.min));
        }
        if (a.max != null) {
            v = Math.min(v, Double.parseDouble(a.max));
        }
        return a.type == Model.Type.LONG ? Long.toString(Math.round(v)) : Double.toString(v);
    }
}
