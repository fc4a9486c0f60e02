package com.ixvitix.commander.core.media;

import com.ixvitix.commander.core.connection.ConnectionProject;

/**
 * An image sequence media whose audio file (a server path, or null for none) can be read and set;
 * the connection gives the server files to choose from.
 */
public interface SetSequenceAudioFileCookie {

    String getSequenceAudioFile();

    /**
     * Null removes the audio file.
     */
    void setSequenceAudioFile(String audioFile);

    ConnectionProject getConnectionProject();
}
