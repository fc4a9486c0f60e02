// Replacement of com.ixvitix.api, written from the Commander's calls.
package com.ixvitix.api.file;

/** The entry for the generator of text media; there is one. */
public final class TextGeneratorFileRep extends SpecialFileRep {

    private static final TextGeneratorFileRep instance = new TextGeneratorFileRep();

    private TextGeneratorFileRep() {
        super("text", "Text");
    }

    public static TextGeneratorFileRep getInstance() {
        return instance;
    }

    @Override
    public TextGeneratorFileRep copy() {
        return instance;
    }
}
