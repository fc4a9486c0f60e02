/*
 * Gives an action a text media item and takes edited values back.
 */
package com.ixvitix.commander.core.media;

import com.ixvitix.api.model.media.TextMedia;

public interface EditTextMediaCookie {
    
    TextMedia getTextMedia();

    void updateTextMediaFrom(TextMedia textMedia);

}
