// Replacement of com.ixvitix.api, written from the Commander's calls.
package com.ixvitix.api.server.message;

/** Catches the end of a background job ({@code MSG bg <id> ok|fail}). */
public class WaitableSystemBgResult extends ServerMessageTrap {

    private final long id;
    private volatile Boolean success;

    public WaitableSystemBgResult(long id) {
        this.id = id;
    }

    @Override
    protected boolean matches(ServerMessage message) {
        String[] w = message.getWords();
        if (message.getVerb().equals("MSG") && w.length == 3 && w[0].equals("bg") && w[1].equals(Long.toString(id))) {
            success = w[2].equals("ok");
            return true;
        }
        return false;
    }

    /** True only when the job ended and reported success. */
    public boolean getSuccess() {
        return Boolean.TRUE.equals(success);
    }

    @Override
    public String toString() {
        return "WaitableSystemBgResult[id=" + id + ", " + (success == null ? "no result" : success ? "ok" : "fail") + "]";
    }
}
