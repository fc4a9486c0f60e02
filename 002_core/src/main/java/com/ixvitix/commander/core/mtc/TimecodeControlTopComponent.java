/*
 * Editor-mode window that shows either a no-project placeholder or a TimecodeControlPanel for the
 * current project, switching between them in a CardLayout. When the project changes,
 * onCookieChange collects the old panel's settings into one shared TimecodeControlConfiguration,
 * destroys that panel and builds a new one from the same configuration. The window's lookup is a
 * switchable proxy pointed at the live panel's lookup. writeProperties and readProperties persist
 * the shared configuration tagged with a version, and only version "1.0" is restored.
 */
package com.ixvitix.commander.core.mtc;

import com.ixvitix.commander.core.component.NoProjectPanel;
import com.ixvitix.commander.core.connection.ConnectionManager;
import com.ixvitix.commander.core.project.Project;
import com.ixvitix.commander.core.top.OpenProjectTopComponent;
import com.ixvitix.commander.core.util.DesignatedLookupProvider;

import java.awt.CardLayout;
import java.util.Properties;

import javax.swing.JPanel;

import org.openide.awt.ActionID;
import org.openide.awt.ActionReference;
import org.openide.awt.ActionReferences;
import org.openide.explorer.ExplorerManager;
import org.openide.util.Lookup;
import org.openide.util.NbBundle;
import org.openide.windows.TopComponent;
import org.openide.windows.WindowManager;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@TopComponent.Description(
	preferredID = "TimecodeControlTopComponent",
	iconBase = "com/ixvitix/commander/core/icon/topComponentTimecodeControl.png",
	persistenceType = TopComponent.PERSISTENCE_ALWAYS
)
@TopComponent.Registration(mode = "editor", openAtStartup = false, position = 2500)
@ActionID(category = "Window", id = "com.ixvitix.commander.core.TimecodeControlTopComponent")
@ActionReferences({
    @ActionReference(path = "Menu/Window", position = 2500),
    @ActionReference(path = "Context/TimecodeControlLinkNode", position = 100)
})
@TopComponent.OpenActionRegistration(displayName = "#TimecodeControl.displayName", preferredID = "TimecodeControlTopComponent")
public class TimecodeControlTopComponent extends OpenProjectTopComponent implements
		ExplorerManager.Provider {

	private static final long serialVersionUID = 1L;

	private static final Logger log = LoggerFactory.getLogger(TimecodeControlTopComponent.class);

	public static final String VERSION = "1.0";

	private final DesignatedLookupProvider lookupProvider;
	// Outlives every panel: each new TimecodeControlPanel is built from it and writes back into it
	// before being destroyed, so settings carry over across project switches.
	private final TimecodeControlConfiguration configuration = new TimecodeControlConfiguration();
	private final ExplorerManager explorerManager = new ExplorerManager();

	private TimecodeControlPanel viewPanel;
	private JPanel contentPanel;
	private NoProjectPanel noProjectPanel;

	public TimecodeControlTopComponent() {
		super(Lookup.getDefault().lookup(ConnectionManager.class).getActiveConnectionLookup());
		lookupProvider = new DesignatedLookupProvider();
		// The component's lookup is this proxy, so onCookieChange can later point it at the
		// current panel's lookup or clear it without re-associating.
		associateLookup(lookupProvider.createProxy());

		initComponents();
		((CardLayout) contentPanel.getLayout()).show(contentPanel, "noProject");

		setName("TimecodeControl");
		setDisplayName(NbBundle.getMessage(TimecodeControlTopComponent.class,
			"TimecodeControl.displayName"));
		setToolTipText(NbBundle.getMessage(TimecodeControlTopComponent.class,
			"TimecodeControl.toolTip"));
	}

	// Finds the window by its preferredID; the cast assumes that ID names an instance of this
	// class.
	public static TimecodeControlTopComponent getDefault() {

		return (TimecodeControlTopComponent) WindowManager.getDefault().findTopComponent(
			"TimecodeControlTopComponent");
	}

	@Override
	protected void onCookieChange() {

		Project p = getProject();
		if (p != null) {

			if (viewPanel != null) {
				// A panel built for another project is removed, its settings saved into
				// configuration and then destroyed, so the next block builds a fresh panel for p.
				if (p != viewPanel.getProject()) {
					contentPanel.remove(viewPanel);
					viewPanel.collectConfiguration();
					viewPanel.destroy();
					viewPanel = null;
				}
			}

			if (viewPanel == null) {
				viewPanel = new TimecodeControlPanel(p, configuration);
				// Points the window's lookup at the new panel's lookup, exposing its selection,
				// project lookup and sync control.
				lookupProvider.setLookup(viewPanel.getLookup());
				contentPanel.add(viewPanel, "view");
			}
			((CardLayout) contentPanel.getLayout()).show(contentPanel, "view");

		} else {
			((CardLayout) contentPanel.getLayout()).show(contentPanel, "noProject");
			if (viewPanel != null) {
				contentPanel.remove(viewPanel);
				// With no project, the window's lookup is cleared before the panel is saved and
				// destroyed.
				lookupProvider.setLookup(null);
				viewPanel.collectConfiguration();
				viewPanel.destroy();
				viewPanel = null;
			}
		}
	}

	void writeProperties(java.util.Properties properties) {
		// Collected first so the live panel's current settings, not only those from the last
		// project switch, are written.
		if (viewPanel != null) {
			viewPanel.collectConfiguration();
		}
		properties.setProperty("version", VERSION);
		configuration.writeProperties(properties, null);
	}

	void readProperties(java.util.Properties properties) {
		String version = properties.getProperty("version");
		if (version == null) {
			log.warn("No version in properties, component state will not be restored");
			return;
		}

		// A missing version or any value other than "1.0" is only logged, and the configuration
		// keeps its current values.
		if (VERSION.equals(version)) {
			readPropertiesV1(properties);
		} else {
			log.warn(
				"Unsupported version [{}] in properties, component state will not be restored",
				version);
			return;
		}
	}

	void readPropertiesV1(Properties p) {

		configuration.readPropertiesV1(p, null);
	}

	/**
	 * This method is called from within the constructor to initialize the form. WARNING: Do NOT
	 * modify this code. The content of this method is always regenerated by the Form Editor.
	 */
	// <editor-fold defaultstate="collapsed" desc="Generated
	// Code">//GEN-BEGIN:initComponents
	private void initComponents() {

		contentPanel = new JPanel();
		noProjectPanel = new NoProjectPanel();

		setLayout(new java.awt.BorderLayout());

		contentPanel.setLayout(new java.awt.CardLayout());
		contentPanel.add(noProjectPanel, "card3");

		add(contentPanel, java.awt.BorderLayout.CENTER);
	}

	// </editor-fold>//GEN-END:initComponents

	@Override
	public ExplorerManager getExplorerManager() {
		return explorerManager;
	}
}
