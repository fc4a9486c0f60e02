// Replacement of com.ixvitix.api, written from the Commander's calls.
package com.ixvitix.api.file;

/** The entry for SPX graphics media; it knows whether the server has SPX enabled. */
public class SpxGeneratorFileRep extends SpecialFileRep {

    private final boolean spxEnabled;

    public SpxGeneratorFileRep(boolean spxEnabled) {
        super("spx", "SPX graphics");
        this.spxEnabled = spxEnabled;
    }

    public boolean isSpxEnabled() {
        return spxEnabled;
    }

    @Override
    public SpxGeneratorFileRep copy() {
        return new SpxGeneratorFileRep(spxEnabled);
    }
}
