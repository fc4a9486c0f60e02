// Replacement of com.ixvitix.api, written from the Commander's calls.
package com.ixvitix.api.file;

/** Matches what its matcher does not. */
public class NotFileRepMatcher implements FileRepMatcher {

    private final FileRepMatcher matcher;

    public NotFileRepMatcher(FileRepMatcher matcher) {
        this.matcher = matcher;
    }

    @Override
    public boolean matches(FileRep fileRep) {
        return !matcher.matches(fileRep);
    }
}
