// Replacement of com.ixvitix.api, written from the Commander's calls.
package com.ixvitix.api.file;

/** Matches the file with exactly this absolute path. */
public class AbsolutePathEqualsFileRepMatcher implements FileRepMatcher {

    private final String path;

    public AbsolutePathEqualsFileRepMatcher(String path) {
        this.path = path;
    }

    @Override
    public boolean matches(FileRep fileRep) {
        return path.equals(fileRep.getAbsolutePath());
    }
}
