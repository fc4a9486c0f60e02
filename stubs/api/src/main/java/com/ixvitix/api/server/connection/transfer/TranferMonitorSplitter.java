// Replacement of com.ixvitix.api, written from the Commander's calls.
package com.ixvitix.api.server.connection.transfer;

/** Passes the progress to several monitors; the transfer is cancelled when any of them says so. */
public class TranferMonitorSplitter implements TransferMonitor {

    private final TransferMonitor[] monitors;

    public TranferMonitorSplitter(TransferMonitor[] monitors) {
        this.monitors = monitors.clone();
    }

    @Override
    public boolean isCancelled() {
        for (TransferMonitor m : monitors) {
            if (m.isCancelled()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void setTotalBytes(long bytes) {
        for (TransferMonitor m : monitors) {
            m.setTotalBytes(bytes);
        }
    }

    @Override
    public void setTransferredBytes(long bytes) {
        for (TransferMonitor m : monitors) {
            m.setTransferredBytes(bytes);
        }
    }
}
