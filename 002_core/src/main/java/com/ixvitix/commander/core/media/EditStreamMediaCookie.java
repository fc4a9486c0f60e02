package com.ixvitix.commander.core.media;

import com.ixvitix.api.model.media.StreamMedia;

/**
 * Gives an action a copy of a node's stream media and a way to write the edited copy back.
 */
public interface EditStreamMediaCookie {

    StreamMedia getStreamMedia();

    /**
     * Takes the edited values from the given media into the node's own.
     */
    void updateStreamMediaFrom(StreamMedia streamMedia);
}
