// Replacement of com.ixvitix.api, written from the Commander's calls.
package com.ixvitix.api.file;

/** The entry for a web page shown as media; there is one. */
public final class WebFileRep extends SpecialFileRep {

    private static final WebFileRep instance = new WebFileRep();

    private WebFileRep() {
        super("web", "Web page");
    }

    public static WebFileRep getInstance() {
        return instance;
    }

    @Override
    public WebFileRep copy() {
        return instance;
    }
}
