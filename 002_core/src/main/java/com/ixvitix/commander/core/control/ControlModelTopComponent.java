/*
 * Shows the control model of the current project as a tree in an editor window, or a placeholder
 * panel when no project is available. The constructor builds one lookup that merges the node
 * expander, the explorer selection and the project lookup, then builds the UI and fills the
 * toolbar against that lookup. onCookieChange then swaps the tree root and the visible card each
 * time it runs, depending on whether getProject returns a project. The explorer manager is the
 * state shared by the tree view, the lookup and the root updates.
 */
package com.ixvitix.commander.core.control;

import com.ixvitix.commander.core.action.BeanTreeViewNodeExpander;
import com.ixvitix.commander.core.component.NoProjectPanel;
import com.ixvitix.commander.core.connection.ConnectionManager;
import com.ixvitix.commander.core.project.Project;
import com.ixvitix.commander.core.top.OpenProjectTopComponent;
import com.ixvitix.commander.core.util.ActionUtils;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.util.Properties;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;

import org.openide.awt.ActionID;
import org.openide.awt.ActionReference;
import org.openide.awt.ActionReferences;
import org.openide.explorer.ExplorerManager;
import org.openide.explorer.ExplorerUtils;
import org.openide.explorer.view.BeanTreeView;
import org.openide.nodes.AbstractNode;
import org.openide.nodes.Children;
import org.openide.nodes.Node;
import org.openide.util.Lookup;
import org.openide.util.NbBundle;
import org.openide.util.lookup.Lookups;
import org.openide.util.lookup.ProxyLookup;
import org.openide.windows.TopComponent;
import org.openide.windows.WindowManager;

/**
 * Top component which displays the control model
 */
@TopComponent.Description(
        preferredID = "ControlModelTopComponent",
iconBase="com/ixvitix/commander/core/icon/topComponentControlModel.png",
persistenceType = TopComponent.PERSISTENCE_ALWAYS)
@TopComponent.Registration(mode = "editor", openAtStartup = false, position = 3100)
@ActionID(category = "Window", id = "com.ixvitix.commander.core.ControlModelTopComponent")
@ActionReferences({
    // The open action appears both in the Window menu and in context menus registered under the
    // ControlModelLinkNode path.
    @ActionReference(path = "Menu/Window", position = 3100),
    @ActionReference(path = "Context/ControlModelLinkNode", position = 100)
})
@TopComponent.OpenActionRegistration(displayName = "#ControlModelTopComponent.displayName", preferredID = "ControlModelTopComponent")
public final class ControlModelTopComponent extends OpenProjectTopComponent implements ExplorerManager.Provider {
    
    private static final long serialVersionUID = 1L;
    
    // Shared by the tree view, which finds it through the ExplorerManager.Provider interface, and
    // by the selection lookup built in the constructor.
    private final ExplorerManager explorerManager;
    // Given to the tree view in the constructor and published in the component lookup, so nodes
    // can ask it to expand themselves.
    private final BeanTreeViewNodeExpander nodeExpander = new BeanTreeViewNodeExpander();
    // Current tree root, replaced on every onCookieChange call.
    private Node root;
    
    /** UI components */
    private JPanel contentPanel;
    private NoProjectPanel noProjectPanel;
    private JToolBar toolBar;
    private JScrollPane view;
    
    public ControlModelTopComponent() {
        
        // The base class is built on the lookup of the active connection, taken from the
        // ConnectionManager in the default lookup.
        super(Lookup.getDefault().lookup(ConnectionManager.class)
                .getActiveConnectionLookup());
        
        explorerManager = new ExplorerManager();
        // Ties the explorer selection and this component's action map into a lookup, so nodes
        // selected in the tree become visible through the component lookup.
        Lookup explorerLookup = ExplorerUtils.createLookup(explorerManager, getActionMap());
        // Every lookup below contributes to the one lookup the component exposes, which is also
        // the context handed to the toolbar actions.
        ProxyLookup componentLookup = new ProxyLookup(new Lookup[] {
            // Allow picking the node expander up for nodes to use
            Lookups.fixed(nodeExpander),
            // Base explorer lookup
            explorerLookup,
            // Component project lookup
            getProjectLookupProvider().createProxy()
        });
        associateLookup(componentLookup);
        
        // Must run before the card switch and the cast below, because contentPanel and view are
        // still null until initComponents creates them.
        initComponents();
        ((CardLayout) contentPanel.getLayout()).show(contentPanel, "noProject");
        
        // This must map directly to a BeanTreeView
        nodeExpander.setBeanTreeView((BeanTreeView) view);
        
        setName("ControlModel");
        setDisplayName(NbBundle.getMessage(ControlModelTopComponent.class, "ControlModelTopComponent.displayName"));
        setToolTipText(NbBundle.getMessage(ControlModelTopComponent.class, "ControlModelTopComponent.toolTip"));
        
        // Toolbar actions are created from the CustomToolbars/ControlModel folder with the merged
        // lookup as context, so they see the selection, the expander and the project.
        ActionUtils.populateContainer(toolBar, "CustomToolbars/ControlModel", componentLookup);
        
    }
    
    // Looks the window up by its preferred ID; WindowManager.findTopComponent returns null when
    // nothing is registered under that ID.
    public static ControlModelTopComponent getDefault() {
        return (ControlModelTopComponent) WindowManager.getDefault().findTopComponent("ControlModelTopComponent");
    }
    
    @Override
    protected void onCookieChange() {
        // With a project the root is a ControlModelNode and the tree card is shown; without one
        // the root becomes an empty leaf node, so the explorer never holds a stale project tree
        // behind the placeholder.
        Project project = getProject();
        if (project != null) {
            root = new ControlModelNode(project);
            ((CardLayout) contentPanel.getLayout()).show(contentPanel, "view");
        } else {
            ((CardLayout) contentPanel.getLayout()).show(contentPanel, "noProject");
            root = new AbstractNode(Children.LEAF);
        }
        explorerManager.setRootContext(root);
    }
    
    @Override
    public ExplorerManager getExplorerManager() {
        return explorerManager;
    }
    
    // Writes only a version marker; readProperties restores nothing, so no window state survives
    // beyond what the base class keeps.
    void writeProperties(Properties properties) {
        properties.setProperty("version", "1.0");
    }
    
    void readProperties(Properties properties) {
    }
    
    // The card names "view" and "noProject" used here must match the strings passed to
    // CardLayout.show in the constructor and in onCookieChange.
    private void initComponents() {
        toolBar = new JToolBar();
        contentPanel = new JPanel();
        // Created as a BeanTreeView although the field is typed JScrollPane, which is why the
        // constructor's cast to BeanTreeView holds.
        view = new BeanTreeView();
        noProjectPanel = new NoProjectPanel();
        
        setLayout(new BorderLayout());
        
        // A fixed toolbar sits north, and the card panel fills the center.
        toolBar.setFloatable(false);
        toolBar.setRollover(true);
        add(toolBar, BorderLayout.NORTH);
        
        contentPanel.setLayout(new CardLayout());
        
        contentPanel.add(view, "view");
        contentPanel.add(noProjectPanel, "noProject");
        
        add(contentPanel, BorderLayout.CENTER);
    }
    
}
