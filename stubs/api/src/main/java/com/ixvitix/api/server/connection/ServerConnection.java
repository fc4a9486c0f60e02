// Replacement of com.ixvitix.api, written from the Commander's calls.
package com.ixvitix.api.server.connection;

import com.ixvitix.api.server.ServerAddress;
import com.ixvitix.api.server.ServerInfo;
import com.ixvitix.api.server.clock.ClockManager;
import com.ixvitix.api.server.connection.ftp.FtpConnectionSource;
import com.ixvitix.api.server.connection.stateful.ConnectionAttemptResultHandler;
import com.ixvitix.api.server.connection.stateful.ConnectionState;
import com.ixvitix.api.server.encoding.EncodingManager;
import com.ixvitix.api.server.file.FileManager;
import com.ixvitix.api.server.input.InputManager;
import com.ixvitix.api.server.input.ndi.NdiManager;
import com.ixvitix.api.server.message.ServerMessageHandler;
import com.ixvitix.api.server.message.ServerMessageTrap;
import com.ixvitix.api.server.performance.PerformanceMonitor;
import com.ixvitix.api.server.schedule.PlaybackScheduleViewer;
import com.ixvitix.api.server.spx.SpxManager;
import com.ixvitix.api.server.thumbnail.ThumbnailProvider;
import com.ixvitix.api.server.timebase.ProviderLocateManager;
import com.ixvitix.api.server.version.ClientInfo;
import com.ixvitix.api.task.manager.TaskManager;

import java.net.InetSocketAddress;
import java.util.List;
import java.util.Observable;

import org.openide.util.Lookup;

/**
 * A connection to one player over its text protocol. Observers are notified (argument: the new
 * {@link ConnectionState}) on every state change. One object may connect and disconnect many times.
 * Calls that need the open connection throw {@link ClosedServerConnectionException} otherwise.
 */
public abstract class ServerConnection extends Observable implements Lookup.Provider {

    public abstract ServerAddress getServerAddress();

    /** The server's HELLO of the current (or last) connection; null before the first one. */
    public abstract ServerInfo getServerInfo();

    public abstract ClientInfo getClientInfo();

    /** This client's id on the server (origin of its changes); fixed for the object's life. */
    public abstract String getClientId();

    /** The local end of the text socket; null when not open. */
    public abstract InetSocketAddress getClientSocketAddress();

    /** The decision of the last compatibility check; null before one. */
    public abstract ServerCompatibilityDecision getCompatibilityDecision();

    public abstract void setCompatibilityCheckingStrategy(ServerCompatibilityCheckingStrategy strategy);

    public abstract ConnectionState getState();

    /** The state is CONNECTED. */
    public abstract boolean isConnected();

    /** The text socket is open (from the HELLO exchange until it closes). */
    public abstract boolean isOpen();

    /** The last attempt reached CONNECTED and the socket was not lost since. */
    public abstract boolean isStable();

    /** Starts connecting on a new thread; the handler hears how it ended. */
    public abstract void connectLater(ConnectionAttemptResultHandler handler);

    /** Disconnects and waits until DISCONNECTED. */
    public abstract void disconnect();

    public abstract void disconnectLater();

    /** Disconnects for good and runs the post-destroy hooks; the object is not used again. */
    public abstract void destroy();

    /** Waits, without limit and without being interrupted, until the state is CONNECTED or DISCONNECTED. */
    public abstract void waitFinalState();

    /** Waits at most timeoutMs (negative: without limit); true when a final state was reached. */
    public abstract boolean waitFinalStateInterruptibly(long timeoutMs) throws InterruptedException;

    public abstract void addConnectionInterceptor(ServerConnectionInterceptor interceptor, ConnectionProcessStage stage);

    public abstract void removeConnectionInterceptor(ServerConnectionInterceptor interceptor, ConnectionProcessStage stage);

    /** Sends {@code CMD <command>} and waits for the reply; a refusal is a {@link ServerCommandException}. */
    public abstract void sendCommand(String command);

    /** Sends {@code CMD <command>} without waiting for the reply; false when it could not be sent. */
    public abstract boolean sendCommandNoWait(String command);

    /** Until {@link #transactionCommit()}, the server holds this client's changes and applies them as one batch. */
    public abstract void transactionBegin();

    public abstract void transactionCommit();

    /** Higher priorities see messages first. */
    public abstract void addMessageHandler(ServerMessageHandler handler, int priority);

    public abstract void removeMessageHandler(ServerMessageHandler handler);

    /** The trap sees every message until it is satisfied, then it is dropped. */
    public abstract void addMessageTrap(ServerMessageTrap trap);

    /** Asks the server to restart (optionally into debug mode); it drops every client. */
    public abstract void restartServer(boolean debug);

    public abstract void shutdownServer();

    /** Milliseconds since the text socket opened; 0 when not open. */
    public abstract long getConnectionUptime();

    /** A request with a one-line reply: returns the payload after {@code OK}. */
    public abstract String request(String verb, String arguments, long timeoutMs);

    /** A request with a multi-line reply: returns the lines between {@code OK} and {@code END}. */
    public abstract List<String> requestLines(String verb, String arguments, long timeoutMs);

    /** Sends a request without waiting; a refusal is logged. False when it could not be sent. */
    public abstract boolean requestNoWait(String verb, String arguments);

    public abstract ClockManager getClockManager();

    public abstract InputManager getInputManager();

    public abstract NdiManager getNdiManager();

    public abstract ProviderLocateManager getProviderLocateManager();

    public abstract PlaybackScheduleViewer getPlaybackScheduleViewer();

    public abstract FileManager getFileManager();

    public abstract FtpConnectionSource getFtpConnectionSource();

    public abstract EncodingManager getEncodingManager();

    public abstract ThumbnailProvider getThumbnailProvider();

    public abstract TaskManager getTaskManager();

    public abstract PerformanceMonitor getPerformanceMonitor();

    public abstract SpxManager getSpxManager();
}
