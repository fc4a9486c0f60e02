/*
 * Keeps the media selection panel in step with the leader layer of the project open on the active
 * connection. A single instance, built when the class loads, watches the connection lookup for an
 * OpenProjectCookie once initialize has been called. Whenever the project's LayerControl changes,
 * the property listener moves from the old control to the new one. Each "leader" change then
 * selects the leader's media address in the panel, provided auto locate is enabled in the
 * configuration.
 */
package com.ixvitix.commander.core.layer.mediaselection;

import com.ixvitix.api.model.media.MediaLibraryAddress;
import com.ixvitix.commander.common.utils.LookupResultSupport;
import com.ixvitix.commander.core.configuration.Configuration;
import com.ixvitix.commander.core.connection.ConnectionManager;
import com.ixvitix.commander.core.connection.cookie.OpenProjectCookie;
import com.ixvitix.commander.core.layer.LayerControl;
import com.ixvitix.commander.core.layer.LayerPlayback;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.SwingUtilities;

import org.openide.util.Lookup;
import org.openide.util.LookupEvent;
import org.openide.util.LookupListener;

/**
 * Selects the media of the leader layer in the media selection panel when auto locate is enabled.
 */
public class LeaderLayerMediaSelector {

    private final LookupListener lookupListener = (LookupEvent ev) -> {
        onResultChanged();
    };
    private final LookupResultSupport<OpenProjectCookie> resultSupport;
    private final Configuration configuration;

    private LayerControl currentLayerControl;
    private PropertyChangeListener pcListener;

    private LeaderLayerMediaSelector() {
        // Takes the lookup of the active connection, so only projects opened there are followed.
        this(Lookup.getDefault().lookup(ConnectionManager.class).getActiveConnectionLookup());
    }

    private LeaderLayerMediaSelector(Lookup lookup) {
        resultSupport = new LookupResultSupport(OpenProjectCookie.class, lookup, lookupListener);
        configuration = Lookup.getDefault().lookup(Configuration.class);
    }

    // Singleton
    private static final LeaderLayerMediaSelector instance = new LeaderLayerMediaSelector();

    public static LeaderLayerMediaSelector getInstance() {
        return instance;
    }

    public void initialize() {
        resultSupport.initialize();
    }

    private void onResultChanged() {
        final OpenProjectCookie newCookie = resultSupport.getOnlyInstance();
        // A null cookie leaves no layer control. The listener is then detached from the previous
        // control and not attached anywhere.
        final LayerControl newLayerControl = newCookie != null ? newCookie.getProject().getLayerControl() : null;

        if (currentLayerControl != newLayerControl) {
            if (currentLayerControl != null) {
                currentLayerControl.removePropertyChangeListener(pcListener);
            }

            currentLayerControl = newLayerControl;

            if (currentLayerControl != null) {
                // Created once and reused, so that removePropertyChangeListener on the old control
                // receives the same instance that was added.
                if (pcListener == null) {
                    pcListener = (PropertyChangeEvent evt) -> {
                        if ("leader".equals(evt.getPropertyName()) && currentLayerControl != null) {
                            onLeaderChange();
                        }
                    };
                }
                currentLayerControl.addPropertyChangeListener(pcListener);

                // Syncs once to the new control's current leader on the event thread.
                // currentLayerControl is checked again because it may have been cleared before the
                // task runs.
                SwingUtilities.invokeLater(() -> {
                    if (currentLayerControl != null) {
                        onLeaderChange();
                    }
                });
            }
        }
    }

    private void onLeaderChange() {
        if (configuration.isAutoLocateMedia()) {
            final LayerPlayback leaderPlayback = currentLayerControl.getLeaderPlayback();
            if (leaderPlayback != null) {
                final MediaLibraryAddress currentAddress = leaderPlayback.getSelectedMediaAddress();

                // Passing false selects the address without forcing a hidden panel to become
                // visible.
                MediaSelectionUtils.selectInMediaSelectionPanel(currentAddress, false);
            }
        }
    }
}
