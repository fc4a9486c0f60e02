// Replacement of com.ixvitix.api, written from the Commander's calls.
package com.ixvitix.api.server.input.ndi;

import com.ixvitix.api.file.NdiStreamFileRep;
import com.ixvitix.api.server.connection.ServerConnection;
import com.ixvitix.api.server.message.WireFormat;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.List;

/**
 * The NDI sources the server sees, asked with {@code NDI_SOURCES}: lines {@code NDI <url> <description>}
 * (percent-encoded). A changed list fires {@link #PROPERTY_NDI_SOURCES_CHANGED}.
 */
public class NdiManager {

    public static final String PROPERTY_NDI_SOURCES_CHANGED = "propertyNdiSourcesChanged";
    private static final long TIMEOUT_MS = 5000;

    private final ServerConnection connection;
    private final PropertyChangeSupport pcs = new PropertyChangeSupport(this);
    private List<String> last = List.of();

    public NdiManager(ServerConnection connection) {
        this.connection = connection;
    }

    public NdiStreamFileRep[] sources() {
        List<NdiStreamFileRep> out = new ArrayList<>();
        List<String> urls = new ArrayList<>();
        for (String line : connection.requestLines("NDI_SOURCES", "", TIMEOUT_MS)) {
            String[] w = line.split(" ");
            if (w.length >= 2 && w[0].equals("NDI")) {
                String url = WireFormat.decode(w[1]);
                urls.add(url);
                out.add(new NdiStreamFileRep(url, w.length > 2 ? WireFormat.decode(w[2]) : ""));
            }
        }
        List<String> old;
        synchronized (this) {
            old = last;
            last = urls;
        }
        if (!old.equals(urls)) {
            pcs.firePropertyChange(PROPERTY_NDI_SOURCES_CHANGED, old, urls);
        }
        return out.toArray(new NdiStreamFileRep[0]);
    }

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        pcs.addPropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
        pcs.removePropertyChangeListener(listener);
    }
}
