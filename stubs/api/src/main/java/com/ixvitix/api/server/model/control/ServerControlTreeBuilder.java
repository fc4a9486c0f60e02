// Replacement of com.ixvitix.api, written from the Commander's calls.
package com.ixvitix.api.server.model.control;

import com.ixvitix.api.model.control.Control;
import com.ixvitix.api.model.control.ControlAttributeFlag;
import com.ixvitix.api.model.control.ControlTree;
import com.ixvitix.api.model.control.ControlTreeBuilderException;
import com.ixvitix.api.model.control.impl.SimpleControlAttributeConstraint;
import com.ixvitix.api.model.control.path.SimpleControlPathIndex;
import com.ixvitix.api.server.connection.ServerConnection;
import com.ixvitix.api.server.connection.ServerConnectionException;
import com.ixvitix.api.server.message.WireFormat;

import java.io.Serializable;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Downloads the server's raw model into a tree: one child per object ({@code ENUM_OBJECTS}), under it one child per
 * control with its typed attributes and constraints ({@code CTRL_INFO}) and their values ({@code CTRL_STATUS}).
 * The object ids go into the id index, mapped to the object's path (root name first).
 */
public class ServerControlTreeBuilder {

    static final long DEFAULT_TIMEOUT_MS = 10000;
    private static final Map<String, ControlAttributeFlag> FLAGS = Map.of("RO", ControlAttributeFlag.READ_ONLY,
            "TRIG", ControlAttributeFlag.TRIGGER, "NP", ControlAttributeFlag.NON_PERMANENT,
            "NPROG", ControlAttributeFlag.NON_PROGRAMMABLE);
    private static final Map<String, Class<? extends Serializable>> TYPES = Map.of("long", Long.class,
            "double", Double.class, "bool", Boolean.class, "string", String.class);

    private final ServerConnection connection;
    private long enumObjectsTimeoutMs = DEFAULT_TIMEOUT_MS;
    private long ctrlInfoTimeoutMs = DEFAULT_TIMEOUT_MS;
    private long ctrlStatusTimeoutMs = DEFAULT_TIMEOUT_MS;
    private SimpleControlPathIndex<Integer> idIndex;

    public ServerControlTreeBuilder(ServerConnection connection) {
        this.connection = connection;
    }

    /** 0: no limit. */
    public void setEnumObjectsTimeoutMs(long ms) {
        enumObjectsTimeoutMs = ms;
    }

    public void setCtrlInfoTimeoutMs(long ms) {
        ctrlInfoTimeoutMs = ms;
    }

    public void setCtrlStatusTimeoutMs(long ms) {
        ctrlStatusTimeoutMs = ms;
    }

    public void setIdIndex(SimpleControlPathIndex<Integer> idIndex) {
        this.idIndex = idIndex;
    }

    public void buildControlTree(ControlTree tree) throws ControlTreeBuilderException, InterruptedException {
        Map<Integer, String> objects = new LinkedHashMap<>();
        for (String line : lines("ENUM_OBJECTS", "", enumObjectsTimeoutMs)) {
            String[] w = line.split(" ");
            if (w.length != 3 || !w[0].equals("OBJ")) {
                throw new ControlTreeBuilderException("Malformed object line: " + line);
            }
            objects.put(number(w[1], line), w[2]);
        }
        for (Map.Entry<Integer, String> o : objects.entrySet()) {
            if (tree.containsChild(o.getValue())) {
                throw new ControlTreeBuilderException("Object " + o.getValue() + " listed twice");
            }
            Control object = tree.addChild(o.getValue());
            buildObject(o.getKey(), object);
            if (idIndex != null) {
                idIndex.put(o.getKey(), object.getPath());
            }
        }
    }

    private void buildObject(int id, Control object) throws ControlTreeBuilderException, InterruptedException {
        Map<String, SimpleControlAttributeConstraint<?>> constraints = new LinkedHashMap<>();
        for (String line : lines("CTRL_INFO", Integer.toString(id), ctrlInfoTimeoutMs)) {
            String[] w = line.split(" ");
            if (w.length == 2 && w[0].equals("CTRL")) {
                control(object, w[1]);
            } else if (w.length >= 4 && w[0].equals("ATTR")) {
                control(object, w[1]);
                constraints.put(w[1] + " " + w[2], constraint(w, line));
            } else {
                throw new ControlTreeBuilderException("Malformed control line of " + object.getName() + ": " + line);
            }
        }
        Map<String, String> values = new HashMap<>();
        for (String line : lines("CTRL_STATUS", Integer.toString(id), ctrlStatusTimeoutMs)) {
            String[] w = line.split(" ");
            int eq = w.length == 3 ? w[2].indexOf('=') : -1;
            if (!w[0].equals("VAL") || eq <= 0) {
                throw new ControlTreeBuilderException("Malformed value line of " + object.getName() + ": " + line);
            }
            values.put(w[1] + " " + w[2].substring(0, eq), w[2].substring(eq + 1));
        }
        for (Map.Entry<String, SimpleControlAttributeConstraint<?>> e : constraints.entrySet()) {
            String[] key = e.getKey().split(" ");
            addAttribute(object.getChild(key[0]), key[1], e.getValue(), values.get(e.getKey()));
        }
    }

    private static void control(Control object, String name) {
        if (!object.containsChild(name)) {
            object.addChild(name);
        }
    }

    private static <T extends Serializable> void addAttribute(Control control, String name,
            SimpleControlAttributeConstraint<T> constraint, String wire) throws ControlTreeBuilderException {
        try {
            T[] values = wire == null ? constraint.getDefaultValues() : WireFormat.parseAll(wire, constraint.getValueClass());
            control.addAttribute(name, constraint, values);
        } catch (RuntimeException e) {
            throw new ControlTreeBuilderException("Attribute " + control.getPath() + "." + name + " = " + wire + ": "
                    + e.getMessage(), e);
        }
    }

    /** {@code ATTR <ctl> <attr> <type> len=<n> [min=] [max=] def= [flags=]}. */
    static SimpleControlAttributeConstraint<?> constraint(String[] w, String line) throws ControlTreeBuilderException {
        Class<? extends Serializable> type = TYPES.get(w[3]);
        if (type == null) {
            throw new ControlTreeBuilderException("Unknown type in " + line);
        }
        Map<String, String> keys = new HashMap<>();
        for (int i = 4; i < w.length; i++) {
            int eq = w[i].indexOf('=');
            if (eq <= 0) {
                throw new ControlTreeBuilderException("Malformed field " + w[i] + " in " + line);
            }
            keys.put(w[i].substring(0, eq), w[i].substring(eq + 1));
        }
        try {
            return constraint(type, keys);
        } catch (RuntimeException e) {
            throw new ControlTreeBuilderException("Bad constraint in " + line + ": " + e.getMessage(), e);
        }
    }

    private static <T extends Serializable> SimpleControlAttributeConstraint<T> constraint(Class<T> type,
            Map<String, String> keys) throws ControlTreeBuilderException {
        Set<ControlAttributeFlag> flags = EnumSet.noneOf(ControlAttributeFlag.class);
        String f = keys.get("flags");
        if (f != null && !f.isEmpty()) {
            for (String name : f.split(",")) {
                ControlAttributeFlag flag = FLAGS.get(name);
                if (flag == null) {
                    throw new ControlTreeBuilderException("Unknown flag " + name);
                }
                flags.add(flag);
            }
        }
        int len = keys.containsKey("len") ? Integer.parseInt(keys.get("len")) : 1;
        T[] min = keys.containsKey("min") ? WireFormat.parseAll(keys.get("min"), type) : null;
        T[] max = keys.containsKey("max") ? WireFormat.parseAll(keys.get("max"), type) : null;
        T[] def = keys.containsKey("def") ? WireFormat.parseAll(keys.get("def"), type) : null;
        return new SimpleControlAttributeConstraint<>(type, len, min, max, def, flags);
    }

    private List<String> lines(String verb, String args, long timeoutMs)
            throws ControlTreeBuilderException, InterruptedException {
        if (Thread.interrupted()) {
            throw new InterruptedException("Model download interrupted");
        }
        try {
            return connection.requestLines(verb, args, timeoutMs);
        } catch (ServerConnectionException e) {
            if (e.getCause() instanceof InterruptedException) {
                throw new InterruptedException("Model download interrupted");
            }
            throw new ControlTreeBuilderException(verb + " " + args + " failed: " + e.getMessage(), e);
        }
    }

    private static int number(String s, String line) throws ControlTreeBuilderException {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            throw new ControlTreeBuilderException("Bad object id in " + line, e);
        }
    }
}
