// Replacement of the maker's api class, written from the Commander's calls.
package com.ixvitix.api.model.media;

/** A live input of the server (capture card, NDI receiver…). */
public interface InputMedia extends Media {

    /** The input's source id, as the server's input manager names it. */
    String getSource();
}
