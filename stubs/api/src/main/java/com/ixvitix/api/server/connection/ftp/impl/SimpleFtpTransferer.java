// Replacement of com.ixvitix.api, written from the Commander's calls.
package com.ixvitix.api.server.connection.ftp.impl;

import com.ixvitix.api.server.connection.ftp.FtpConnection;
import com.ixvitix.api.server.connection.ftp.FtpConnectionSource;
import com.ixvitix.api.server.connection.transfer.TransferMonitor;
import com.ixvitix.api.server.connection.transfer.WaitingTransferer;

import java.io.File;
import java.io.IOException;

/** Transfers over one new FTP session per call. */
public class SimpleFtpTransferer implements WaitingTransferer {

    private final FtpConnectionSource source;

    public SimpleFtpTransferer(FtpConnectionSource source) {
        this.source = source;
    }

    @Override
    public void upload(File localFile, String serverPath, TransferMonitor monitor) throws IOException {
        FtpConnection ftp = source.getOpenConnection();
        try {
            ftp.upload(localFile, serverPath, monitor);
        } finally {
            ftp.close();
        }
    }

    @Override
    public void download(String serverPath, File localFile, TransferMonitor monitor) throws IOException {
        FtpConnection ftp = source.getOpenConnection();
        try {
            ftp.download(serverPath, localFile, monitor);
        } finally {
            ftp.close();
        }
    }

    @Override
    public void downloadWhenReady(String serverPath, File localFile, long pollIntervalMs, long maxWaitMs,
            TransferMonitor monitor) throws IOException, InterruptedException {
        long end = System.currentTimeMillis() + maxWaitMs;
        FtpConnection ftp = source.getOpenConnection();
        try {
            while (ftp.listFile(serverPath) == null) {
                if (monitor != null && monitor.isCancelled()) {
                    throw new InterruptedException("Waiting for " + serverPath + " was cancelled");
                }
                if (System.currentTimeMillis() + pollIntervalMs > end) {
                    throw new IOException(serverPath + " did not appear within " + maxWaitMs + " ms");
                }
                Thread.sleep(pollIntervalMs);
            }
            ftp.download(serverPath, localFile, monitor);
        } finally {
            ftp.close();
        }
    }
}
