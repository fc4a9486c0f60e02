// Replacement of com.ixvitix.api, written from the Commander's calls.
package com.ixvitix.api.server.spx;

import com.ixvitix.api.server.connection.ClosedServerConnectionException;
import com.ixvitix.api.server.connection.ServerConnection;
import com.ixvitix.api.server.connection.transfer.ServerPorts;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.IOException;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The SPX graphics controller of a server, reached over its web service (the {@code http=} port of HELLO). SPX
 * counts as enabled while the server lists its projects. Answers are kept until asked again with refresh; a
 * refresh that finds other projects fires "projects".
 */
public class SpxManager {

    private static final Logger log = LoggerFactory.getLogger(SpxManager.class);

    private final ServerConnection connection;
    private final PropertyChangeSupport pcs = new PropertyChangeSupport(this);
    private Boolean enabled;
    private List<SpxProject> projects;

    public SpxManager(ServerConnection connection) {
        this.connection = connection;
    }

    private URI base() {
        if (!connection.isOpen()) {
            throw new ClosedServerConnectionException("Connection to " + connection.getServerAddress() + " is not open");
        }
        String ip = connection.getServerAddress().getIp();
        return URI.create("http://" + ip + ":" + ServerPorts.httpPort(ip) + "/");
    }

    /** The page of the SPX controller. */
    public String getSpxControllerUrl() {
        return base().resolve("spx/").toString();
    }

    public boolean isSpxEnabled(boolean refresh) {
        synchronized (this) {
            if (enabled != null && !refresh) {
                return enabled;
            }
        }
        getProjects(true);
        synchronized (this) {
            return enabled;
        }
    }

    /** The projects with their rundowns; empty when SPX is not available. */
    public List<SpxProject> getProjects(boolean refresh) {
        synchronized (this) {
            if (projects != null && !refresh) {
                return projects;
            }
        }
        SpxHttpApiClient api = new SpxHttpApiClient(base());
        List<SpxProject> found = new ArrayList<>();
        boolean available;
        try {
            for (String p : api.getProjectNames()) {
                found.add(new SpxProject(p, api.getRundownNames(p).stream().map(SpxRundown::new).toList()));
            }
            available = true;
        } catch (IOException e) {
            log.info("SPX of {} is not available: {}", connection.getServerAddress(), e.getMessage());
            found.clear();
            available = false;
        }
        List<SpxProject> old;
        synchronized (this) {
            old = projects;
            projects = List.copyOf(found);
            enabled = available;
        }
        pcs.firePropertyChange("projects", old, List.copyOf(found));
        return List.copyOf(found);
    }

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        pcs.addPropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
        pcs.removePropertyChangeListener(listener);
    }
}
