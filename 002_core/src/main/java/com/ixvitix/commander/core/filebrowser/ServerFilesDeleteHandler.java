/*
 * Deletes server files while keeping "/ixvitix/media" protected and freeing media-library
 * references first. getUsedPaths and releasePaths each submit their media-library work as a
 * callable to the serial access queue and block until it returns, so library access goes through
 * that queue.
 */
package com.ixvitix.commander.core.filebrowser;

import com.ixvitix.api.concurrent.serial.SerialAccessQueue;
import com.ixvitix.api.model.media.MediaLibrary;

import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

public class ServerFilesDeleteHandler extends DefaultFileDeleteHandler {

    private final MediaLibrary mediaLibrary;
    private final SerialAccessQueue serialAccessQueue;
    
    public ServerFilesDeleteHandler(MediaLibrary mediaLibrary, SerialAccessQueue serialAccessQueue) {
        super(true, true);
        // Adds "/ixvitix/media" to the handler's protected paths.
        setProtectedPaths(Arrays.asList("/ixvitix/media"));
        this.mediaLibrary = mediaLibrary;
        this.serialAccessQueue = serialAccessQueue;
    }

    @Override
    protected Set<String> getUsedPaths() {
        return serialAccessQueue.invokeAndWaitQuiet(new Callable<Set<String>>() {
            @Override
            public Set<String> call() throws Exception {
                return mediaLibrary.getUsedRemoteFiles();
            }
        });
    }

    @Override
    protected boolean releasePaths(final List<String> paths) {
        return serialAccessQueue.invokeAndWaitQuiet(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // Each path is released with the flag true; if any release throws, the loop stops
                // and the callable does not reach its true result.
                for (String path : paths) {
                    mediaLibrary.releaseRemoteFile(path, true);
                }
                return true;
            }
        });
    }

}
