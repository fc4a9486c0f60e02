/*
 * Hosts the timecode generator controls for whichever project the active connection lookup
 * supplies, switching a card layout between a no-project card and a per-project
 * TcgAllControlsPanel. The inherited onCookieChange hook drives that switch: it builds a panel for
 * a newly seen project, points the designated lookup proxy at the panel's lookup, and tears down a
 * replaced panel only after its settings are collected. One TcgControlConfiguration outlives every
 * panel and is what writeProperties and readProperties persist under a version key. initComponents
 * must run before the constructor shows the "noProject" card.
 */
package com.ixvitix.commander.core.sync.tcg;

import com.ixvitix.commander.core.component.NoProjectPanel;
import com.ixvitix.commander.core.connection.ConnectionManager;
import com.ixvitix.commander.core.project.Project;
import com.ixvitix.commander.core.top.OpenProjectTopComponent;
import com.ixvitix.commander.core.util.DesignatedLookupProvider;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.util.Properties;

import javax.swing.JPanel;

import org.openide.awt.ActionID;
import org.openide.awt.ActionReference;
import org.openide.awt.ActionReferences;
import org.openide.util.Lookup;
import org.openide.windows.TopComponent;
import org.openide.windows.WindowManager;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Top component that adds the timecode generator controls to the layout.
 */
@TopComponent.Description(
        preferredID = "TcgControlTopComponent",
        iconBase = "com/ixvitix/commander/core/icon/timecodeOutgoingMtc.png",
        persistenceType = TopComponent.PERSISTENCE_ALWAYS)
@TopComponent.Registration(mode = "editor", openAtStartup = false, position = 2600)
@ActionID(category = "Window", id = "com.ixvitix.commander.core.TcgControlTopComponent")
@ActionReferences({
    @ActionReference(path = "Menu/Window", position = 2600),
    @ActionReference(path = "Context/TcgControlLinkNode", position = 100)
})
@TopComponent.OpenActionRegistration(displayName = "#TimecodeGenerators", preferredID = "TcgControlTopComponent")
public final class TcgControlTopComponent extends OpenProjectTopComponent {

    private static final long serialVersionUID = 1L;
    private static final Logger log = LoggerFactory.getLogger(TcgControlTopComponent.class);

    // Written as the "version" property; readProperties restores state only when the stored value
    // equals this string exactly.
    public static final String VERSION = "1.0";

    /** Minimum width for the 'main column'. */
    public static final int MAIN_COLUMN_MINIMUM_WIDTH = 100;

    /** Maximum width for the 'main column'. */
    public static final int MAIN_COLUMN_MAXIMUM_WIDTH = 2000;

    /** Preferred width for the 'main column'. */
    public static final int MAIN_COLUMN_PREFERRED_WIDTH = 180;

    private final DesignatedLookupProvider lookupProvider;
    // Shared across panel lifetimes: each new panel receives it, and collectConfiguration writes a
    // panel's state back before the panel is destroyed, so settings survive a project change.
    private final TcgControlConfiguration configuration = new TcgControlConfiguration();

    /** Controls for the project, null if no valid project have been detected. */
    private TcgAllControlsPanel viewPanel;

    private JPanel contentPanel;
    private NoProjectPanel noProjectPanel;

    public TcgControlTopComponent() {
        // Lookup.lookup returns null when no ConnectionManager is registered, so construction
        // assumes one is present.
        super(Lookup.getDefault().lookup(ConnectionManager.class).getActiveConnectionLookup());

        lookupProvider = new DesignatedLookupProvider();
        // The component's lookup is a proxy whose delegate is replaced through setLookup, so it
        // can follow the current panel without associating a new lookup.
        associateLookup(lookupProvider.createProxy());
        initComponents();
        ((CardLayout) contentPanel.getLayout()).show(contentPanel, "noProject");

        setName(Bundle.TimecodeGenerators());
        setDisplayName(Bundle.TimecodeGenerators());
        setToolTipText(Bundle.TimecodeGeneratorsTooltip());
    }

    /**
     * Obtain the single instance of this component as registered with the WindowManager.
     * 
     * @return instance (may be {@code null} if not a valid instance could be resolved)
     */
    public static TcgControlTopComponent getDefault() {
        // Returns null when the WindowManager knows no component with this ID.
        return (TcgControlTopComponent) WindowManager.getDefault().findTopComponent("TcgControlTopComponent");
    }

    @Override
    protected void onCookieChange() {
        Project project = getProject();
        if (project != null) {
            // Reference comparison: the panel is rebuilt only when a different project object
            // arrives, not when the same project is reported again.
            if (viewPanel != null && project != viewPanel.getProject()) {
                // Remove old content belonging to a different project.
                contentPanel.remove(viewPanel);
                // Collect before destroy so the outgoing panel's settings land in the shared
                // configuration and seed the next panel.
                viewPanel.collectConfiguration();
                viewPanel.destroy();
                viewPanel = null;
            }
            if (viewPanel == null) {
                viewPanel = new TcgAllControlsPanel(project, configuration);
                // The proxy is pointed at the new panel's lookup before the "view" card is shown.
                lookupProvider.setLookup(viewPanel.getLookup());
                contentPanel.add(viewPanel, "view");
            }
            ((CardLayout) contentPanel.getLayout()).show(contentPanel, "view");

        } else {
            ((CardLayout) contentPanel.getLayout()).show(contentPanel, "noProject");
            // Now we can get rid of any unmanaged content.
            if (viewPanel != null) {
                contentPanel.remove(viewPanel);
                // Clearing the delegate stops the proxy from exposing content of the panel about
                // to be destroyed.
                lookupProvider.setLookup(null);
                viewPanel.collectConfiguration();
                viewPanel.destroy();
                viewPanel = null;
            }
        }
    }

    void writeProperties(Properties properties) {
        // Flushes live panel state into the configuration first; otherwise the saved properties
        // would miss edits made since the last collect.
        if (viewPanel != null) {
            viewPanel.collectConfiguration();
        }
        properties.setProperty("version", VERSION);
        configuration.writeProperties(properties, null);
    }

    void readProperties(Properties properties) {
        final String version = properties.getProperty("version");
        // Missing or unknown versions leave the configuration at its current values.
        if (version == null) {
            log.warn("No version in properties, component state will not be restored");
            return;
        }
        if (VERSION.equals(version)) {
            readPropertiesV1(properties);
        } else {
            log.warn("Unsupported version [{}] in properties, component state will not be restored", version);
        }
    }

    // Only the shared configuration is updated here; panels created afterwards receive it through
    // their constructor.
    void readPropertiesV1(Properties properties) {
        configuration.readPropertiesV1(properties, null);
    }

    // Only the "noProject" card exists at first; the "view" card is added later by onCookieChange.
    private void initComponents() {

        contentPanel = new javax.swing.JPanel();
        noProjectPanel = new com.ixvitix.commander.core.component.NoProjectPanel();

        setLayout(new java.awt.BorderLayout());

        contentPanel.setLayout(new java.awt.CardLayout());
        contentPanel.add(noProjectPanel, "noProject");

        add(contentPanel, java.awt.BorderLayout.CENTER);
    }

}
