// Replacement of com.ixvitix.api, written from the Commander's calls.
package com.ixvitix.api.file;

/** Matches hidden files (dot files, and what the local system marks hidden). */
public final class HiddenFileRepMatcher implements FileRepMatcher {

    private static final HiddenFileRepMatcher instance = new HiddenFileRepMatcher();

    private HiddenFileRepMatcher() {
    }

    public static HiddenFileRepMatcher getInstance() {
        return instance;
    }

    @Override
    public boolean matches(FileRep fileRep) {
        return fileRep.isHidden();
    }
}
