// Replacement of the maker's com.ixvitix.api class, written from the Commander's calls.
package com.ixvitix.api.cue;

/**
 * What ends each command line that a network macro sends.
 */
public enum CueMacroNetworkCommandLineSeparator {
    CRLF("\r\n"),
    LF("\n"),
    CR("\r"),
    NONE("");

    private final String separator;

    CueMacroNetworkCommandLineSeparator(String separator) {
        this.separator = separator;
    }

    public String getSeparator() {
        return separator;
    }
}
