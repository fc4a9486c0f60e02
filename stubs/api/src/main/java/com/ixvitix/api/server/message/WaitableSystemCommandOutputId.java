// Replacement of com.ixvitix.api, written from the Commander's calls.
package com.ixvitix.api.server.message;

/** Catches the job id the server reports ({@code MSG id=<n>}) after a {@code system_bg} command. */
public class WaitableSystemCommandOutputId extends ServerMessageTrap {

    private volatile long id = -1;

    @Override
    protected boolean matches(ServerMessage message) {
        String a = message.getArguments();
        if (message.getVerb().equals("MSG") && a.matches("id=\\d+")) {
            id = Long.parseLong(a.substring(3));
            return true;
        }
        return false;
    }

    /** The job id, or -1 while none was reported. */
    public long getId() {
        return id;
    }

    @Override
    public String toString() {
        return "WaitableSystemCommandOutputId[" + id + "]";
    }
}
