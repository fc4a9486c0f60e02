// Replacement of com.ixvitix.api, written from the Commander's calls.
package com.ixvitix.api.server.vioso;

import com.ixvitix.api.server.ServerAddress;
import com.ixvitix.api.server.connection.transfer.TransferMonitor;

import java.io.File;
import java.io.IOException;

/** The VIOSO API of 3.5.0 servers: one calibration file. */
public class ViosoHttpApi350Client {

    private final ViosoHttpApiClient client;

    public ViosoHttpApi350Client(ServerAddress address) {
        this.client = new ViosoHttpApiClient(address);
    }

    /** The server's file downloaded into a temporary file; null when it has none. */
    public File getViosoFile(TransferMonitor monitor) throws IOException, ViosoNotSupportedException {
        client.getServerVersion();
        return client.getViosoFile(null, monitor);
    }

    /** Makes the file the server's only calibration file. */
    public void postViosoFile(File file, TransferMonitor monitor) throws IOException, ViosoNotSupportedException {
        client.getServerVersion();
        client.postViosoFile(file, null, monitor);
    }
}
