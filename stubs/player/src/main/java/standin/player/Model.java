// Stand-in for the player: its control model (objects, controls, typed attributes), loaded from the fixture file.
package standin.player;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Objects with integer ids, their controls and attributes. Values are held in their canonical wire form.
 * Callers synchronize on the model.
 */
public final class Model {

    public enum Type { LONG, DOUBLE, BOOL, STRING }

    public static final Set<String> FLAGS = Set.of("RO", "TRIG", "NP", "NPROG");

    /** One typed attribute of a control, with its constraints and current values. */
    public static final class Attr {
        public final Obj obj;
        public final String control;
        public final String name;
        public final Type type;
        public final int len;
        final String min;
        final String max;
        final String[] def;
        final Set<String> flags;
        String[] values;

        Attr(Obj obj, String control, String name, Type type, int len, String min, String max, String[] def,
                Set<String> flags) {
            this.obj = obj;
            this.control = control;
            this.name = name;
            this.type = type;
            this.len = len;
            this.min = min;
            this.max = max;
            this.def = def;
            this.flags = flags;
            this.values = def.clone();
        }

        public boolean has(String flag) {
            return flags.contains(flag);
        }

        public String[] values() {
            return values.clone();
        }

        public String joined() {
            return String.join(",", values);
        }

        public double number(int i) {
            return Double.parseDouble(values[i]);
        }

        /** The constraint line of CTRL_INFO. */
        String info() {
            StringBuilder b = new StringBuilder("ATTR ").append(control).append(' ').append(name).append(' ')
                    .append(type.name().toLowerCase()).append(" len=").append(len);
            if (min != null) {
                b.append(" min=").append(min);
            }
            if (max != null) {
                b.append(" max=").append(max);
            }
            b.append(" def=").append(String.join(",", def));
            if (!flags.isEmpty()) {
                b.append(" flags=").append(String.join(",", flags));
            }
            return b.toString();
        }

        /** Parses a wire list against the constraints; returns canonical values or throws with the reason. */
        public String[] parse(String wire) {
            String[] parts = wire.split(",", -1);
            if (parts.length != len) {
                throw new IllegalArgumentException(name + " takes " + len + " value(s), got " + parts.length);
            }
            String[] out = new String[len];
            for (int i = 0; i < len; i++) {
                out[i] = canonical(type, parts[i], name);
                if (type == Type.LONG) {
                    long v = Long.parseLong(out[i]);
                    if (min != null && v < Long.parseLong(min) || max != null && v > Long.parseLong(max)) {
                        throw new IllegalArgumentException(name + "=" + v + " outside " + min + ".." + max);
                    }
                } else if (type == Type.DOUBLE) {
                    double v = Double.parseDouble(out[i]);
                    if (Double.isNaN(v) || min != null && v < Double.parseDouble(min)
                            || max != null && v > Double.parseDouble(max)) {
                        throw new IllegalArgumentException(name + "=" + v + " outside " + min + ".." + max);
                    }
                }
            }
            return out;
        }
    }

    /** A server object: id, name and its controls in fixture order. */
    public static final class Obj {
        public final int id;
        public final String name;
        final Map<String, Map<String, Attr>> controls = new LinkedHashMap<>();

        Obj(int id, String name) {
            this.id = id;
            this.name = name;
        }

        public Attr attr(String control, String attr) {
            Map<String, Attr> c = controls.get(control);
            return c == null ? null : c.get(attr);
        }

        /** The first attribute of that name in any control, or null. */
        public Attr find(String attr) {
            for (Map<String, Attr> c : controls.values()) {
                if (c.containsKey(attr)) {
                    return c.get(attr);
                }
            }
            return null;
        }

        public Collection<Map<String, Attr>> controls() {
            return controls.values();
        }
    }

    private final Map<String, Obj> byName = new LinkedHashMap<>();
    private final Map<Integer, Obj> byId = new LinkedHashMap<>();

    public Collection<Obj> objects() {
        return byName.values();
    }

    public Obj get(String name) {
        return byName.get(name);
    }

    public Obj get(int id) {
        return byId.get(id);
    }

    /** Objects whose name is {@code base} followed by a number, in fixture order. */
    public List<Obj> numbered(String base) {
        List<Obj> out = new ArrayList<>();
        for (Obj o : byName.values()) {
            if (o.name.matches(Pattern.quote(base) + "\\d+")) {
                out.add(o);
            }
        }
        return out;
    }

    /** Sets every attribute back to its default; returns those that changed. */
    public List<Attr> reset() {
        List<Attr> changed = new ArrayList<>();
        for (Obj o : byName.values()) {
            for (Map<String, Attr> c : o.controls.values()) {
                for (Attr a : c.values()) {
                    if (!Arrays.equals(a.values, a.def)) {
                        a.values = a.def.clone();
                        changed.add(a);
                    }
                }
            }
        }
        return changed;
    }

    private static final Pattern RANGE = Pattern.compile("\\{(\\d+)\\.\\.(\\d+)\\}");

    /** Expands each {@code {a..b}} of a name into one name per number. */
    static List<String> expand(String name) {
        Matcher m = RANGE.matcher(name);
        if (!m.find()) {
            return List.of(name);
        }
        List<String> out = new ArrayList<>();
        for (int i = Integer.parseInt(m.group(1)); i <= Integer.parseInt(m.group(2)); i++) {
            out.addAll(expand(name.substring(0, m.start()) + i + name.substring(m.end())));
        }
        return out;
    }

    /** Reads the fixture format that the top of fixture.txt describes. */
    public static Model load(Reader in) throws IOException {
        Model model = new Model();
        List<Obj> current = new ArrayList<>();
        BufferedReader r = new BufferedReader(in);
        String line;
        int no = 0;
        while ((line = r.readLine()) != null) {
            no++;
            String t = line.strip();
            if (t.isEmpty() || t.startsWith("#")) {
                continue;
            }
            try {
                if (!Character.isWhitespace(line.charAt(0))) {
                    String[] w = t.split("\\s+");
                    if (w.length != 2 || !w[0].equals("object")) {
                        throw new IllegalArgumentException("expected 'object <name>'");
                    }
                    current.clear();
                    for (String n : expand(w[1])) {
                        if (model.byName.containsKey(n)) {
                            throw new IllegalArgumentException("duplicate object " + n);
                        }
                        Obj o = new Obj(model.byName.size() + 1, n);
                        model.byName.put(n, o);
                        model.byId.put(o.id, o);
                        current.add(o);
                    }
                } else if (current.isEmpty()) {
                    throw new IllegalArgumentException("attribute before any object");
                } else {
                    addAttr(current, t.split("\\s+"));
                }
            } catch (RuntimeException e) {
                throw new IOException("fixture line " + no + ": " + e.getMessage(), e);
            }
        }
        return model;
    }

    private static void addAttr(List<Obj> objs, String[] w) {
        if (w.length < 3) {
            throw new IllegalArgumentException("expected '<control> <attr> <type> …'");
        }
        Type type = Type.valueOf(w[2].toUpperCase());
        int len = 1;
        String min = null;
        String max = null;
        String def = null;
        Set<String> flags = new LinkedHashSet<>();
        for (int i = 3; i < w.length; i++) {
            int eq = w[i].indexOf('=');
            String key = eq < 0 ? w[i] : w[i].substring(0, eq);
            String v = eq < 0 ? "" : w[i].substring(eq + 1);
            switch (key) {
                case "len" -> len = Integer.parseInt(v);
                case "min" -> min = canonical(type, v, "min");
                case "max" -> max = canonical(type, v, "max");
                case "def" -> def = v;
                case "flags" -> {
                    for (String f : v.split(",")) {
                        if (!FLAGS.contains(f)) {
                            throw new IllegalArgumentException("unknown flag " + f);
                        }
                        flags.add(f);
                    }
                }
                default -> throw new IllegalArgumentException("unknown key " + key);
            }
        }
        if ((min != null || max != null) && (type == Type.BOOL || type == Type.STRING) || len < 1) {
            throw new IllegalArgumentException("bad len or min/max for " + w[1]);
        }
        String[] defs = new String[len];
        String[] given = def == null ? new String[] {zero(type)} : def.split(",", -1);
        if (given.length != 1 && given.length != len) {
            throw new IllegalArgumentException("def of " + w[1] + " needs 1 or " + len + " values");
        }
        for (int i = 0; i < len; i++) {
            defs[i] = canonical(type, given[given.length == 1 ? 0 : i], "def");
        }
        for (String control : expand(w[0])) {
            for (String name : expand(w[1])) {
                for (Obj o : objs) {
                    Attr a = new Attr(o, control, name, type, len, min, max, defs, flags);
                    a.parse(String.join(",", defs));
                    o.controls.computeIfAbsent(control, k -> new LinkedHashMap<>()).put(name, a);
                }
            }
        }
    }

    private static String zero(Type type) {
        return switch (type) {
            case LONG, BOOL -> "0";
            case DOUBLE -> "0.0";
            case STRING -> "";
        };
    }

    static String canonical(Type type, String v, String what) {
        try {
            return switch (type) {
                case LONG -> Long.toString(Long.parseLong(v));
                case DOUBLE -> Double.toString(Double.parseDouble(v));
                case BOOL -> {
                    if (!v.equals("0") && !v.equals("1")) {
                        throw new IllegalArgumentException(what + ": bool must be 0 or 1, got " + v);
                    }
                    yield v;
                }
                case STRING -> encode(decode(v));
            };
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException(what + ": not a " + type.name().toLowerCase() + ": " + v);
        }
    }

    /** Percent-encodes a string for the wire: '%', space, ',', '=', control characters. */
    public static String encode(String s) {
        StringBuilder b = new StringBuilder();
        for (byte x : s.getBytes(StandardCharsets.UTF_8)) {
            int c = x & 0xff;
            if (c <= 0x20 || c == '%' || c == ',' || c == '=' || c == 0x7f) {
                b.append('%').append(Character.toUpperCase(Character.forDigit(c >> 4, 16)))
                        .append(Character.toUpperCase(Character.forDigit(c & 15, 16)));
            } else {
                b.append((char) c);
            }
        }
        return new String(b.toString().getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
    }

    /** Reverses {@link #encode}; a '%' not followed by two hex digits is an error. */
    public static String decode(String s) {
        byte[] in = s.getBytes(StandardCharsets.UTF_8);
        ByteArrayOutputStream out = new ByteArrayOutputStream(in.length);
        for (int i = 0; i < in.length; i++) {
            if (in[i] == '%') {
                if (i + 2 >= in.length || Character.digit(in[i + 1], 16) < 0 || Character.digit(in[i + 2], 16) < 0) {
                    throw new IllegalArgumentException("bad percent escape in " + s);
                }
                out.write(Character.digit(in[i + 1], 16) << 4 | Character.digit(in[i + 2], 16));
                i += 2;
            } else {
                out.write(in[i]);
            }
        }
        return out.toString(StandardCharsets.UTF_8);
    }
}
