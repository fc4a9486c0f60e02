/*
 * Shows a cue control panel for the project the base window class reports, or a placeholder card
 * when it reports none. The constructor stacks a "noProject" card in a CardLayout and exposes a
 * proxy lookup whose delegate is later pointed at the current panel's lookup. onCookieChange
 * builds, replaces or drops the CueControlPanel, and in both drop paths it collects the panel's
 * settings into the shared configuration before destroying it. writeProperties and readProperties
 * save and restore that configuration under a version tag, and only the exact current version is
 * read back.
 */
package com.ixvitix.commander.core.cue.combined;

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
import org.openide.util.NbBundle;
import org.openide.windows.TopComponent;
import org.openide.windows.WindowManager;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@TopComponent.Description(preferredID = "CueControlTopComponent", iconBase = "com/ixvitix/commander/core/icon/topComponentCueControl.png", persistenceType = TopComponent.PERSISTENCE_ALWAYS)
@TopComponent.Registration(mode = "editor", openAtStartup = false, position = 2700)
@ActionID(category = "Window", id = "com.ixvitix.commander.core.CueControlTopComponent")
@ActionReferences({
    @ActionReference(path = "Menu/Window", position = 2700),
    @ActionReference(path = "Context/CueControlLinkNode", position = 100)
})
@TopComponent.OpenActionRegistration(displayName = "#CueControlTopComponent.displayName", preferredID = "CueControlTopComponent")
public final class CueControlTopComponent extends OpenProjectTopComponent {

    private static final long serialVersionUID = 1L;

    private static final Logger log = LoggerFactory.getLogger(CueControlTopComponent.class);

    // Written as "version" by writeProperties; readProperties restores state only on an exact
    // match, so changing this value makes previously saved state be ignored with a warning.
    public static final String VERSION = "1.0";

    // Width bounds in pixels for outline columns, as minimum, maximum and preferred, with
    // preferred inside the range; CueListPanel and CueProgrammerPanel read the main, value and
    // timing sets, e.g. a main column starts at 180 and can move between 100 and 2000.
    public static final int MAIN_COLUMN_MINIMUM_WIDTH = 100;
    public static final int MAIN_COLUMN_MAXIMUM_WIDTH = 2000;
    public static final int MAIN_COLUMN_PREFERRED_WIDTH = 180;

    public static final int VALUE_COLUMN_MINIMUM_WIDTH = 30;
    public static final int VALUE_COLUMN_MAXIMUM_WIDTH = 110;
    public static final int VALUE_COLUMN_PREFERRED_WIDTH = 75;

    public static final int TIMING_COLUMN_MINIMUM_WIDTH = 25;
    public static final int TIMING_COLUMN_MAXIMUM_WIDTH = 80;
    public static final int TIMING_COLUMN_PREFERRED_WIDTH = 40;

    public static final int TIMECODE_COLUMN_MINIMUM_WIDTH = 40;
    public static final int TIMECODE_COLUMN_MAXIMUM_WIDTH = 160;
    public static final int TIMECODE_COLUMN_PREFERRED_WIDTH = 80;

    public static final int SCHEDULE_COLUMN_MINIMUM_WIDTH = 45;
    public static final int SCHEDULE_COLUMN_MAXIMUM_WIDTH = 1000;
    public static final int SCHEDULE_COLUMN_PREFERRED_WIDTH = 180;

    private final DesignatedLookupProvider lookupProvider;
    // Outlives each panel: every new CueControlPanel receives it and collectConfiguration writes a
    // panel's state back, so settings carry across project switches and into saved properties.
    private final CueControlConfiguration configuration = new CueControlConfiguration();

    // Null whenever no project is shown; set only while a project's panel sits on the "view" card.
    private CueControlPanel viewPanel;
    private JPanel contentPanel;
    private NoProjectPanel noProjectPanel;

    public CueControlTopComponent() {
        // The base class receives the active connection's lookup, taken from the ConnectionManager
        // registered in the default lookup.
        super(Lookup.getDefault().lookup(ConnectionManager.class).getActiveConnectionLookup());
        lookupProvider = new DesignatedLookupProvider();
        // The proxy is associated once, before any panel exists; later setLookup calls change what
        // it delegates to without replacing the component's lookup.
        associateLookup(lookupProvider.createProxy());
        initComponents();
        ((CardLayout)contentPanel.getLayout()).show(contentPanel, "noProject");
        setName("CueControl");
        setDisplayName(NbBundle.getMessage(CueControlTopComponent.class, "CueControlTopComponent.displayName"));
        setToolTipText(NbBundle.getMessage(CueControlTopComponent.class, "CueControlTopComponent.toolTip"));
    }

    // Finds the window by its registered preferred ID; the window system may return null when it
    // holds no such component.
    public static CueControlTopComponent getDefault() {
        return (CueControlTopComponent) WindowManager.getDefault().findTopComponent("CueControlTopComponent");
    }

    @Override
    protected void onCookieChange() {
        Project project = getProject();
        if (project != null) {
            // A panel built for another project is removed and its settings collected before
            // destroy, so switching from project A to B carries A's collected configuration into
            // B's new panel.
            if (viewPanel != null && project != viewPanel.getProject()) {
                contentPanel.remove(viewPanel);
                viewPanel.collectConfiguration();
                viewPanel.destroy();
                viewPanel = null;
            }
            if (viewPanel == null) {
                viewPanel = new CueControlPanel(project, configuration);
                // Redirects the window's lookup to the new panel's, so what the window exposes
                // comes from the panel now shown.
                lookupProvider.setLookup(viewPanel.getLookup());
                contentPanel.add(viewPanel, "view");
            }
            ((CardLayout)contentPanel.getLayout()).show(contentPanel, "view");
        } else {
            ((CardLayout)contentPanel.getLayout()).show(contentPanel, "noProject");
            if (viewPanel != null) {
                contentPanel.remove(viewPanel);
                // Clearing the delegate before destroy stops the window from exposing a disposed
                // panel's lookup.
                lookupProvider.setLookup(null);
                viewPanel.collectConfiguration();
                viewPanel.destroy();
                viewPanel = null;
            }
        }
    }

    void writeProperties(Properties p) {
        // Collecting first puts the live panel's current state into the configuration before it is
        // written.
        if (viewPanel != null) {
            viewPanel.collectConfiguration();
        }
        p.setProperty("version", VERSION);
        configuration.writeProperties(p, null);
    }

    void readProperties(Properties p) {
        String version = p.getProperty("version");
        // A missing or unknown version leaves the configuration untouched, so whatever it already
        // holds stays in force.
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
        configuration.readPropertiesV1(p, null);
    }

    private void initComponents() {
        contentPanel = new JPanel();
        noProjectPanel = new NoProjectPanel();

        setLayout(new BorderLayout());
        contentPanel.setLayout(new CardLayout());
        contentPanel.add(noProjectPanel, "noProject");
        add(contentPanel, BorderLayout.CENTER);
    }

}
