// Replacement of com.ixvitix.api, written from the Commander's calls.
package com.ixvitix.api.server.thumbnail;

import java.util.EventListener;

/** Hears when a requested thumbnail has arrived and when cached thumbnails were dropped. */
public interface ThumbnailListener extends EventListener {

    void thumbnailAvailable(String mediaFile, ThumbnailSize size);

    void thumbnailCacheCleared();
}
