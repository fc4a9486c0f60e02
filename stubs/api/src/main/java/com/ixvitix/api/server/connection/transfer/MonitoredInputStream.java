// Replacement of com.ixvitix.api, written from the Commander's calls.
package com.ixvitix.api.server.connection.transfer;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;

/**
 * Reports the bytes read to a monitor (which may be null) and stops with an InterruptedIOException once it is
 * cancelled or the thread is interrupted.
 */
public class MonitoredInputStream extends FilterInputStream {

    private final TransferMonitor monitor;
    private long read;

    /** Tells the monitor the total size now. */
    public MonitoredInputStream(InputStream in, long totalBytes, TransferMonitor monitor) {
        super(in);
        this.monitor = monitor;
        if (monitor != null) {
            monitor.setTotalBytes(totalBytes);
        }
    }

    @Override
    public int read() throws IOException {
        byte[] b = new byte[1];
        return read(b, 0, 1) < 0 ? -1 : b[0] & 0xff;
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        if (Thread.currentThread().isInterrupted() || monitor != null && monitor.isCancelled()) {
            throw new InterruptedIOException("Transfer cancelled");
        }
        int n = super.read(b, off, len);
        if (n > 0) {
            read += n;
            if (monitor != null) {
                monitor.setTransferredBytes(read);
            }
        }
        return n;
    }
}
