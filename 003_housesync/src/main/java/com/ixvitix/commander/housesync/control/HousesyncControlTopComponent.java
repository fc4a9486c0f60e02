/*
 * Shows the housesync control panel for the project of the active connection, in an editor-mode
 * window that can be opened from the Window menu or a link node's context menu. The content panel
 * uses a CardLayout with three cards: "noProject", "noSupport" and "view". onCookieChange picks
 * the card from the current project and whether its control model holds a Control at the housesync
 * path. One HousesyncControlConfiguration lives as long as the component and is shared by each
 * view panel it creates. Before a panel is dropped, its state is collected into that
 * configuration, and writeProperties/readProperties persist it under version "1.0".
 */
package com.ixvitix.commander.housesync.control;

import com.ixvitix.api.model.control.Control;
import com.ixvitix.api.model.control.ControlTree;
import com.ixvitix.api.model.control.ControlTreeNode;
import com.ixvitix.api.model.control.ControlUtils;
import com.ixvitix.api.model.control.path.ControlPath;
import com.ixvitix.commander.core.component.NoProjectPanel;
import com.ixvitix.commander.core.connection.ConnectionManager;
import com.ixvitix.commander.core.project.Project;
import com.ixvitix.commander.core.top.OpenProjectTopComponent;
import com.ixvitix.commander.core.util.DesignatedLookupProvider;
import com.ixvitix.commander.housesync.HousesyncUtils;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.util.Properties;

import javax.swing.JPanel;

import org.openide.awt.ActionID;
import org.openide.awt.ActionReference;
import org.openide.awt.ActionReferences;
import org.openide.explorer.ExplorerManager;
import org.openide.util.Lookup;
import org.openide.windows.TopComponent;
import org.openide.windows.WindowManager;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Top component displaying control panel for a project Housesync functionality.
 * 
 */
@TopComponent.Description(
        preferredID = "HousesyncControlTopComponent",
        iconBase = HousesyncControlTopComponent.ICON_BASE,
        persistenceType = TopComponent.PERSISTENCE_ALWAYS)
@TopComponent.Registration(mode = "editor", openAtStartup = false, position = 3600)
@ActionID(category = "Window", id = "com.ixvitix.commander.housesync.HousesyncControlTopComponent")
@ActionReferences({
    @ActionReference(path = "Menu/Window", position = 3600),
    @ActionReference(path = "Context/HousesyncControlLinkNode", position = 100)
})
@TopComponent.OpenActionRegistration(displayName = "#HousesyncName", preferredID = "HousesyncControlTopComponent")
public class HousesyncControlTopComponent extends OpenProjectTopComponent 
        implements ExplorerManager.Provider {
    
    public static final String NAME = Bundle.HousesyncName();
    
    public static final String ICON_BASE = "com/ixvitix/commander/housesync/icon/genlock.png"; 

    /** Serial UID for serializable class. */
    private static final long serialVersionUID = 1L;
    
    private static final Logger log = LoggerFactory.getLogger(HousesyncControlTopComponent.class);
    
    // The same path is resolved in onCookieChange to decide whether the project supports
    // housesync; resolving it once avoids rebuilding it on every change.
    private static final ControlPath housesyncPath = 
            HousesyncUtils.getHousesyncPathBuilder().build();
    
    public static final String VERSION = "1.0";
    
    // The component's own lookup is a proxy onto this provider, so callers see the current view
    // panel's lookup, or none when no panel exists.
    private final DesignatedLookupProvider lookupProvider;
    
    private final ExplorerManager explorerManager = new ExplorerManager();
    
    // Created once and handed to each new view panel, so settings survive when the panel is
    // rebuilt for another project.
    private final HousesyncControlConfiguration configuration;
    
    // Null unless the "view" card is showing a panel built for the current project.
    private HousesyncControlPanel viewPanel;
            
    //Components
    private JPanel contentPanel;
    private NoProjectPanel noProjectPanel;
    private NotHousesyncProjectPanel notHousesyncProjectPanel;

    /**
     * Returns a singleton instance of this component.
     *
     * @return The instance of this TopComponent as stored in the Window system or null if it has not been created yet.
     */
    public static HousesyncControlTopComponent getDefault() {
        // The ID must match preferredID in @TopComponent.Description, or the lookup finds nothing.
        return (HousesyncControlTopComponent) WindowManager.getDefault().findTopComponent(
                "HousesyncControlTopComponent");
    }

    /**
     * Default constructor.
     */
    public HousesyncControlTopComponent() {
        // Requires a ConnectionManager in the default lookup, because its active connection lookup
        // is what the base class receives; getProject and onCookieChange come from that base
        // class.
        super(Lookup.getDefault().lookup(ConnectionManager.class).getActiveConnectionLookup());
        
        lookupProvider = new DesignatedLookupProvider();
        associateLookup(lookupProvider.createProxy());
        
        configuration = new HousesyncControlConfiguration();
        
        // Must come before the card switch below, because contentPanel is created here.
        initComponents();
        
        //The content panel will show the views panel when assigned
        ((CardLayout)contentPanel.getLayout()).show(contentPanel,"noProject");
        
        setName("HousesyncControl");
        setDisplayName(Bundle.HousesyncName());
        setToolTipText(Bundle.HousesyncTooltip());
    }
             
    // Works out the card from scratch on each change, so calling it again with the same project
    // does nothing when a panel for that project already exists.
    @Override
    protected void onCookieChange() {
        Project p = getProject();
        if (p != null) {
            // When the project has changed, the old panel's settings are saved into the shared
            // configuration before destroy, so the next panel starts from them.
            if ((viewPanel != null) && (p != viewPanel.getProject())) {
                contentPanel.remove(viewPanel);
                viewPanel.collectConfiguration();
                viewPanel.destroy();
                viewPanel = null;
            }
            // Also reached with the same project when the last check showed "noSupport", so the
            // model is resolved again.
            if (viewPanel == null) {
                ControlTree controlModel = p.getControlModel();
                ControlTreeNode housesyncControl = ControlUtils.softResolve(controlModel, 
                        housesyncPath);
                // instanceof also rejects null, so a missing or non-Control node at the path shows
                // the "noSupport" card instead of a panel.
                if (housesyncControl instanceof Control) {
                    viewPanel = new HousesyncControlPanel(p, configuration);
                    // Points the proxy lookup at the new panel before it is shown, so the window's
                    // lookup matches the visible panel.
                    lookupProvider.setLookup(viewPanel.getLookup());
                    contentPanel.add(viewPanel,"view");
                    ((CardLayout)contentPanel.getLayout()).show(contentPanel,"view");
                } else {
                    ((CardLayout)contentPanel.getLayout()).show(contentPanel,"noSupport");
                }
            }
        } else {
            ((CardLayout)contentPanel.getLayout()).show(contentPanel,"noProject");
            // With no project, the panel's lookup is detached and its state is collected before it
            // is destroyed.
            if (viewPanel != null) {
                contentPanel.remove(viewPanel);
                lookupProvider.setLookup(null);
                viewPanel.collectConfiguration();
                viewPanel.destroy();
                viewPanel = null;
            }
        }
    }
    
    // Collects the live panel first, so the saved properties include edits not yet pushed into the
    // configuration.
    void writeProperties(Properties properties) {
        if (viewPanel != null) {
            viewPanel.collectConfiguration();
        }
        properties.setProperty("version", VERSION);
        configuration.writeProperties(properties, null);
    }
    
    // Restores only data tagged "1.0". A missing tag, or any other value such as "2.0", logs a
    // warning and leaves the configuration unchanged.
    void readProperties(Properties properties) {
        
        String version = properties.getProperty("version");
        if (version == null) {
            log.warn("No version in properties, component state will not be restored");
            return;
        }
        
        if (VERSION.equals(version)) {
            readPropertiesV1(properties);
        } else {
            log.warn("Unsupported version [{}] in properties, component state will not "
                    + "be restored", version);
        }
    }
    
    void readPropertiesV1(Properties properties) {
        configuration.readPropertiesV1(properties, null);
    }
    
    @Override
    public ExplorerManager getExplorerManager() {
        return explorerManager;
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    private void initComponents() {

        contentPanel = new JPanel();
        noProjectPanel = new NoProjectPanel();
        notHousesyncProjectPanel = new NotHousesyncProjectPanel();

        setLayout(new java.awt.BorderLayout());

        contentPanel.setLayout(new CardLayout());
        contentPanel.add(noProjectPanel, "noProject");
        contentPanel.add(notHousesyncProjectPanel, "noSupport");

        add(contentPanel, BorderLayout.CENTER);
    }
}
