// Replacement of com.ixvitix.api, written from the Commander's calls.
package com.ixvitix.api.server.message;

import java.io.ByteArrayOutputStream;
import java.io.Serializable;
import java.lang.reflect.Array;
import java.nio.charset.StandardCharsets;

/**
 * Values on the wire: numbers in Long/Double text form, booleans {@code 0}/{@code 1}, strings percent-encoded in
 * UTF-8 (control characters, space, {@code % , =}); several values joined by commas.
 */
public final class WireFormat {

    private WireFormat() {
    }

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

    /** Reverses {@link #encode}; a '%' without two hex digits is an IllegalArgumentException. */
    public static String decode(String s) {
        byte[] in = s.getBytes(StandardCharsets.UTF_8);
        ByteArrayOutputStream out = new ByteArrayOutputStream(in.length);
        for (int i = 0; i < in.length; i++) {
            if (in[i] == '%') {
                if (i + 2 >= in.length || Character.digit(in[i + 1], 16) < 0 || Character.digit(in[i + 2], 16) < 0) {
                    throw new IllegalArgumentException("Bad percent escape in " + s);
                }
                out.write(Character.digit(in[i + 1], 16) << 4 | Character.digit(in[i + 2], 16));
                i += 2;
            } else {
                out.write(in[i]);
            }
        }
        return out.toString(StandardCharsets.UTF_8);
    }

    /** One value in wire form. */
    public static String format(Serializable value) {
        if (value instanceof Boolean b) {
            return b ? "1" : "0";
        }
        if (value instanceof String s) {
            return encode(s);
        }
        return String.valueOf(value);
    }

    /** Values joined by commas. */
    public static String formatAll(Serializable[] values) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < values.length; i++) {
            b.append(i > 0 ? "," : "").append(format(values[i]));
        }
        return b.toString();
    }

    /** One wire value as the given class (Long, Double, Boolean or String); NumberFormatException etc. if malformed. */
    public static <T extends Serializable> T parse(String text, Class<T> valueClass) {
        Object v;
        if (valueClass == Long.class) {
            v = Long.parseLong(text);
        } else if (valueClass == Double.class) {
            v = Double.parseDouble(text);
        } else if (valueClass == Boolean.class) {
            if (!text.equals("0") && !text.equals("1")) {
                throw new IllegalArgumentException("Not a boolean: " + text);
            }
            v = text.equals("1");
        } else if (valueClass == String.class) {
            v = decode(text);
        } else {
            throw new IllegalArgumentException("Unsupported value class " + valueClass);
        }
        return valueClass.cast(v);
    }

    /** A comma-separated wire list as an array of the given class. */
    @SuppressWarnings("unchecked")
    public static <T extends Serializable> T[] parseAll(String text, Class<T> valueClass) {
        String[] parts = text.split(",", -1);
        T[] out = (T[]) Array.newInstance(valueClass, parts.length);
        for (int i = 0; i < parts.length; i++) {
            out[i] = parse(parts[i], valueClass);
        }
        return out;
    }
}
