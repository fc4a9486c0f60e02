/*
 * Lets EditWebMediaAction read a node's WebMedia and write edits back.
 */
package com.ixvitix.commander.core.media;

import com.ixvitix.api.model.media.WebMedia;

public interface EditWebMediaCookie {
    
    WebMedia getWebMedia();
    
    void updateWebMediaFrom(WebMedia webMedia);
}
