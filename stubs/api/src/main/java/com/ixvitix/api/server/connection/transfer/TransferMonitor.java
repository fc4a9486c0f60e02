// Replacement of com.ixvitix.api, written from the Commander's calls.
package com.ixvitix.api.server.connection.transfer;

/** Follows one transfer: told its size and progress, asked whether it should stop. */
public interface TransferMonitor {

    boolean isCancelled();

    void setTotalBytes(long bytes);

    void setTransferredBytes(long bytes);
}
