// Replacement of the maker's api class, written from the Commander's calls.
package com.ixvitix.api.model.media.impl;

import com.ixvitix.api.model.media.MediaType;
import com.ixvitix.api.model.media.MediaUtils;
import com.ixvitix.api.model.media.RemoteFileMedia;

public class DefaultRemoteFileMedia extends AbstractFileMedia implements RemoteFileMedia {

    public DefaultRemoteFileMedia(String remoteFile) {
        super(null, remoteFile);
    }

    @Override
    public MediaType getType() {
        return MediaType.REMOTE_FILE;
    }

    @Override
    public boolean thumbnailSupport() {
        return getRemoteFile() != null && !MediaUtils.isAudioFile(getRemoteFile()) && !isOffline();
    }
}
