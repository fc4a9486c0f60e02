// Replacement of com.ixvitix.api, written from the Commander's calls.
package com.ixvitix.api.file;

/** The entry for a network stream (URL) shown as media; there is one. */
public final class StreamFileRep extends SpecialFileRep {

    private static final StreamFileRep instance = new StreamFileRep();

    private StreamFileRep() {
        super("stream", "Stream");
    }

    public static StreamFileRep getInstance() {
        return instance;
    }

    @Override
    public StreamFileRep copy() {
        return instance;
    }
}
