// Replacement of the maker's com.ixvitix.api class, written from the Commander's calls.
package com.ixvitix.api.cue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The macro lines that the player runs for each macro action. A line is a verb and its arguments,
 * texts quoted with backslash escapes:
 * <pre>
 * trigger_cue 5
 * trigger_playback 2
 * net_send 10.0.0.7 7000 "PLAY\r\n"                      (one line per command, separator included)
 * spx_rundown_item "project" "rundown" "item" play
 * spx_template_function 1 "function" "parameters"
 * spx_panic
 * </pre>
 */
public final class CueMacroUtils {

    private CueMacroUtils() {
    }

    public static List<String> generateTriggerCueMacro(int cueNumber) {
        requirePositive(cueNumber, "cue number");
        return Collections.singletonList("trigger_cue " + cueNumber);
    }

    public static List<String> generateTriggerPlaybackMacro(int playbackNumber) {
        requirePositive(playbackNumber, "playback number");
        return Collections.singletonList("trigger_playback " + playbackNumber);
    }

    public static List<String> generateTriggerNetworkMacro(String host, int port, List<String> commands,
            CueMacroNetworkCommandLineSeparator separator) {
        requireText(host, "network host");
        if (port < 1 || port > 65535) {
            throw new IllegalArgumentException("Network port must be 1-65535: " + port);
        }
        if (separator == null) {
            throw new IllegalArgumentException("Command line separator missing");
        }
        List<String> lines = new ArrayList<>(commands.size());
        for (String command : commands) {
            lines.add("net_send " + host.trim() + " " + port + " " + quote(command + separator.getSeparator()));
        }
        return lines;
    }

    public static List<String> generateSpxControlRundownItemMacro(String projectName, String rundownName,
            String itemId, SpxRundownCommand command) {
        requireText(projectName, "SPX project");
        requireText(rundownName, "SPX rundown");
        requireText(itemId, "SPX item id");
        if (command == null) {
            throw new IllegalArgumentException("SPX rundown command missing");
        }
        return Collections.singletonList("spx_rundown_item " + quote(projectName) + " " + quote(rundownName) + " "
                + quote(itemId) + " " + command.getWord());
    }

    public static List<String> generateSpxTemplateFunctionMacro(int layerNumber, String function, String parameters) {
        requireText(function, "SPX template function");
        return Collections.singletonList("spx_template_function " + layerNumber + " " + quote(function) + " "
                + quote(parameters == null ? "" : parameters));
    }

    public static List<String> generateSpxPanicMacro() {
        return Collections.singletonList("spx_panic");
    }

    private static void requirePositive(int value, String what) {
        if (value < 1) {
            throw new IllegalArgumentException("Invalid " + what + ": " + value);
        }
    }

    private static void requireText(String value, String what) {
        if (value == null || value.trim().isEmpty()) {
            throw new IllegalArgumentException("Missing " + what);
        }
    }

    private static String quote(String text) {
        StringBuilder sb = new StringBuilder(text.length() + 2).append('"');
        for (char c : text.toCharArray()) {
            switch (c) {
                case '"':
                case '\\':
                    sb.append('\\').append(c);
                    break;
                case '\r':
                    sb.append("\\r");
                    break;
                case '\n':
                    sb.append("\\n");
                    break;
                case '\t':
                    sb.append("\\t");
                    break;
                default:
                    sb.append(c);
            }
        }
        return sb.append('"').toString();
    }
}
