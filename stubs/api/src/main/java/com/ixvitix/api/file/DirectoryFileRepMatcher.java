// Replacement of com.ixvitix.api, written from the Commander's calls.
package com.ixvitix.api.file;

/** Matches directories. */
public final class DirectoryFileRepMatcher implements FileRepMatcher {

    private static final DirectoryFileRepMatcher instance = new DirectoryFileRepMatcher();

    private DirectoryFileRepMatcher() {
    }

    public static DirectoryFileRepMatcher getInstance() {
        return instance;
    }

    @Override
    public boolean matches(FileRep fileRep) {
        return fileRep.isDirectory();
    }
}
