/*
 * Hosts the display graph panel of the active project in a window. It keeps two view options,
 * hiding disabled displays and hiding pixel spaces, across project switches and saved window
 * state. onCookieChange swaps a DisplayGraphViewPanel in and out of a card layout as the project
 * changes. It copies the options from the old panel before destroying it and applies them to the
 * new panel after creating it. writeProperties and readProperties persist those options under a
 * version key, and the component's lookup is a proxy whose target follows the current panel.
 */
package com.ixvitix.commander.core.display;

import com.ixvitix.commander.core.component.NoProjectPanel;
import com.ixvitix.commander.core.connection.ConnectionManager;
import com.ixvitix.commander.core.layer.mediaselection.LeaderLayerMediaSelector;
import com.ixvitix.commander.core.project.Project;
import com.ixvitix.commander.core.top.OpenProjectTopComponent;
import com.ixvitix.commander.core.util.DesignatedLookupProvider;
import com.ixvitix.commander.core.util.PropertiesUtils;

import java.awt.BorderLayout;
import java.awt.CardLayout;

import javax.swing.JPanel;

import org.openide.awt.ActionID;
import org.openide.awt.ActionReference;
import org.openide.util.Lookup;
import org.openide.windows.TopComponent;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Top component showing the display graph of the current project.
 */
@TopComponent.Description(
		preferredID = "DisplayGraphTopComponent",
		iconBase = "com/ixvitix/commander/core/icon/showDisplayGraph.png",
		persistenceType = TopComponent.PERSISTENCE_ALWAYS)

@TopComponent.Registration(mode = "editor", openAtStartup = false, position = 3300)
@ActionID(category = "Window", id = "com.ixvitix.commander.core.DisplayGraphTopComponent")
@ActionReference(path = "Menu/Window", position = 3300)
@TopComponent.OpenActionRegistration(displayName = "#DisplayGraph", preferredID = "DisplayGraphTopComponent")
public final class DisplayGraphTopComponent extends OpenProjectTopComponent {

	private static final long serialVersionUID = 1L;

	private static final Logger log = LoggerFactory.getLogger(DisplayGraphTopComponent.class);

	/**
	 * Written with the saved state; readProperties restores the state only when the stored version
	 * equals this value.
	 */
	public static final String VERSION = "1.0";

	/**
	 * Its proxy is associated once in the constructor; after that, only the target lookup is
	 * swapped.
	 */
	private final DesignatedLookupProvider lookupProvider;
	private DisplayGraphViewPanel viewPanel;

	/**
	 * Default value for hidden disabled displays.
	 */
	private static final boolean DEFAULT_GRAPH_HIDE_DISABLED_DISPLAY = true;

	/**
	 * Default value for hidden pixel space displays.
	 */
	private static final boolean DEFAULT_GRAPH_HIDE_PIXEL_SPACES = true;

	/**
	 * Hidden disabled displays value.
	 */
	private boolean displayGraphHideDisabledDisplays = DEFAULT_GRAPH_HIDE_DISABLED_DISPLAY;

	/**
	 * Hidden pixel space displays value.
	 */
	private boolean displayGraphHidePixelSpaces = DEFAULT_GRAPH_HIDE_PIXEL_SPACES;

	/**
	 * Prefix for both option keys, giving keys such as displayGraphTopComponent.hidePixelSpaces.
	 */
	final String dotPrefix = "displayGraphTopComponent.";

	public DisplayGraphTopComponent() {
		// The superclass receives the active connection's lookup from the ConnectionManager found
		// in the default lookup.
		super(Lookup.getDefault().lookup(ConnectionManager.class).getActiveConnectionLookup());
		// Initializes the shared leader-layer media selector before any view panel exists.
		LeaderLayerMediaSelector.getInstance().initialize();

		lookupProvider = new DesignatedLookupProvider();
		associateLookup(lookupProvider.createProxy());
		initComponents();
		((CardLayout)contentPanel.getLayout()).show(contentPanel, "noProject");

		initComponents();
		setName(Bundle.DisplayGraph());
		setDisplayName(Bundle.DisplayGraph());
		setToolTipText(Bundle.DisplayGraph());
	}

	@Override
	protected void onCookieChange() {
		Project project = getProject();

		if (project != null) {
			// A different project replaces the panel. The options are read from the old panel
			// before it is destroyed, so the new panel starts with them.
			if (viewPanel != null && project != viewPanel.getProject()) {
				contentPanel.remove(viewPanel);
				readPropertiesFromViewPanel();
				viewPanel.destroy();
				viewPanel = null;
			}
			if (viewPanel == null) {
				viewPanel = new DisplayGraphViewPanel(project);
				// The new panel's lookup becomes visible through the proxy before the panel is
				// shown.
				lookupProvider.setLookup(viewPanel.getLookup());
				contentPanel.add(viewPanel, "view");
				// Applied after creation, so options restored by readProperties before any project
				// existed also reach the first panel.
				applyPropertiesToViewPanel();
			}
			((CardLayout)contentPanel.getLayout()).show(contentPanel, "view");
		} else {
			((CardLayout)contentPanel.getLayout()).show(contentPanel, "noProject");
			// With no project, the panel is dropped and the proxy is cleared, while the last
			// options stay in the fields.
			if (viewPanel != null) {
				contentPanel.remove(viewPanel);
				lookupProvider.setLookup(null);
				readPropertiesFromViewPanel();
				viewPanel.destroy();
				viewPanel = null;
			}
		}
	}

	void writeProperties(java.util.Properties p) {
		p.setProperty("version", VERSION);

		// Pulls the current options from a live panel first, so the saved state reflects changes
		// made in the view.
		readPropertiesFromViewPanel();

		p.setProperty(dotPrefix + "hideDisabledDisplays", Boolean.toString(displayGraphHideDisabledDisplays));
		p.setProperty(dotPrefix + "hidePixelSpaces", Boolean.toString(displayGraphHidePixelSpaces));
	}

	void readProperties(java.util.Properties p) {
		String version = p.getProperty("version");

		// With a missing or different version, the fields keep their current values.
		if (version == null) {
			log.warn("No version in properties, component state will not be restored");
		}
		else if (VERSION.equals(version)) {
			readPropertiesV1(p);
		}
		else {
			log.warn("Unsupported version [{}] in properties, component state will not be restored", version);
		}
	}

	void readPropertiesV1(java.util.Properties p) {

		// Missing keys fall back to the defaults, which are true for both options.
		displayGraphHideDisabledDisplays = PropertiesUtils.getBoolean(p, dotPrefix + "hideDisabledDisplays", DEFAULT_GRAPH_HIDE_DISABLED_DISPLAY);
		displayGraphHidePixelSpaces = PropertiesUtils.getBoolean(p, dotPrefix + "hidePixelSpaces", DEFAULT_GRAPH_HIDE_PIXEL_SPACES);

		// Has no effect until a panel exists; onCookieChange applies the values once one is
		// created.
		applyPropertiesToViewPanel();
	}

	private void readPropertiesFromViewPanel() {

		// Without a panel, the fields keep their last values.
		if (viewPanel != null) {
			displayGraphHideDisabledDisplays = viewPanel.isHideDisabledDisplays();
			displayGraphHidePixelSpaces = viewPanel.isHidePixelSpaces();
		}
	}

	private void applyPropertiesToViewPanel() {

		if (viewPanel != null) {
			viewPanel.setHideDisabledDisplays(displayGraphHideDisabledDisplays);
			viewPanel.setHidePixelSpaces(displayGraphHidePixelSpaces);
		}
	}

	// Variables declaration - do not modify//GEN-BEGIN:variables
	private JPanel contentPanel;
	private NoProjectPanel noProjectPanel;
	// End of variables declaration//GEN-END:variables

	private void initComponents() {

		contentPanel = new JPanel();
		noProjectPanel = new NoProjectPanel();

		setLayout(new BorderLayout());

		contentPanel.setLayout(new CardLayout());
		contentPanel.add(noProjectPanel, "card2");

		add(contentPanel, BorderLayout.CENTER);
	}

}
