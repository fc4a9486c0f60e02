// Replacement of com.ixvitix.api, written from the Commander's calls.
package com.ixvitix.api.server.thumbnail;

import java.awt.Image;

/** Thumbnails of the media files of one server. */
public interface ThumbnailProvider {

    /**
     * The thumbnail if it is at hand; otherwise null, and it is fetched in the background: the listeners then hear
     * {@code thumbnailAvailable}. A ThumbnailException reports that the last fetch for it failed (the next call
     * tries again); files without a thumbnail stay null.
     */
    Image getThumbnail(String serverPath, ThumbnailSize size) throws ThumbnailException;

    /** Forgets the thumbnails held in memory, so they are fetched again. */
    void clearCache();

    void addThumbnailListener(ThumbnailListener listener);

    void removeThumbnailListener(ThumbnailListener listener);
}
