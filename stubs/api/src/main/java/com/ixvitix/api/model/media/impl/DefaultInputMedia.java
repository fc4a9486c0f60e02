// Replacement of the maker's api class, written from the Commander's calls.
package com.ixvitix.api.model.media.impl;

import com.ixvitix.api.model.media.InputMedia;
import com.ixvitix.api.model.media.MediaType;

public class DefaultInputMedia extends AbstractMedia implements InputMedia {

    public DefaultInputMedia(String source, String name) {
        super(name);
        define("source", String.class, source);
    }

    @Override
    public MediaType getType() {
        return MediaType.INPUT;
    }

    @Override
    public String getSource() {
        return get("source");
    }

    @Override
    public String getRemoteFile() {
        return getSource();
    }
}
