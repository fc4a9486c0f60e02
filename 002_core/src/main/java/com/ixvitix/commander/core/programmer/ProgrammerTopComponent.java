/*
 * Shows the programmer's contents for the open project as an outline tree with a value column, in
 * a NetBeans window registered in the properties mode and the Window menu. onCookieChange picks
 * the root node and switches a card layout between a no-project panel and the tree view with its
 * toolbar. The title reflects whether a project is open and the recording flag set through
 * setRecordingStopped.
 */
package com.ixvitix.commander.core.programmer;

import com.ixvitix.commander.core.component.NoProjectPanel;
import com.ixvitix.commander.core.connection.ConnectionManager;
import com.ixvitix.commander.core.laf.LafUtils;
import com.ixvitix.commander.core.project.Project;
import com.ixvitix.commander.core.top.OpenProjectTopComponent;
import com.ixvitix.commander.core.util.ActionUtils;
import com.ixvitix.commander.core.util.Hacks;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.util.Properties;

import javax.swing.ActionMap;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.table.TableColumnModel;

import org.netbeans.swing.outline.Outline;
import org.openide.awt.ActionID;
import org.openide.awt.ActionReference;
import org.openide.awt.ActionReferences;
import org.openide.explorer.ExplorerManager;
import org.openide.explorer.ExplorerUtils;
import org.openide.explorer.view.OutlineView;
import org.openide.nodes.AbstractNode;
import org.openide.nodes.Children;
import org.openide.nodes.Node;
import org.openide.util.Lookup;
import org.openide.util.NbBundle;
import org.openide.util.lookup.ProxyLookup;
import org.openide.windows.TopComponent;
import org.openide.windows.WindowManager;

@TopComponent.Description(preferredID = "ProgrammerTopComponent",
        iconBase = "com/ixvitix/commander/core/icon/topComponentProgrammer.png",
        persistenceType = TopComponent.PERSISTENCE_ALWAYS)
@TopComponent.Registration(mode = "properties", openAtStartup = false, position = 2800)
@ActionID(category = "Window", id = "com.ixvitix.commander.core.ProgrammerTopComponent")
@ActionReferences({
    @ActionReference(path = "Menu/Window", position = 2800),
    @ActionReference(path = "Context/ProgrammerLinkNode", position = 100)
})
@TopComponent.OpenActionRegistration(displayName = "#ProgrammerTopComponent.displayName", preferredID = "ProgrammerTopComponent")
public final class ProgrammerTopComponent extends OpenProjectTopComponent implements ExplorerManager.Provider {

    private static final long serialVersionUID = 1L;

    // for explorer
    private final ExplorerManager explorerManager;

    private Node root;

    // Affects only the title: while true and a project is open, the not-recording display name is
    // used.
    private boolean recordingStopped;

    // form
    private JScrollPane view;
    private JPanel contentPanel;
    private NoProjectPanel noProjectPanel;
    private JPanel mainPanel;
    private JToolBar toolBar;

    // The base class gets the active connection's lookup from ConnectionManager. The component's
    // own lookup merges the explorer lookup, which exposes the selected nodes and the delete
    // action bound to the explorer manager, with the project lookup proxy.
    public ProgrammerTopComponent() {

        super(Lookup.getDefault().lookup(ConnectionManager.class).getActiveConnectionLookup());

        explorerManager = new ExplorerManager();

        ActionMap actionMap = getActionMap();
        actionMap.put("delete", ExplorerUtils.actionDelete(explorerManager, false));

        Lookup explorerLookup = ExplorerUtils.createLookup(explorerManager, actionMap);
        Lookup componentLookup = new ProxyLookup(explorerLookup, getProjectLookupProvider().createProxy());
        associateLookup(new ProxyLookup(componentLookup, componentLookup));

        initComponents();

        ((CardLayout) contentPanel.getLayout()).show(contentPanel, "noProject");

        setName("Programmer");

        setDisplayName(NbBundle.getMessage(ProgrammerTopComponent.class, "ProgrammerTopComponent.displayName"));
        setToolTipText(NbBundle.getMessage(ProgrammerTopComponent.class, "ProgrammerTopComponent.toolTip"));

        // post initialization
        OutlineView outlineView = (OutlineView) view;
        // Sorting is switched off on both the tree and the outline table, so rows keep node order;
        // dragging is enabled, and Hacks adjusts the transfer handler.
        outlineView.setTreeSortable(false);

        outlineView.addPropertyColumn("value", "Value");

        Outline outline = outlineView.getOutline();
        outline.setAutoCreateRowSorter(false);
        outline.setRowSorter(null);
        outline.setDragEnabled(true);

        LafUtils.setOutlineCustoms(outline);
        Hacks.hackOutlineTransferHandler(outline);

        TableColumnModel columnModel = outline.getColumnModel();
        columnModel.getColumn(0).setMinWidth(350);
    }

    // Toolbar actions come from two layer folders; the second is added after glue, so its buttons
    // sit at the right end.
    @Override
    protected void initialize() {

        super.initialize();

        ActionUtils.populateContainer(toolBar, "CustomToolbars/Programmer", getLookup());
        ActionUtils.populateContainerAfterGlue(toolBar, "CustomToolbars/Programmer.Right", getLookup());
    }

    public static ProgrammerTopComponent getDefault() {

        return (ProgrammerTopComponent) WindowManager.getDefault().findTopComponent("ProgrammerTopComponent");
    }

    // A new ProgrammerNode is built each time a project is present, and a leaf placeholder is used
    // when none is. The explorer root is replaced last, after the title has been adjusted.
    @Override
    protected void onCookieChange() {

        Project project = getProject();
        if (project != null) {
            root = new ProgrammerNode(project);
            ((CardLayout) contentPanel.getLayout()).show(contentPanel, "view");
        } else {
            ((CardLayout) contentPanel.getLayout()).show(contentPanel, "noProject");
            root = new AbstractNode(Children.LEAF);
            SwingUtilities.invokeLater(new Runnable() {

                @Override
                public void run() {
                    expandTree(root, (OutlineView) view);
                }
            });
        }

        adjustDisplayName();
        explorerManager.setRootContext(root);
    }

    // Expands the node and every descendant depth first; getNodes(true) asks for the full child
    // list rather than a partial one, so lazily built children are expanded too.
    private void expandTree(Node node, OutlineView outlineView) {

        outlineView.expandNode(node);

        Node[] nodes = node.getChildren().getNodes(true);
        for (Node child : nodes) {
            expandTree(child, outlineView);
        }
    }

    @Override
    public ExplorerManager getExplorerManager() {

        return explorerManager;
    }
    
    // Updates the title only when the flag actually changes.
    public void setRecordingStopped(boolean recordingStopped) {
        if (this.recordingStopped != recordingStopped) {
            this.recordingStopped = recordingStopped;
            adjustDisplayName();
        }
    }

    // Window state stores only a version marker, and readProperties restores nothing.
    void writeProperties(Properties p) {

        p.setProperty("version", "1.0");
    }

    void readProperties(Properties p) {
        
    }
    
    // The not-recording title is used only when a project is open and recording is stopped; every
    // other case gets the normal display name.
    private void adjustDisplayName() {
        
        Project project = getProject();
        if (project != null) {
            if (recordingStopped) {
                setDisplayName(NbBundle.getMessage(ProgrammerTopComponent.class, "ProgrammerTopComponent.displayNameNotRecording"));
            } else {
                setDisplayName(NbBundle.getMessage(ProgrammerTopComponent.class, "ProgrammerTopComponent.displayName"));
            }
        } else {
            setDisplayName(NbBundle.getMessage(ProgrammerTopComponent.class, "ProgrammerTopComponent.displayName"));
        }
    }

    // Builds the card panel with the cards "noProject" and "view", and these names must match
    // those passed to show. The view card holds the non-floating toolbar above the outline view.
    private void initComponents() {

        contentPanel = new JPanel();
        noProjectPanel = new NoProjectPanel();
        mainPanel = new JPanel();
        toolBar = new JToolBar();
        view = new OutlineView();

        setLayout(new BorderLayout());

        contentPanel.setLayout(new CardLayout());
        contentPanel.add(noProjectPanel, "noProject");

        mainPanel.setLayout(new BorderLayout());

        toolBar.setFloatable(false);
        toolBar.setRollover(true);
        mainPanel.add(toolBar, BorderLayout.NORTH);
        mainPanel.add(view, BorderLayout.CENTER);

        contentPanel.add(mainPanel, "view");

        add(contentPanel, BorderLayout.CENTER);
    }
}
