// Replacement of the maker's api class, written from the Commander's calls.
package com.ixvitix.api.model.media;

/** A file that is on the server and ready to play. */
public interface RemoteFileMedia extends FileMedia {

    void setFps(double fps);

    void setIsSequence(boolean sequence);

    void setSize(long size);
}
