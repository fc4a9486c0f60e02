// Replacement of com.ixvitix.api, written from the Commander's calls.
package com.ixvitix.api.server.connection;

/** The logging switches of a connection (and of the source that makes connections). */
public interface ServerConnectionSettings {

    /** Log every request line and its reply. */
    void setLogCommands(boolean log);

    /** Log every line the server sends without being asked (changes, notices). */
    void setLogFeed(boolean log);

    /** The level at which the server's own messages ({@code MSG}) are logged. */
    void setServerLoglevel(ServerLoglevel level);

    void setLogOutgoingDataPackets(boolean log);

    void setLogIncomingDataPackets(boolean log);

    void setLogFtpActivity(boolean log);

    void setLogFileManagerActivity(boolean log);

    void setLogMediaManagerActivity(boolean log);

    void setLogEncodingManagerActivity(boolean log);

    void setLogPerformanceMonitorActivity(boolean log);
}
