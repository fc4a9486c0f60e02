// Replacement of com.ixvitix.api, written from the Commander's calls.
package com.ixvitix.api.server.thumbnail;

import java.io.File;

/** The local folder where thumbnails fetched from servers are kept between sessions. */
public final class ThumbnailFolder {

    private static volatile File folder = new File(System.getProperty("java.io.tmpdir"), "ixvitix-thumbnails");

    private ThumbnailFolder() {
    }

    public static void setThumbnailsFolder(File thumbnailsFolder) {
        folder = thumbnailsFolder;
    }

    public static File getThumbnailsFolder() {
        return folder;
    }
}
