// Replacement of com.ixvitix.api, written from the Commander's calls.
package com.ixvitix.api.file;

import java.util.Locale;
import java.util.Set;

/** Matches the metadata that operating systems leave in folders (.DS_Store, AppleDouble files, desktop.ini …). */
public final class MetadataFileRepMatcher implements FileRepMatcher {

    private static final Set<String> NAMES = Set.of(".ds_store", "desktop.ini", ".spotlight-v100", ".fseventsd",
            ".trashes", ".temporaryitems", "$recycle.bin", "system volume information", ".directory");
    private static final MetadataFileRepMatcher instance = new MetadataFileRepMatcher();

    private MetadataFileRepMatcher() {
    }

    public static MetadataFileRepMatcher getInstance() {
        return instance;
    }

    @Override
    public boolean matches(FileRep fileRep) {
        String name = fileRep.getFileName();
        return name.startsWith("._") || NAMES.contains(name.toLowerCase(Locale.ROOT));
    }
}
