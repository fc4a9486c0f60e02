// Replacement of com.ixvitix.api, written from the Commander's calls.
package com.ixvitix.api.server.vioso;

import com.ixvitix.api.server.ServerAddress;
import com.ixvitix.api.server.connection.transfer.TransferMonitor;
import com.ixvitix.api.server.connection.transfer.Transferer;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Transfers VIOSO calibration files; the server path is the file's name (empty: the current file, and in an upload
 * the local file's own name). Downloading a file the server does not have leaves the local file untouched.
 */
public class ViosoTransferer implements Transferer {

    private final ViosoHttpApiClient api;

    public ViosoTransferer(ServerAddress address) {
        this(new ViosoHttpApiClient(address));
    }

    public ViosoTransferer(ViosoHttpApiClient api) {
        this.api = api;
    }

    @Override
    public void upload(File localFile, String serverPath, TransferMonitor monitor) throws IOException {
        api.getServerVersion();
        api.postViosoFile(localFile, serverPath, monitor);
    }

    @Override
    public void download(String serverPath, File localFile, TransferMonitor monitor) throws IOException {
        api.getServerVersion();
        File tmp = api.getViosoFile(serverPath, monitor);
        if (tmp != null) {
            Files.move(tmp.toPath(), localFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
    }
}
