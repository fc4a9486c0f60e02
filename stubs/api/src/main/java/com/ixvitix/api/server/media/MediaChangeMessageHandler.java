// Replacement of the maker's api class, written from the Commander's calls.
package com.ixvitix.api.server.media;

import com.ixvitix.api.server.message.ServerMessage;
import com.ixvitix.api.server.message.ServerMessageHandler;

/** Hands the server's {@code MEDIACHG <seq>} notices to the media synchronizer. */
public class MediaChangeMessageHandler implements ServerMessageHandler {

    private final MediaSynchronizer synchronizer;

    public MediaChangeMessageHandler(MediaSynchronizer synchronizer) {
        this.synchronizer = synchronizer;
    }

    @Override
    public boolean handleMessage(ServerMessage message) {
        if (!"MEDIACHG".equals(message.getVerb())) {
            return false;
        }
        try {
            synchronizer.libraryChanged(Long.parseLong(message.getArguments().trim()));
        } catch (NumberFormatException e) {
            synchronizer.libraryChanged(Long.MAX_VALUE);
        }
        return true;
    }
}
