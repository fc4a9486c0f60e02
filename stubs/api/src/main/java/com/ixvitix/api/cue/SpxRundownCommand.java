// Replacement of the maker's com.ixvitix.api class, written from the Commander's calls.
package com.ixvitix.api.cue;

/**
 * What an SPX macro does with a rundown item; the word is the one the macro text carries.
 */
public enum SpxRundownCommand {
    PLAY("play"),
    CONTINUE("continue"),
    STOP("stop");

    private final String word;

    SpxRundownCommand(String word) {
        this.word = word;
    }

    public String getWord() {
        return word;
    }
}
