package com.ixvitix.commander.core.media;

import com.ixvitix.api.file.FileRep;
import com.ixvitix.api.file.FileRepMatcher;
import com.ixvitix.api.file.HtmlGeneratorFileRep;
import com.ixvitix.api.file.InputDeviceFileRep;
import com.ixvitix.api.file.NdiStreamFileRep;
import com.ixvitix.api.file.SpxGeneratorFileRep;
import com.ixvitix.api.file.StreamFileRep;
import com.ixvitix.api.file.TextGeneratorFileRep;
import com.ixvitix.api.file.WebFileRep;
import com.ixvitix.api.model.media.MediaUtils;

/**
 * Matches the files that can be imported as media: visible pictures (also image sequences), videos,
 * audio and awx files, and the media sources (generators, web, streams, inputs, NDI); no directories.
 */
public final class ValidMediaFileRepMatcher implements FileRepMatcher {

    /**
     * The matcher holds no state, so one shared instance serves every caller, and the private
     * constructor keeps it the only one.
     */
    private static final ValidMediaFileRepMatcher instance = new ValidMediaFileRepMatcher();

    private ValidMediaFileRepMatcher() {
    }

    public static ValidMediaFileRepMatcher getInstance() {
        return instance;
    }

    @Override
    public boolean matches(FileRep fileRep) {
        // Checked first, so a hidden entry or a directory is rejected even when a later test would
        // accept it, such as a hidden picture file.
        if (fileRep.isDirectory() || fileRep.isHidden()) {
            return false;
        }
        // Any one test is enough. Media sources are recognised by their FileRep type, and
        // sequences count whether or not they are picture files.
        return isMediaSource(fileRep) || fileRep.isSequence() || MediaUtils.isPictureFile(fileRep) || MediaUtils.isVideoFile(fileRep)
                || MediaUtils.isAudioFile(fileRep) || MediaUtils.isAwxFile(fileRep);
    }

    /** Generators, web pages, streams, inputs and NDI sources: the importer makes their media itself. */
    private static boolean isMediaSource(FileRep fileRep) {
        return fileRep instanceof TextGeneratorFileRep || fileRep instanceof HtmlGeneratorFileRep
                || fileRep instanceof SpxGeneratorFileRep || fileRep instanceof WebFileRep || fileRep instanceof StreamFileRep
                || fileRep instanceof InputDeviceFileRep || fileRep instanceof NdiStreamFileRep;
    }
}
