// Replacement of com.ixvitix.api, written from the Commander's calls.
package com.ixvitix.api.server.input;

import com.ixvitix.api.file.InputDevice;
import com.ixvitix.api.file.InputDeviceFileRep;
import com.ixvitix.api.server.connection.ServerConnection;
import com.ixvitix.api.server.message.WireFormat;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The server's capture inputs, asked with {@code INPUTS}: lines {@code INPUT <source id> <name> <description>}
 * (percent-encoded). A source id {@code input://<board>/<channel>} names its board and channel.
 */
public class InputManager {

    private static final long TIMEOUT_MS = 5000;
    private static final Pattern BOARD_CHANNEL = Pattern.compile("input://(\\d+)/(\\d+)");

    private final ServerConnection connection;

    public InputManager(ServerConnection connection) {
        this.connection = connection;
    }

    public InputDeviceFileRep[] sources() {
        List<String> lines = connection.requestLines("INPUTS", "", TIMEOUT_MS);
        return lines.stream().filter(l -> l.startsWith("INPUT ")).map(InputManager::parse)
                .toArray(InputDeviceFileRep[]::new);
    }

    public Set<String> sourceIds() {
        Set<String> ids = new LinkedHashSet<>();
        for (InputDeviceFileRep r : sources()) {
            ids.add(r.getAbsolutePath());
        }
        return ids;
    }

    /** The input with the source id; IllegalArgumentException when the server has none. */
    public InputDeviceFileRep accessByFilename(String sourceId) {
        for (InputDeviceFileRep r : sources()) {
            if (r.getAbsolutePath().equals(sourceId)) {
                return r;
            }
        }
        throw new IllegalArgumentException("No input " + sourceId);
    }

    static InputDeviceFileRep parse(String line) {
        String[] w = line.split(" ");
        if (w.length < 4) {
            throw new IllegalArgumentException("Malformed input line: " + line);
        }
        String id = WireFormat.decode(w[1]);
        Matcher m = BOARD_CHANNEL.matcher(id);
        InputDevice device = m.matches() ? new InputDevice(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)),
                null, null) : new InputDevice(-1, -1, null, null);
        return new InputDeviceFileRep(id, WireFormat.decode(w[2]), WireFormat.decode(w[3]), device);
    }
}
