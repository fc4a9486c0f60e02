// Replacement of com.ixvitix.api, written from the Commander's calls.
package com.ixvitix.api.server.connection.transfer;

import java.io.File;
import java.io.IOException;

/** A transferer that can wait for a file the server is still producing. */
public interface WaitingTransferer extends Transferer {

    /**
     * Looks for the server file every pollIntervalMs and downloads it once it is there; an IOException when it
     * did not appear within maxWaitMs.
     */
    void downloadWhenReady(String serverPath, File localFile, long pollIntervalMs, long maxWaitMs,
            TransferMonitor monitor) throws IOException, InterruptedException;
}
