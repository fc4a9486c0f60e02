package com.ixvitix.commander.core.media;

import com.ixvitix.api.model.media.HtmlMedia;

/**
 * Gives an action a copy of a node's HTML media and a way to write the edited copy back.
 */
public interface EditHtmlMediaCookie {

    HtmlMedia getHtmlMedia();

    /**
     * The action passes back the object it got from getHtmlMedia, after the user has confirmed the
     * edit.
     */
    void updateHtmlMediaFrom(HtmlMedia htmlMedia);
}
