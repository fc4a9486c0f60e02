// Replacement of com.ixvitix.api, written from the Commander's calls.
package com.ixvitix.api.server.connection.transfer;

import java.io.File;
import java.io.IOException;

/**
 * Moves files between this computer and a server. The monitor may be null; a cancelled transfer ends with an
 * {@link java.io.InterruptedIOException} and leaves no partial target behind.
 */
public interface Transferer {

    void upload(File localFile, String serverPath, TransferMonitor monitor) throws IOException;

    void download(String serverPath, File localFile, TransferMonitor monitor) throws IOException;
}
