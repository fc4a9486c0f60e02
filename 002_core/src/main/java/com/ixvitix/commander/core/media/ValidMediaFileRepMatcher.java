package com.ixvitix.commander.core.media;

import com.ixvitix.api.file.FileRep;
import com.ixvitix.api.file.FileRepMatcher;
import com.ixvitix.api.model.media.MediaUtils;

/**
 * Matches the files that can be imported as media: visible pictures (also image sequences), videos,
 * audio and awx files; no directories.
 */
public final class ValidMediaFileRepMatcher implements FileRepMatcher {

    private static final ValidMediaFileRepMatcher instance = new ValidMediaFileRepMatcher();

    private ValidMediaFileRepMatcher() {
    }

    public static ValidMediaFileRepMatcher getInstance() {
        return instance;
    }

    @Override
    public boolean matches(FileRep fileRep) {
        if (fileRep.isDirectory() || fileRep.isHidden()) {
            return false;
        }
        return fileRep.isSequence() || MediaUtils.isPictureFile(fileRep) || MediaUtils.isVideoFile(fileRep)
                || MediaUtils.isAudioFile(fileRep) || MediaUtils.isAwxFile(fileRep);
    }
}
