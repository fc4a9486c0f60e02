// Replacement of com.ixvitix.api, written from the Commander's calls.
package com.ixvitix.api.server.message;

/** One line the server sent without being asked, e.g. {@code CHG 0 12 composition x=1.0} or {@code MSG id=3}. */
public final class ServerMessage {

    private final String line;
    private final String verb;
    private final String arguments;

    public ServerMessage(String line) {
        this.line = line;
        int sp = line.indexOf(' ');
        this.verb = sp < 0 ? line : line.substring(0, sp);
        this.arguments = sp < 0 ? "" : line.substring(sp + 1);
    }

    /** The first word, e.g. {@code CHG}. */
    public String getVerb() {
        return verb;
    }

    /** Everything after the first word. */
    public String getArguments() {
        return arguments;
    }

    /** The words after the verb. */
    public String[] getWords() {
        return arguments.isEmpty() ? new String[0] : arguments.split(" ");
    }

    public String getLine() {
        return line;
    }

    @Override
    public String toString() {
        return line;
    }
}
