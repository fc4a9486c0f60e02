// Replacement of com.ixvitix.api, written from the Commander's calls.
package com.ixvitix.api.file;

/** An NDI source that the server sees; its name is its URL. */
public class NdiStreamFileRep extends SpecialFileRep {

    public NdiStreamFileRep(String url, String description) {
        super(url, description);
    }

    public String getUrl() {
        return getFileName();
    }

    @Override
    public NdiStreamFileRep copy() {
        return new NdiStreamFileRep(getUrl(), getDescription());
    }
}
