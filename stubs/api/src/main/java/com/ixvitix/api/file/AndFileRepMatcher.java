// Replacement of com.ixvitix.api, written from the Commander's calls.
package com.ixvitix.api.file;

/** Matches when all of its matchers do. */
public class AndFileRepMatcher implements FileRepMatcher {

    private final FileRepMatcher[] matchers;

    public AndFileRepMatcher(FileRepMatcher... matchers) {
        this.matchers = matchers.clone();
    }

    @Override
    public boolean matches(FileRep fileRep) {
        for (FileRepMatcher m : matchers) {
            if (!m.matches(fileRep)) {
                return false;
            }
        }
        return true;
    }
}
