// Replacement of com.ixvitix.api, written from the Commander's calls.
package com.ixvitix.api.server.input.ndi;

import com.ixvitix.api.file.NdiStreamFileRep;
import com.ixvitix.api.server.connection.ServerConnection;
import com.ixvitix.api.server.message.WireFormat;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The NDI sources the server sees ({@code NDI_SOURCES}: lines {@code NDI <url> <description>}, percent-encoded),
 * kept as last fetched: the first access fetches them, {@link #refreshSources()} fetches them again in the
 * background and fires {@link #PROPERTY_NDI_SOURCES_CHANGED} when the list changed.
 */
public class NdiManager {

    public static final String PROPERTY_NDI_SOURCES_CHANGED = "propertyNdiSourcesChanged";
    private static final Logger log = LoggerFactory.getLogger(NdiManager.class);
    private static final long TIMEOUT_MS = 5000;

    private final ServerConnection connection;
    private final PropertyChangeSupport pcs = new PropertyChangeSupport(this);
    private List<NdiStreamFileRep> sources;

    public NdiManager(ServerConnection connection) {
        this.connection = connection;
    }

    public NdiStreamFileRep[] sources() {
        List<NdiStreamFileRep> s;
        synchronized (this) {
            s = sources;
        }
        if (s == null) {
            s = fetch();
        }
        NdiStreamFileRep[] out = new NdiStreamFileRep[s.size()];
        for (int i = 0; i < out.length; i++) {
            out[i] = s.get(i).copy();
        }
        return out;
    }

    /** Fetches the sources again on a background thread. */
    public void refreshSources() {
        Thread t = new Thread(() -> {
            try {
                fetch();
            } catch (RuntimeException e) {
                log.warn("Refreshing the NDI sources failed: {}", e.toString());
            }
        }, "NdiManager-refresh");
        t.setDaemon(true);
        t.start();
    }

    private List<NdiStreamFileRep> fetch() {
        List<NdiStreamFileRep> out = new ArrayList<>();
        for (String line : connection.requestLines("NDI_SOURCES", "", TIMEOUT_MS)) {
            String[] w = line.split(" ");
            if (w.length >= 2 && w[0].equals("NDI")) {
                out.add(new NdiStreamFileRep(WireFormat.decode(w[1]), w.length > 2 ? WireFormat.decode(w[2]) : ""));
            }
        }
        List<NdiStreamFileRep> old;
        synchronized (this) {
            old = sources;
            sources = out;
        }
        List<String> oldUrls = old == null ? null : old.stream().map(NdiStreamFileRep::getUrl).toList();
        List<String> newUrls = out.stream().map(NdiStreamFileRep::getUrl).toList();
        if (!newUrls.equals(oldUrls)) {
            pcs.firePropertyChange(PROPERTY_NDI_SOURCES_CHANGED, oldUrls, newUrls);
        }
        return out;
    }

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        pcs.addPropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
        pcs.removePropertyChangeListener(listener);
    }
}
