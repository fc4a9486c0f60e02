// Replacement of the maker's api class, written from the Commander's calls.
package com.ixvitix.api.model.media;

import com.ixvitix.api.model.media.event.MediaSlotEventBroker;

/**
 * One place of a collection. Putting or removing a media fires a slot event; the setMediaX and
 * updateXMediaFrom methods change the slot's media in place and fire one modification event per
 * changed property (named as the property, e.g. "name", "fade_in"). They throw
 * IllegalStateException when the slot is empty or holds another kind of media.
 */
public interface MediaSlot {

    MediaCollection getCollection();

    int getCollectionIndex();

    int getIndex();

    Media getMedia();

    /** Puts the media (registered in the library if it was not) into the slot; null empties it. */
    void setMedia(Media media);

    void removeMedia();

    /** The slot's broker, or null while the library has none. */
    MediaSlotEventBroker getEventBroker();

    void setMediaName(String name);

    void setMediaFps(double fps);

    void setMediaInOut(double in, double out);

    void setMediaCrossfadeType(CrossfadeType type);

    void setMediaCrossfadeDuration(double seconds);

    void setMediaCrossfadeSmoothing(double smoothing);

    void setMediaFadeInDuration(double seconds);

    void setMediaFadeOutDuration(double seconds);

    void setMediaFadeLoop(boolean fadeLoop);

    void setMediaDefaultPlayMode(DefaultPlayMode mode);

    void setMediaSequenceAudioFile(String audioFile);

    void updateWebMediaFrom(WebMedia source);

    void updateStreamMediaFrom(StreamMedia source);

    void updateTextMediaFrom(TextMedia source);

    void updateHtmlMediaFrom(HtmlMedia source);

    void updateSpxMediaFrom(SpxMedia source);
}
