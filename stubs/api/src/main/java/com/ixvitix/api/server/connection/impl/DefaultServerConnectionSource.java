// Replacement of com.ixvitix.api, written from the Commander's calls.
package com.ixvitix.api.server.connection.impl;

import com.ixvitix.api.server.ServerAddress;
import com.ixvitix.api.server.connection.ServerConnection;
import com.ixvitix.api.server.connection.ServerConnectionSettings;
import com.ixvitix.api.server.connection.ServerConnectionSource;
import com.ixvitix.api.server.connection.ServerLoglevel;
import com.ixvitix.api.server.version.ClientInfo;

/** Makes {@link DefaultServerConnection}s that start with this source's settings. */
public class DefaultServerConnectionSource implements ServerConnectionSource,
        ServerConnectionSettings {

    private final ClientInfo clientInfo;
    private boolean noTimeouts;
    private boolean logCommands;
    private boolean logFeed;
    private ServerLoglevel serverLoglevel = ServerLoglevel.getDefault();
    private boolean logOutgoingDataPackets;
    private boolean logIncomingDataPackets;
    private boolean logFtpActivity;
    private boolean logFileManagerActivity;
    private boolean logMediaManagerActivity;
    private boolean logEncodingManagerActivity;
    private boolean logPerformanceMonitorActivity;

    public DefaultServerConnectionSource(ClientInfo clientInfo) {
        this.clientInfo = clientInfo;
    }

    @Override
    public synchronized ServerConnection getConnection(ServerAddress address) {
        DefaultServerConnection c = new DefaultServerConnection(address, clientInfo);
        if (noTimeouts) {
            c.clearAllTimeouts();
        }
        c.setLogCommands(logCommands);
        c.setLogFeed(logFeed);
        c.setServerLoglevel(serverLoglevel);
        c.setLogOutgoingDataPackets(logOutgoingDataPackets);
        c.setLogIncomingDataPackets(logIncomingDataPackets);
        c.setLogFtpActivity(logFtpActivity);
        c.setLogFileManagerActivity(logFileManagerActivity);
        c.setLogMediaManagerActivity(logMediaManagerActivity);
        c.setLogEncodingManagerActivity(logEncodingManagerActivity);
        c.setLogPerformanceMonitorActivity(logPerformanceMonitorActivity);
        beforeConnectionStart(c);
        return c;
    }

    /** Hook for subclasses: called with each new connection before it is handed out. */
    protected void beforeConnectionStart(DefaultServerConnection connection) {
    }

    /** Connections made from now on wait without time limits. */
    public synchronized void clearAllTimeouts() {
        noTimeouts = true;
    }

    @Override
    public synchronized void setLogCommands(boolean log) {
        logCommands = log;
    }

    @Override
    public synchronized void setLogFeed(boolean log) {
        logFeed = log;
    }

    @Override
    public synchronized void setServerLoglevel(ServerLoglevel level) {
        serverLoglevel = level;
    }

    @Override
    public synchronized void setLogOutgoingDataPackets(boolean log) {
        logOutgoingDataPackets = log;
    }

    @Override
    public synchronized void setLogIncomingDataPackets(boolean log) {
        logIncomingDataPackets = log;
    }

    @Override
    public synchronized void setLogFtpActivity(boolean log) {
        logFtpActivity = log;
    }

    @Override
    public synchronized void setLogFileManagerActivity(boolean log) {
        logFileManagerActivity = log;
    }

    @Override
    public synchronized void setLogMediaManagerActivity(boolean log) {
        logMediaManagerActivity = log;
    }

    @Override
    public synchronized void setLogEncodingManagerActivity(boolean log) {
        logEncodingManagerActivity = log;
    }

    @Override
    public synchronized void setLogPerformanceMonitorActivity(boolean log) {
        logPerformanceMonitorActivity = log;
    }
}
