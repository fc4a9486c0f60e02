// Replacement of the maker's api class, written from the Commander's calls.
package com.ixvitix.api.model.media;

/** The kinds of media a library slot can hold. */
public enum MediaType {
    REMOTE_FILE, TRANSFER, INPUT, WEB, HTML, TEXT, STREAM, SPX
}
