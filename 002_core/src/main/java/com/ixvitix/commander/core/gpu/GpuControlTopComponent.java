/*
 * Shows a GPU control panel for the active project in a window, or a placeholder panel when there
 * is no project. The constructor builds a card layout that starts on the "noProject" card.
 * onCookieChange then creates, replaces or discards a GpuControlPanel as the project changes, and
 * points this window's lookup at that panel's lookup. One GpuControlConfiguration outlives every
 * panel: each panel copies its state into it before it is destroyed. writeProperties and
 * readProperties save and restore that configuration under a version tag.
 */
package com.ixvitix.commander.core.gpu;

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

@TopComponent.Description(
        preferredID = "GpuControlTopComponent",
        iconBase = "com/ixvitix/commander/core/icon/topComponentGpuControl.png",
        persistenceType = TopComponent.PERSISTENCE_ALWAYS)
@TopComponent.Registration(mode = "editor", openAtStartup = false, position = 2400)
@ActionID(category = "Window", id = "com.ixvitix.commander.core.GpuControlTopComponent")
@ActionReferences({
    @ActionReference(path = "Menu/Window", position = 2400),
    @ActionReference(path = "Context/GpuControlLinkNode", position = 100)
})
@TopComponent.OpenActionRegistration(displayName = "GPUs", preferredID = "GpuControlTopComponent")
public final class GpuControlTopComponent extends OpenProjectTopComponent {


    private static final long serialVersionUID = 1L;

    private static final Logger log = LoggerFactory.getLogger(GpuControlTopComponent.class);

    public static final String VERSION = "1.0";

    private final DesignatedLookupProvider lookupProvider;
    // Shared by every panel created here, so settings carry over when the project changes and are
    // available when saving even with no panel open.
    private final GpuControlConfiguration configuration = new GpuControlConfiguration();

    private GpuControlPanel viewPanel;


    private JPanel contentPanel;
    private NoProjectPanel noProjectPanel;


    public GpuControlTopComponent() {
        // The base class gets the active-connection lookup from the ConnectionManager in the
        // default lookup; if none is registered, the lookup call returns null and this line
        // throws.
        super(Lookup.getDefault().lookup(ConnectionManager.class).getActiveConnectionLookup());
        lookupProvider = new DesignatedLookupProvider();
        // The window is given a proxy once, so later setLookup calls can redirect it to each new
        // panel's lookup without associating a new lookup.
        associateLookup(lookupProvider.createProxy());
        initComponents();
        ((CardLayout)contentPanel.getLayout()).show(contentPanel, "noProject");
        setName("GpuControl");
        setDisplayName("GPUs");
        setToolTipText("Control GPU parameters");
    }

    public static GpuControlTopComponent getDefault() {
        // Returns null when the window system has no component registered under this preferred ID.
        return (GpuControlTopComponent) WindowManager.getDefault().findTopComponent("GpuControlTopComponent");
    }

    @Override
    protected void onCookieChange() {
        Project project = getProject();
        if (project != null) {
            if (viewPanel != null) {
                // Compared by reference, so a different Project instance always causes a new panel
                // to be built.
                if (project != viewPanel.getProject()) {
                    contentPanel.remove(viewPanel);
                    // Collect before destroy, so the old panel's state reaches the shared
                    // configuration and the new panel starts from it.
                    viewPanel.collectConfiguration();
                    viewPanel.destroy();
                    viewPanel = null;
                }
            }
            if (viewPanel == null) {
                viewPanel = new GpuControlPanel(project, configuration);
                // Redirects this window's lookup to the new panel, so whatever the panel publishes
                // shows up as this window's context.
                lookupProvider.setLookup(viewPanel.getLookup());
                contentPanel.add(viewPanel, "view");
            }
            ((CardLayout)contentPanel.getLayout()).show(contentPanel, "view");
        } else {
            ((CardLayout)contentPanel.getLayout()).show(contentPanel, "noProject");

            if (viewPanel != null) {
                contentPanel.remove(viewPanel);
                // The lookup is cleared before the panel is destroyed, so the window stops
                // exposing the dying panel's content.
                lookupProvider.setLookup(null);
                viewPanel.collectConfiguration();
                viewPanel.destroy();
                viewPanel = null;
            }
        }
    }

    // Collecting from the live panel first makes the saved state include its current edits; with
    // no panel, the last collected configuration is written.
    void writeProperties(Properties properties) {
        if (viewPanel != null) {
            viewPanel.collectConfiguration();
        }

        properties.setProperty("version", VERSION);
        configuration.writeProperties(properties, null);
    }

    void readProperties(Properties properties) {

        // A missing or unknown version leaves the configuration untouched, so it keeps its
        // defaults or its earlier state.
        String version = properties.getProperty("version");
        if (version == null) {
            log.warn("No version in properties, component state will not be restored");
            return;
        }

        // Only the exact string "1.0" is read, through the V1 reader.
        if (VERSION.equals(version)) {
            readPropertiesV1(properties);
        } else {
            log.warn("Unsupported version [{}] in properties, component state will not be restored", version);
        }
    }

    void readPropertiesV1(Properties properties) {
        configuration.readPropertiesV1(properties, null);
    }

    private void initComponents() {

        // The card names "noProject" and "view" must match the names passed to show in the
        // constructor and in onCookieChange.
        contentPanel = new JPanel();
        noProjectPanel = new NoProjectPanel();

        setLayout(new BorderLayout());

        contentPanel.setLayout(new CardLayout());
        contentPanel.add(noProjectPanel, "noProject");

        add(contentPanel, BorderLayout.CENTER);
    }
}
