// Replacement of com.ixvitix.api, written from the Commander's calls.
package com.ixvitix.api.file;

import java.util.Locale;
import java.util.Set;

/** Matches thumbnail caches: Windows' Thumbs.db files and the thumbnail folders of desktops and the player. */
public final class ThumbnailFileRepMatcher implements FileRepMatcher {

    private static final Set<String> NAMES = Set.of("thumbs.db", "ehthumbs.db", "ehthumbs_vista.db", ".thumbnails",
            "thumbnails");
    private static final ThumbnailFileRepMatcher instance = new ThumbnailFileRepMatcher();

    private ThumbnailFileRepMatcher() {
    }

    public static ThumbnailFileRepMatcher getInstance() {
        return instance;
    }

    @Override
    public boolean matches(FileRep fileRep) {
        String name = fileRep.getFileName().toLowerCase(Locale.ROOT);
        return name.equals("thumbnails") ? fileRep.isDirectory() : NAMES.contains(name);
    }
}
