// Replacement of com.ixvitix.api, written from the Commander's calls.
package com.ixvitix.api.file;

/** Matches when any of its matchers does. */
public class OrFileRepMatcher implements FileRepMatcher {

    private final FileRepMatcher[] matchers;

    public OrFileRepMatcher(FileRepMatcher... matchers) {
        this.matchers = matchers.clone();
    }

    @Override
    public boolean matches(FileRep fileRep) {
        for (FileRepMatcher m : matchers) {
            if (m.matches(fileRep)) {
                return true;
            }
        }
        return false;
    }
}
