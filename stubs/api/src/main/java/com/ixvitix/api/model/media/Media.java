// Replacement of the maker's api class, written from the Commander's calls.
package com.ixvitix.api.model.media;

import com.ixvitix.api.video.CodecType;

/**
 * What a library slot plays: a file on the server, an input, a stream or a generator, with the
 * settings every media has (name, in/out points as fractions 0..1, crossfade and fades). Media
 * are changed through their slot ({@code MediaSlot.setMediaX}) so that listeners hear of it; the
 * setters here are for media that are not in a slot yet, such as new media and copies.
 */
public interface Media {

    /** The crossfade type new media get unless the user configured another one. */
    CrossfadeType DEFAULT_CROSSFADE_TYPE = CrossfadeType.ENABLED;

    /** The key the library registered this media under, or 0 when it is not registered. */
    int getKey();

    MediaType getType();

    String getName();

    void setName(String name);

    String getDescription();

    void setDescription(String description);

    /**
     * The server path of a file media, the address of a web page or stream, the source id of an
     * input; "HTML" for HTML generators and null for text and SPX generators.
     */
    String getRemoteFile();

    boolean isSequence();

    /** Frames per second of a sequence (0 for media without frames). */
    double getFps();

    /** Bytes on the server (0 for media that are not files). */
    long getSize();

    /** The codec a file was encoded to on import, or null for the original file. */
    CodecType getCodecType();

    double getIn();

    double getOut();

    /** Whether the player reports this media as not playable (e.g. its file is missing). */
    boolean isOffline();

    /** Whether the server can make thumbnails of this media. */
    boolean thumbnailSupport();

    CrossfadeType getCrossfadeType();

    void setCrossfadeType(CrossfadeType crossfadeType);

    double getCrossfadeDuration();

    void setCrossfadeDuration(double seconds);

    double getCrossfadeSmoothing();

    void setCrossfadeSmoothing(double smoothing);

    double getFadeInDuration();

    void setFadeInDuration(double seconds);

    double getFadeOutDuration();

    void setFadeOutDuration(double seconds);

    boolean isFadeLoop();

    void setFadeLoop(boolean fadeLoop);

    /** Asks the slot's listeners to take this media now (a "takeMedia" modification event). */
    void takeAction(MediaSlot slot);

    /** An unregistered copy with the same settings (equal to this media). */
    Media copy();
}
