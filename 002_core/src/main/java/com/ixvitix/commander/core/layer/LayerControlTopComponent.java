/*
 * Hosts the layer control panel in a NetBeans window, switching by CardLayout between a
 * placeholder card shown while no project is open and a LayerControlPanel for the current project.
 * onCookieChange builds, replaces or tears down that panel as the project changes, keeps panel
 * settings across panels through one shared LayerControlConfiguration, and points the window's
 * proxy lookup at the current panel's lookup. The configuration and the layer macro data are
 * written to and restored from Properties tagged with a version key, and only version 1.0 is read
 * back.
 */
package com.ixvitix.commander.core.layer;

import com.ixvitix.commander.core.component.NoProjectPanel;
import com.ixvitix.commander.core.component.SingleSettingPanelProvider;
import com.ixvitix.commander.core.connection.ConnectionManager;
import com.ixvitix.commander.core.layer.macro.LayerMacrosData;
import com.ixvitix.commander.core.layer.mediaselection.LeaderLayerMediaSelector;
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

@TopComponent.Description(preferredID = "LayerControlTopComponent",
iconBase = "com/ixvitix/commander/core/icon/topComponentLayerControl.png",
persistenceType = TopComponent.PERSISTENCE_ALWAYS)
@TopComponent.Registration(mode = "editor", openAtStartup = false, position = 2300)
@ActionID(category = "Window", id = "com.ixvitix.commander.core.LayerControlTopComponent")
@ActionReferences({
    @ActionReference(path = "Menu/Window", position = 2300),
    @ActionReference(path = "Context/LayerControlLinkNode", position = 100)
})
@TopComponent.OpenActionRegistration(displayName = "#LayerControlTopComponent.displayName", preferredID = "LayerControlTopComponent")
public final class LayerControlTopComponent extends OpenProjectTopComponent {

    private static final long serialVersionUID = 1;

    private final static Logger log = LoggerFactory.getLogger(LayerControlTopComponent.class);

    public static final String VERSION = "1.0";

    // Backs the proxy lookup associated with this window; its target is switched to follow the
    // current view panel.
    private final DesignatedLookupProvider lookupProvider;

    private final LayerControlConfiguration configuration = new LayerControlConfiguration();

    // Null while no project is open; otherwise built for exactly one project and replaced when
    // that project changes.
    private LayerControlPanel viewPanel;

    private final LayerMacrosData layerMacrosData = new LayerMacrosData();

    private JPanel contentPanel;
    private NoProjectPanel noProjectPanel;

    public LayerControlTopComponent() {
        super(Lookup.getDefault().lookup(ConnectionManager.class).getActiveConnectionLookup());
        LeaderLayerMediaSelector.getInstance().initialize();
        lookupProvider = new DesignatedLookupProvider();
        associateLookup(lookupProvider.createProxy());

        initComponents();
        ((CardLayout) contentPanel.getLayout()).show(contentPanel, "noProject");
        setName("LayerControl");
        setDisplayName(NbBundle.getMessage(LayerControlTopComponent.class, "LayerControlTopComponent.displayName"));
        setToolTipText(NbBundle.getMessage(LayerControlTopComponent.class, "LayerControlTopComponent.toolTip"));
    }

    /**
     * Looks up the instance registered with the window manager.
     */
    public static LayerControlTopComponent getDefault() {
        return (LayerControlTopComponent) WindowManager.getDefault().findTopComponent("LayerControlTopComponent");
    }

    public SingleSettingPanelProvider<LayerMediaSelectionPanel> getMediaSelectionPanelProvider() {
        return viewPanel != null ? viewPanel.getMediaSelectionPanelProvider() : null;
    }

    /** {@inheritDoc} */
    @Override
    protected void onCookieChange() {
        Project project = getProject();
        if (project != null) {
            // project changed: discard the view of the previous one
            if (viewPanel != null && (project != viewPanel.getProject())) {
                contentPanel.remove(viewPanel);
                viewPanel.collectConfiguration();
                viewPanel.destroy();
                viewPanel = null;
            }
            if (viewPanel == null) {
                viewPanel = new LayerControlPanel(project, configuration, layerMacrosData);
                // From here the window's lookup exposes the new panel's lookup.
                lookupProvider.setLookup(viewPanel.getLookup());
                contentPanel.add(viewPanel, "view");
            }
            ((CardLayout) contentPanel.getLayout()).show(contentPanel, "view");
        }
        else {
            ((CardLayout) contentPanel.getLayout()).show(contentPanel, "noProject");
            // The lookup is cleared first, then the panel's settings are collected before it is
            // destroyed and dropped.
            if (viewPanel != null) {
                contentPanel.remove(viewPanel);
                lookupProvider.setLookup(null);
                viewPanel.collectConfiguration();
                viewPanel.destroy();
                viewPanel = null;
            }
        }
    }

    void writeProperties(java.util.Properties p) {
        // Pulls the live panel's state into configuration first, so the written values match the
        // current UI rather than the last collect.
        if (viewPanel != null) {
            viewPanel.collectConfiguration();
        }
        p.setProperty("version", VERSION);
        configuration.writeProperties(p, null);
        layerMacrosData.writeProperties(p, null);
    }

    void readProperties(java.util.Properties p) {
        String version = p.getProperty("version");
        // Properties without a version, or with any version other than 1.0, are ignored and the
        // fields keep their current values.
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

    void readPropertiesV1(java.util.Properties p) {
        configuration.readPropertiesV1(p, null);
        layerMacrosData.readProperties(p, null);
    }

    public LayerMacrosData getLayerMacrosData() {
        return layerMacrosData;
    }

    public void setLayerMacrosData(LayerMacrosData layerMacrosData) {
        // Copies the snapshots into the existing final instance instead of replacing it, so the
        // object handed to LayerControlPanel stays the one held here.
        this.layerMacrosData.setAllSnapshots(layerMacrosData.getAllSnapshots());
    }

    private void initComponents() {//GEN-BEGIN:initComponents
        contentPanel = new JPanel();
        noProjectPanel = new NoProjectPanel();

        setLayout(new BorderLayout());

        contentPanel.setLayout(new CardLayout());
        // The view card is added later, in onCookieChange, once a project exists.
        contentPanel.add(noProjectPanel, "noProject");
        add(contentPanel, BorderLayout.CENTER);
    }//GEN-END:initComponents

}
