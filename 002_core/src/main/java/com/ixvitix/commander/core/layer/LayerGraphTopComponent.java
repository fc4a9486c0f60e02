/*
 * Window that shows the layer graph of the currently open project and keeps three view settings
 * (hide displays, show all layers, show display names) across project switches and sessions. When
 * the parent signals a change, onCookieChange builds a LayerGraphViewPanel for the current
 * project, swaps it into a card layout, and points this window's lookup at the panel's lookup. The
 * three boolean fields are the settings store: they are read back from the panel before it is
 * dropped and pushed into each new panel. writeProperties and readProperties persist those fields
 * as versioned Properties entries.
 */
package com.ixvitix.commander.core.layer;

import com.ixvitix.commander.core.connection.ConnectionManager;
import com.ixvitix.commander.core.layer.mediaselection.LeaderLayerMediaSelector;
import com.ixvitix.commander.core.project.Project;
import com.ixvitix.commander.core.top.OpenProjectTopComponent;
import com.ixvitix.commander.core.util.DesignatedLookupProvider;
import com.ixvitix.commander.core.util.PropertiesUtils;

import java.awt.CardLayout;
import java.util.Properties;

import org.openide.awt.ActionID;
import org.openide.awt.ActionReference;
import org.openide.util.Lookup;
import org.openide.windows.TopComponent;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Top component which displays the layer graph.
 */
@TopComponent.Description(
        preferredID = "LayerGraphTopComponent", 
		iconBase = "com/ixvitix/commander/core/icon/showDisplayGraph.png", 
		persistenceType = TopComponent.PERSISTENCE_ALWAYS 
)
@TopComponent.Registration(mode = "editor", openAtStartup = false, position = 3200)
@ActionID(category = "Window", id = "com.ixvitix.commander.core.LayerGraphTopComponent")
@ActionReference(path = "Menu/Window", position = 3200)
@TopComponent.OpenActionRegistration(displayName = "#LayerGraph", preferredID = "LayerGraphTopComponent")
public final class LayerGraphTopComponent extends OpenProjectTopComponent {

	private static final long serialVersionUID = 1L;
	
	private static final Logger log = LoggerFactory.getLogger(LayerGraphTopComponent.class);
	
	public static final String VERSION = "1.0";

    /**
     * This window's lookup is the proxy from this provider, so the delegate can be swapped to the
     * current view panel's lookup, or to null, without calling associateLookup again.
     */
    private final DesignatedLookupProvider lookupProvider;
	
	private LayerGraphViewPanel viewPanel;

	// layer graph properties
	private static final boolean DEFAULT_LAYER_GRAPH_HIDE_DISPLAYS = false;
	private static final boolean DEFAULT_LAYER_GRAPH_SHOW_ALL_LAYERS = false;
	private static final boolean DEFAULT_LAYER_GRAPH_SHOW_DISPLAY_NAMES = false;

	/**
	 * These hold the settings while no view panel exists, and carry them from a destroyed panel to
	 * its replacement.
	 */
	private boolean layerGraphHideDisplays = DEFAULT_LAYER_GRAPH_HIDE_DISPLAYS; 
	private boolean layerGraphShowAllLayers = DEFAULT_LAYER_GRAPH_SHOW_ALL_LAYERS;
	private boolean layerGraphShowDisplayNames = DEFAULT_LAYER_GRAPH_SHOW_DISPLAY_NAMES;

	/**
	 * Prefix for every persisted key, e.g. "layerGraphTopComponent.hideDisplays" mapped to "true".
	 */
	final String dotPrefix = "layerGraphTopComponent.";
	
    private javax.swing.JPanel contentPanel;
    private com.ixvitix.commander.core.component.NoProjectPanel noProjectPanel;
	
    /** Creates the layer graph top component. */
    @SuppressWarnings("deprecation")
	public LayerGraphTopComponent() {
    	// The parent is given the active connection lookup; getProject and the onCookieChange
    	// callback come from the parent.
    	super(Lookup.getDefault().lookup(ConnectionManager.class).getActiveConnectionLookup());

		LeaderLayerMediaSelector.getInstance().initialize();
		
        lookupProvider = new DesignatedLookupProvider();

        associateLookup(lookupProvider.createProxy());
		
        initComponents();
        
        ((CardLayout) contentPanel.getLayout()).show(contentPanel, "noProject");
        
        initComponents();
        setName(Bundle.LayerGraph());
        setDisplayName(Bundle.LayerGraph());
        setToolTipText(Bundle.LayerGraph());
    }

	@Override
	protected void onCookieChange() {

		Project project = getProject();
        
        if (project != null) {

        	// On a switch to another project the old panel's toggle states are copied into the
        	// fields before it is destroyed, so the new panel starts with the same settings.
        	if (viewPanel != null && project != viewPanel.getProject()) {
        		contentPanel.remove(viewPanel);
        		readPropertiesFromViewPanel();
        		viewPanel.destroy();
        		viewPanel = null;
        	}
        	
    		if (viewPanel == null) {
            	viewPanel = new LayerGraphViewPanel(project);
            	lookupProvider.setLookup(viewPanel.getLookup());
                contentPanel.add(viewPanel, "view");
                // Applied after the panel is built, so a freshly built panel shows the stored
                // settings rather than its own defaults.
                applyPropertiesToViewPanel();
    		}
    		
            ((CardLayout) contentPanel.getLayout()).show(contentPanel, "view");
            
        } else {
            ((CardLayout) contentPanel.getLayout()).show(contentPanel, "noProject");
            // With no project the lookup is cleared first, so nothing from the old panel's
            // selection remains visible through this window.
            if (viewPanel != null) {
        		contentPanel.remove(viewPanel);
                lookupProvider.setLookup(null);
        		readPropertiesFromViewPanel();
        		viewPanel.destroy();
        		viewPanel = null;
        	}
        }
	}
    
	/**
	 * Takes the panel's live button states into the fields first, so the values written are the
	 * current ones and not those from the last switch.
	 */
	void writeProperties(Properties p) {
        p.setProperty("version", VERSION);

        readPropertiesFromViewPanel();

        p.setProperty(dotPrefix+ "hideDisplays", Boolean.toString(layerGraphHideDisplays));
		p.setProperty(dotPrefix+ "showAllLayers", Boolean.toString(layerGraphShowAllLayers));
		p.setProperty(dotPrefix+ "showDisplayNames", Boolean.toString(layerGraphShowDisplayNames));
	}

	/**
	 * A missing version, or any version other than "1.0", leaves the fields unchanged, so the
	 * defaults or earlier values stay in effect.
	 */
	void readProperties(Properties p) {
        String version = p.getProperty("version");
        if (version == null) {
        	log.warn("No version in properties, component state will not be restored");
        	return;
        }
        
        if (VERSION.equals(version)) {
    		readPropertiesV1(p);
        } else {
        	log.warn("Unsupported version [{}] in properties, component state will not be restored", version);
        }
    }
    
	void readPropertiesV1(Properties p) {
		// Each key is read with its matching default as the fallback argument.
		layerGraphHideDisplays = PropertiesUtils.getBoolean(p, dotPrefix + "hideDisplays", DEFAULT_LAYER_GRAPH_HIDE_DISPLAYS);
		layerGraphShowAllLayers = PropertiesUtils.getBoolean(p, dotPrefix + "showAllLayers", DEFAULT_LAYER_GRAPH_SHOW_ALL_LAYERS);
		layerGraphShowDisplayNames = PropertiesUtils.getBoolean(p, dotPrefix + "showDisplayNames", DEFAULT_LAYER_GRAPH_SHOW_DISPLAY_NAMES);
		
		// If no panel exists yet, the values wait in the fields and are applied when
		// onCookieChange builds one.
		applyPropertiesToViewPanel();
	}

	private void readPropertiesFromViewPanel() {
		if (viewPanel != null) {
    		layerGraphHideDisplays = viewPanel.isHideDisplays();
    		layerGraphShowAllLayers = viewPanel.isShowAllLayers();
    		layerGraphShowDisplayNames = viewPanel.isShowDisplayNames();
		}
	}
	
	private void applyPropertiesToViewPanel() {
		if (viewPanel != null) {
			viewPanel.setHideDisplays(layerGraphHideDisplays);
			viewPanel.setShowAllLayers(layerGraphShowAllLayers);
			viewPanel.setShowDisplayNames(layerGraphShowDisplayNames);
		}
	}
	
    /**
     * The content panel uses a CardLayout, so only one card (the no-project panel or the view
     * panel) is visible at a time.
     */
    private void initComponents() {

        contentPanel = new javax.swing.JPanel();
        noProjectPanel = new com.ixvitix.commander.core.component.NoProjectPanel();

        setLayout(new java.awt.BorderLayout());

        contentPanel.setLayout(new java.awt.CardLayout());
        contentPanel.add(noProjectPanel, "card2");

        add(contentPanel, java.awt.BorderLayout.CENTER);
    }

}
