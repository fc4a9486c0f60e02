// Replacement of com.ixvitix.api, written from the Commander's calls.
package com.ixvitix.api.server.connection.impl;

import com.ixvitix.api.server.connection.ConnectionProcessStage;
import com.ixvitix.api.server.connection.ServerConnection;
import com.ixvitix.api.server.connection.ServerConnectionInterceptor;
import com.ixvitix.api.server.connection.ftp.FtpConnectionSource;
import com.ixvitix.api.server.connection.transfer.ServerPorts;
import com.ixvitix.api.server.encoding.EncodingManager;
import com.ixvitix.api.server.encoding.EncodingTaskExecutor;
import com.ixvitix.api.server.file.FileManager;
import com.ixvitix.api.server.performance.PerformanceMonitor;
import com.ixvitix.api.server.spx.SpxManager;
import com.ixvitix.api.server.thumbnail.DefaultThumbnailProvider;
import com.ixvitix.api.server.thumbnail.ThumbnailProvider;
import com.ixvitix.api.server.transfer.FtpTransferExecutor;
import com.ixvitix.api.task.manager.TaskManager;

/**
 * The file, transfer, encoding, thumbnail, performance and SPX services of one connection object, made with it.
 * At TEXT_CONNECTED the ports of the server's HELLO are recorded in {@link ServerPorts}; when the connection is
 * destroyed its tasks are cancelled.
 */
public final class ServerServices {

    static final long TASK_SHUTDOWN_MS = 5000;

    private final FtpConnectionSource ftpConnectionSource;
    private final FileManager fileManager;
    private final EncodingManager encodingManager;
    private final ThumbnailProvider thumbnailProvider;
    private final TaskManager taskManager;
    private final PerformanceMonitor performanceMonitor;
    private final SpxManager spxManager;

    ServerServices(DefaultServerConnection connection) {
        ftpConnectionSource = new FtpConnectionSource(connection);
        fileManager = new FileManager(connection, ftpConnectionSource);
        encodingManager = new EncodingManager(connection);
        thumbnailProvider = new DefaultThumbnailProvider(connection, fileManager, ftpConnectionSource);
        taskManager = new TaskManager(new FtpTransferExecutor(), new EncodingTaskExecutor());
        performanceMonitor = new PerformanceMonitor(connection);
        spxManager = new SpxManager(connection);
        connection.addConnectionInterceptor(new ServerConnectionInterceptor() {
            @Override
            public boolean duringConnect(ServerConnection c) {
                ServerPorts.register(c.getServerInfo());
                return true;
            }

            @Override
            public boolean duringDisconnect(ServerConnection c) {
                return true;
            }
        }, ConnectionProcessStage.TEXT_CONNECTED);
        connection.addPostDestroyHook(() -> taskManager.shutdown(TASK_SHUTDOWN_MS));
    }

    /** Whether the connection logs the activity named by its setter without "setLog" (e.g. "FtpActivity"). */
    public static boolean isLogging(ServerConnection connection, String what) {
        return connection instanceof DefaultServerConnection d && d.isLogging(what);
    }

    FtpConnectionSource getFtpConnectionSource() {
        return ftpConnectionSource;
    }

    FileManager getFileManager() {
        return fileManager;
    }

    EncodingManager getEncodingManager() {
        return encodingManager;
    }

    ThumbnailProvider getThumbnailProvider() {
        return thumbnailProvider;
    }

    TaskManager getTaskManager() {
        return taskManager;
    }

    PerformanceMonitor getPerformanceMonitor() {
        return performanceMonitor;
    }

    SpxManager getSpxManager() {
        return spxManager;
    }
}
