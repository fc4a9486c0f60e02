/*
 * Builds a server file chooser for an image sequence's audio file. A root node lists the
 * connection's file-manager roots and shows entries that pass FOLDERS_AND_AUDIO. A second matcher
 * is passed alongside it that combines hidden entries with one fixed lost+found path. The base
 * selector panel's toolbar is hidden.
 */
package com.ixvitix.commander.core.media;

import com.ixvitix.api.file.AbsolutePathEqualsFileRepMatcher;
import com.ixvitix.api.file.FileRepMatcher;
import com.ixvitix.api.file.HiddenFileRepMatcher;
import com.ixvitix.api.file.OrFileRepMatcher;
import com.ixvitix.api.model.media.MediaUtils;
import com.ixvitix.commander.core.connection.ConnectionProject;
import com.ixvitix.commander.core.filebrowser.AbstractServerFileSelectorPanel;
import com.ixvitix.commander.core.filebrowser.StaticFileRepListChildren;

import org.openide.nodes.AbstractNode;

/**
 * Chooses the audio file of an image sequence among the server's folders and audio files.
 */
public class SetSequenceAudioFilePanel extends AbstractServerFileSelectorPanel {

    private static final long serialVersionUID = 1L;

    /**
     * Directories pass so the user can browse into them; any other entry must be an audio file.
     */
    private static final FileRepMatcher FOLDERS_AND_AUDIO = fileRep -> fileRep.isDirectory() || MediaUtils.isAudioFile(fileRep);

    public SetSequenceAudioFilePanel(ConnectionProject connectionProject) {
        // The fourth argument ORs two matchers, so it matches an entry that is hidden or whose
        // absolute path equals the given folder.
        super(new AbstractNode(new StaticFileRepListChildren(connectionProject,
                connectionProject.getConnection().getFileManager().roots(), FOLDERS_AND_AUDIO,
                new OrFileRepMatcher(new FileRepMatcher[]{
                    HiddenFileRepMatcher.getInstance(),
                    new AbsolutePathEqualsFileRepMatcher("/ixvitix/media/lost+found")
                }))));
        // Runs after super, once the base panel has built its toolbar.
        hideToolbar();
    }
}
