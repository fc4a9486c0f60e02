// Replacement of the maker's com.ixvitix.api class, written from the Commander's calls.
package com.ixvitix.api.cue.repository.database;

import com.ixvitix.api.cue.CueMacro;
import com.ixvitix.api.cue.CueMacroAction;
import com.ixvitix.api.cue.CueMacroBuilder;
import com.ixvitix.api.cue.CueMacroNetworkCommandLineSeparator;
import com.ixvitix.api.cue.SpxRundownCommand;
import com.ixvitix.api.cue.immutable.ImmutableCueMacro;

import java.io.Serializable;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * How macros and attribute values are kept in the text columns of the cue database.
 * <p>
 * A macro is its lines, one per text line; a macro made by this program starts with a comment line holding its
 * fields, {@code #commander action=TRIGGER_NETWORK host=10.0.0.7 port=7000 command=PLAY …} (values
 * percent-encoded). Lines without it have an unknown creator. No macro is NULL.
 * <p>
 * Values are a type letter and the values: {@code L:1,2}, {@code D:0.5}, {@code B:true}, {@code S:a%2Cb}.
 */
final class CueText {

    private static final String HEADER = "#commander";

    private CueText() {
    }

    static String writeMacro(CueMacro macro) {
        if (macro == null || ImmutableCueMacro.MACRO_NOT_SET.equals(ImmutableCueMacro.copyOf(macro))) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        if (!macro.isUnknownCreator()) {
            sb.append(HEADER);
            field(sb, "action", macro.getAction());
            field(sb, "cue", macro.getCueNumber());
            field(sb, "playback", macro.getPlaybackNumber());
            field(sb, "host", macro.getNetworkHost());
            field(sb, "port", macro.getNetworkPort());
            field(sb, "separator", macro.getNetworkCommandSeparator());
            macro.getNetworkCommands().forEach(c -> field(sb, "command", c));
            field(sb, "spxProject", macro.getSpxProjectName());
            field(sb, "spxRundown", macro.getSpxRundownName());
            field(sb, "spxCommand", macro.getSpxRundownCommand());
            field(sb, "spxItem", macro.getSpxItemId());
            field(sb, "spxFunction", macro.getSpxFunction());
            field(sb, "spxParams", macro.getSpxFunctionParams());
            field(sb, "spxLayer", macro.getSpxLayerNumber());
            sb.append('\n');
        }
        return sb.append(String.join("\n", macro.getText())).toString();
    }

    private static void field(StringBuilder sb, String key, Object value) {
        if (value != null) {
            sb.append(' ').append(key).append('=').append(encode(value instanceof Enum ? ((Enum<?>) value).name()
                    : value.toString()));
        }
    }

    static ImmutableCueMacro readMacro(String stored) {
        if (stored == null) {
            return ImmutableCueMacro.MACRO_NOT_SET;
        }
        CueMacroBuilder b = new CueMacroBuilder();
        String text = stored;
        if (stored.startsWith(HEADER + " ")) {
            int nl = stored.indexOf('\n');
            text = nl < 0 ? "" : stored.substring(nl + 1);
            List<String> commands = new ArrayList<>();
            for (String f : stored.substring(HEADER.length() + 1, nl < 0 ? stored.length() : nl).split(" ")) {
                int eq = f.indexOf('=');
                String v = eq < 0 ? "" : URLDecoder.decode(f.substring(eq + 1), StandardCharsets.UTF_8);
                switch (eq < 0 ? f : f.substring(0, eq)) {
                    case "action" -> b.setCueMacroAction(CueMacroAction.valueOf(v));
                    case "cue" -> b.setCueNumber(Integer.parseInt(v));
                    case "playback" -> b.setPlaybackNumber(Integer.parseInt(v));
                    case "host" -> b.setNetworkHost(v);
                    case "port" -> b.setNetworkPort(Integer.parseInt(v));
                    case "separator" -> b.setNetworkCommandSeparator(CueMacroNetworkCommandLineSeparator.valueOf(v));
                    case "command" -> commands.add(v);
                    case "spxProject" -> b.setSpxProjectName(v);
                    case "spxRundown" -> b.setSpxRundownName(v);
                    case "spxCommand" -> b.setSpxRundownCommand(SpxRundownCommand.valueOf(v));
                    case "spxItem" -> b.setSpxItemId(v);
                    case "spxFunction" -> b.setSpxFunction(v);
                    case "spxParams" -> b.setSpxFunctionArgument(v);
                    case "spxLayer" -> b.setSpxLayerNumber(Integer.parseInt(v));
                    default -> {
                    }
                }
            }
            b.setNetworkCommands(commands);
        } else {
            b.setUnknownCreator(true);
        }
        b.setTextLines(text.isEmpty() ? List.of() : Arrays.asList(text.split("\n", -1)));
        return b.build();
    }

    static String writeValues(Serializable[] values) {
        Class<?> type = values.getClass().getComponentType();
        if (type == Serializable.class && values.length > 0 && values[0] != null) {
            type = values[0].getClass();
        }
        String code = type == Long.class ? "L:" : type == Double.class ? "D:" : type == Boolean.class ? "B:"
                : type == String.class ? "S:" : null;
        if (code == null) {
            throw new IllegalArgumentException("Values of " + type + " cannot be stored");
        }
        StringBuilder sb = new StringBuilder(code);
        for (int i = 0; i < values.length; i++) {
            sb.append(i == 0 ? "" : ",").append(values[i] instanceof String ? encode((String) values[i]) : values[i]);
        }
        return sb.toString();
    }

    static Serializable[] readValues(String stored) {
        String[] parts = stored.substring(2).split(",", -1);
        Serializable[] out = switch (stored.charAt(0)) {
            case 'L' -> new Long[parts.length];
            case 'D' -> new Double[parts.length];
            case 'B' -> new Boolean[parts.length];
            case 'S' -> new String[parts.length];
            default -> throw new IllegalArgumentException("Unknown stored values: " + stored);
        };
        for (int i = 0; i < parts.length; i++) {
            String p = parts[i];
            out[i] = switch (stored.charAt(0)) {
                case 'L' -> Long.valueOf(p);
                case 'D' -> Double.valueOf(p);
                case 'B' -> Boolean.valueOf(p);
                default -> URLDecoder.decode(p, StandardCharsets.UTF_8);
            };
        }
        return out;
    }

    private static String encode(String s) {
        return URLEncoder.encode(s, StandardCharsets.UTF_8);
    }
}
