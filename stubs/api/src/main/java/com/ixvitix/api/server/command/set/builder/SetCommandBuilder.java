// Replacement of com.ixvitix.api, written from the Commander's calls.
package com.ixvitix.api.server.command.set.builder;

import com.ixvitix.api.model.control.ControlAttribute;
import com.ixvitix.api.server.message.WireFormat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Builds set commands, one line per control: {@code set <object> <control> <attr>=<v1>,<v2> …\n}, values in wire
 * form. {@link #forControl} starts a command, the append methods add attributes, {@link #push} ends it (a command
 * without attributes is dropped).
 */
public class SetCommandBuilder {

    private final List<String> commands = new ArrayList<>();
    private StringBuilder current;
    private int attributes;

    public SetCommandBuilder forControl(String objectName, String controlName) {
        current = new StringBuilder("set ").append(objectName).append(' ').append(controlName);
        attributes = 0;
        return this;
    }

    public SetCommandBuilder appendAttribute(ControlAttribute<?> attribute) {
        return appendAttributeAs(attribute, attribute.getName());
    }

    /** Adds the attribute's values under the server's attribute name. */
    public SetCommandBuilder appendAttributeAs(ControlAttribute<?> attribute, String serverName) {
        if (current == null) {
            throw new IllegalStateException("forControl first");
        }
        current.append(' ').append(serverName).append('=').append(WireFormat.formatAll(attribute.getValues()));
        attributes++;
        return this;
    }

    public SetCommandBuilder push() {
        if (current == null) {
            throw new IllegalStateException("forControl first");
        }
        if (attributes > 0) {
            commands.add(current.append('\n').toString());
        }
        current = null;
        return this;
    }

    /** The finished command lines, each ending in a line break. */
    public Iterator<String> commandIterator() {
        return Collections.unmodifiableList(commands).iterator();
    }
}
