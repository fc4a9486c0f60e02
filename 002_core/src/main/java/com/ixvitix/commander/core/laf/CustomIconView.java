/*
 * Provides an icon view whose list renders cells with CustomIconPanel, configured from the
 * Configuration found in the default Lookup. When the grid thumbnail size or the stretch setting
 * changes, the list gets a fresh renderer built from the current values. Without a Configuration,
 * the list keeps the default renderer.
 */
package com.ixvitix.commander.core.laf;

import com.ixvitix.commander.core.configuration.Configuration;
import com.ixvitix.commander.core.media.MediaLibraryPanel;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JList;

import org.openide.explorer.view.IconView;
import org.openide.util.Lookup;
import org.openide.util.WeakListeners;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@SuppressWarnings("serial")
public class CustomIconView extends IconView {

    private static final Logger log = LoggerFactory.getLogger(MediaLibraryPanel.class);
	/**
	 * Holds the strong reference to the listener, because the registrations below use weak
	 * wrappers that would otherwise let it be collected. Each createList call overwrites it, so
	 * only the latest list's listener stays strongly held.
	 */
	private PropertyChangeListener configurationListener;
    
    public CustomIconView() {
        super();
    }

    @Override
    public JList createList() {
        JList tmp = super.createList();
        Configuration configuration = Lookup.getDefault().lookup(Configuration.class);
        if (configuration != null) {
            tmp.setCellRenderer(new CustomIconPanel(configuration.isStretchThumbnails(), configuration.getGridThumbnailSize()));
            configurationListener = new PropertyChangeListener() {
                @Override
                public void propertyChange(PropertyChangeEvent evt) {
                    // A new renderer is built because the stretch and size settings are passed to
                    // CustomIconPanel only through its constructor.
                    tmp.setCellRenderer(new CustomIconPanel(configuration.isStretchThumbnails(), configuration.getGridThumbnailSize()));
                }
            };
            // Listeners are registered weakly, so a replaced or discarded list can be released.
            configuration.addPropertyChangeListener("gridThumbnailSize", WeakListeners.propertyChange(configurationListener, configuration));
            configuration.addPropertyChangeListener("stretchThumbnails", WeakListeners.propertyChange(configurationListener, configuration));
        }

        return tmp;
    }

}
