/*
 * Declares a saved server connection as a project: its address and live ServerConnection,
 * lifecycle calls that take a confirmation flag, helpers for media, change and file-event
 * synchronization and playback transitions, wake-on-LAN data, and the explorer paths last expanded
 * and selected.
 */
package com.ixvitix.commander.core.connection;

import com.ixvitix.api.cue.transition.PlaybackTransitionManager;
import com.ixvitix.api.server.ServerAddress;
import com.ixvitix.api.server.connection.ServerConnection;
import com.ixvitix.api.server.file.event.FileChangeEventBroker;
import com.ixvitix.api.server.media.MediaSynchronizer;
import com.ixvitix.api.server.synchronize.ChangeSender;
import com.ixvitix.commander.core.project.Project;

import java.util.List;

public interface ConnectionProject extends Project {

    /**
     * Property name under which a project reports connection state changes; ConnectionNode reads
     * the old and new values as ConnectionState.
     */
    public static final String PROPERTY_STATE = "state";
    
    public ServerAddress getServerAddress();

    public void setServerAddress(ServerAddress address);

    public ServerConnection getConnection();

    /**
     * ConnectionManagerImpl.deleteConnection calls this with false and stops when it returns
     * false.
     */
    public boolean destroy(boolean confirm);

    /**
     * checkCloseOpenConnection calls this with false and treats a false result as a failed
     * disconnect.
     */
    public boolean disconnectAndWait(boolean confirm);

    public boolean disconnectLater(boolean confirm);

    public MediaSynchronizer getMediaSynchronizer();
    
    public ChangeSender getChangeSender();
    
    public FileChangeEventBroker getFileChangeEventBroker();
    
    public PlaybackTransitionManager getPlaybackTransitionManager();

    public void setBroadcastAddress(String address);

    public void setMacAddresses(List<String> macAddresses);

    public String getBroadcastAddress();

    public List<String> getMacAddresses();

    public boolean canWakeOnLan();

    public void sendWakeOnLan();

    public boolean isOnline();

    public String getLastExpandedPath();

    public String getLastSelectedPath();

    public void setLastExpandedPath(String path);

    public void setLastSelectedPath(String path);
}
