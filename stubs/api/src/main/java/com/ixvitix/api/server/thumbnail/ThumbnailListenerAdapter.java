// Replacement of com.ixvitix.api, written from the Commander's calls.
package com.ixvitix.api.server.thumbnail;

/** A listener that ignores everything; subclasses override what they need. */
public class ThumbnailListenerAdapter implements ThumbnailListener {

    @Override
    public void thumbnailAvailable(String mediaFile, ThumbnailSize size) {
        // ignored
    }

    @Override
    public void thumbnailCacheCleared() {
        // ignored
    }
}
