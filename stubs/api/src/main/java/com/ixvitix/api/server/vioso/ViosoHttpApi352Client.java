// Replacement of com.ixvitix.api, written from the Commander's calls.
package com.ixvitix.api.server.vioso;

import com.ixvitix.api.server.ServerAddress;
import com.ixvitix.api.server.connection.transfer.TransferMonitor;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * The VIOSO API of servers from 3.5.2: several named calibration files. On an older server every call ends in a
 * {@link ViosoWrongApiVersionException}; on one without VIOSO in a {@link ViosoNotSupportedException}.
 */
public class ViosoHttpApi352Client {

    private final ViosoHttpApiClient client;

    public ViosoHttpApi352Client(ServerAddress address) {
        this.client = new ViosoHttpApiClient(address);
    }

    /** Whether the server has this API. */
    public boolean isCompatible() throws IOException {
        try {
            return client.isMultiFile();
        } catch (ViosoNotSupportedException e) {
            return false;
        }
    }

    private ViosoHttpApiClient api() throws IOException {
        if (!client.isMultiFile()) {
            throw new ViosoWrongApiVersionException("Server release " + client.getServerVersion().getVersionString()
                    + " has only the single-file VIOSO API");
        }
        return client;
    }

    public List<String> getViosoFilenames() throws IOException, ViosoWrongApiVersionException,
            ViosoNotSupportedException {
        return api().getViosoFilenames();
    }

    /** The file downloaded into a temporary file; null when the server has none of that name. */
    public File getViosoFile(String name, TransferMonitor monitor) throws IOException {
        return api().getViosoFile(name, monitor);
    }

    /** Stores the file under its own name. */
    public void postViosoFile(File file, TransferMonitor monitor) throws IOException {
        api().postViosoFile(file, file.getName(), monitor);
    }

    public void deleteViosoFile(String name) throws IOException, ViosoWrongApiVersionException {
        api().deleteViosoFile(name);
    }

    public void stopViosoCalibration() throws IOException {
        api().stopViosoCalibration();
    }
}
