// Replacement of the maker's api class, written from the Commander's calls.
package com.ixvitix.api.model.media;

/** A media that is a file (or an image sequence) on the server. */
public interface FileMedia extends Media {

    /** The local file it was imported from, or null. */
    String getLocalFile();

    /** The audio file played along with a sequence, or null. */
    String getSequenceAudioFile();

    /** Seconds a still image is shown; negative means without end. */
    double getStillImageDuration();

    void setStillImageDuration(double seconds);

    DefaultPlayMode getDefaultPlayMode();
}
