/*
 * Stateless singleton FileRepMatcher that matches exactly the FileReps that are SpecialFileRep
 * instances; a null argument gives false, because instanceof is false for null.
 */
package com.ixvitix.commander.core.filebrowser;

import com.ixvitix.api.file.FileRep;
import com.ixvitix.api.file.FileRepMatcher;
import com.ixvitix.api.file.SpecialFileRep;

@SuppressWarnings("LeakingThisInConstructor")
public final class SpecialFileRepMatcher
        implements FileRepMatcher {

    private SpecialFileRepMatcher() {
    }

    private static final SpecialFileRepMatcher instance = new SpecialFileRepMatcher();

    public static SpecialFileRepMatcher getInstance() {
        return instance;
    }

    @Override
    public boolean matches(FileRep fileRep) {
        return fileRep instanceof SpecialFileRep;
    }
}
