// Replacement of com.ixvitix.api, written from the Commander's calls.
package com.ixvitix.api.file;

/** The entry for the generator of HTML media; there is one. */
public final class HtmlGeneratorFileRep extends SpecialFileRep {

    private static final HtmlGeneratorFileRep instance = new HtmlGeneratorFileRep();

    private HtmlGeneratorFileRep() {
        super("html", "HTML");
    }

    public static HtmlGeneratorFileRep getInstance() {
        return instance;
    }

    @Override
    public HtmlGeneratorFileRep copy() {
        return instance;
    }
}
