/*
 * Shows one connection's server files as a tree in an outline view with a Size column, and below
 * it an encoding list panel that task manager events show or hide. onConnection installs a new
 * root node for the given ConnectionProject, links the encoding panel and the task listener to it,
 * and then restores the saved paths; onConnectionLost swaps in an empty leaf root and drops the
 * project. Selection and expansion listeners write the current paths into the ConnectionProject,
 * which holds this state. The path setters, when passed true, move the view to a saved path
 * instead. Both path getters return null while no project is attached.
 */
package com.ixvitix.commander.core.filebrowser;

import com.ixvitix.api.error.ImplementationError;
import com.ixvitix.api.file.FileRep;
import com.ixvitix.api.server.encoding.EncodingTaskPayload;
import com.ixvitix.api.task.manager.TaskManagerEvent;
import com.ixvitix.api.task.manager.TaskManagerListener;
import com.ixvitix.commander.common.identity.IdentityService;
import com.ixvitix.commander.common.utils.EdtExecutor;
import com.ixvitix.commander.core.configuration.Configuration;
import com.ixvitix.commander.core.connection.ConnectionProject;
import com.ixvitix.commander.core.encoding.LocalEncodingListPanel;
import com.ixvitix.commander.core.laf.LafUtils;
import com.ixvitix.commander.core.util.ExplorerManagerPanel;
import com.ixvitix.commander.core.util.Hacks;

import java.awt.event.FocusListener;
import java.awt.event.KeyListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyVetoException;

import javax.swing.ActionMap;
import javax.swing.JScrollPane;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.tree.TreePath;

import org.netbeans.swing.outline.Outline;
import org.openide.explorer.ExplorerManager;
import org.openide.explorer.ExplorerUtils;
import org.openide.explorer.view.OutlineView;
import org.openide.explorer.view.Visualizer;
import org.openide.nodes.AbstractNode;
import org.openide.nodes.Children;
import org.openide.nodes.Node;
import org.openide.util.Lookup;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@SuppressWarnings({
        "JavadocReference",
        "LeakingThisInConstructor"
})
public class ServerFilesPanel extends javax.swing.JPanel {

    private static final Logger log = LoggerFactory.getLogger(ServerFilesPanel.class);

    // Header of the tree column (column 0), passed to the OutlineView built in initComponents.
    private static final String firstColumnTitle = "Server Path";

    // Created once in the constructor and registered on the connection's task manager in
    // onConnection, so it follows the encoding tasks of the current connection.
    private final TaskManagerListener taskManagerListener;

    private final ExplorerManager explorerManager;

    private final Lookup explorerLookup;

    // Root that saved paths are resolved against; replaced on every connect and on connection
    // loss.
    private Node filesRoot;

    // Updated at once on the calling thread, while the component's own visibility changes later on
    // the EDT, so the listener's checks already see the requested state.
    private boolean isEncodingListPanelVisible;

    private ConnectionProject connectionProject;

    // Fixed at construction; only when true can an added encoding task reveal the encoding panel.
    private final boolean isPlayer;

    public ServerFilesPanel() {
        ActionMap actionMap = getActionMap();
        // Must be created before initComponents, which builds the ExplorerManagerPanel from this
        // field; created later, the panel would receive null.
        this.explorerManager = new ExplorerManager();
        this.explorerLookup = ExplorerUtils.createLookup(this.explorerManager, actionMap);

        initComponents();

        // The cast holds because initComponents stores an OutlineView in the JScrollPane field
        // view.
        OutlineView ov = (OutlineView) this.view;

        // setup some columns
        ov.setTreeSortable(false);
        // Added after the tree column, so it becomes column index 1; the width cap below relies on
        // that index.
        ov.addPropertyColumn("approximateSize", "Size", "File size");

        Outline outline = ov.getOutline();
        // Row sorting is switched off here as well as on the tree, so rows stay in the order the
        // nodes supply.
        outline.setAutoCreateRowSorter(false);
        outline.setRowSorter(null);
        outline.setDragEnabled(true);
        LafUtils.setOutlineCustoms(outline);

        Hacks.hackOutlineTransferHandler(outline);

        TableColumnModel model = outline.getColumnModel();
        // Index 1 is the Size column added above; column 0 is the Server Path tree column.
        TableColumn size = model.getColumn(1);
        size.setMaxWidth(200);

        // The encoding panel starts hidden, and the task listener shows it later.
        setEncodingListVisible(false);

        IdentityService is = Lookup.getDefault().lookup(IdentityService.class);
        // A missing IdentityService counts as not a player, so encoding tasks never reveal the
        // panel in that case.
        isPlayer = is != null && is.isPlayer();

        this.taskManagerListener = new TaskManagerListener() {

            @Override
            public void taskAdded(TaskManagerEvent e) {
                // Reveals the panel only for players, only while it is hidden and only for tasks
                // whose payload is an EncodingTaskPayload; further adds while it is visible change
                // nothing.
                if (isPlayer && !isEncodingListPanelVisible && e.getTask().getPayload() instanceof EncodingTaskPayload) {
                    setEncodingListVisible(true);
                }
            }

            @Override
            public void taskChanged(TaskManagerEvent e) {
                //ignored
            }

            @Override
            public void taskRemoved(TaskManagerEvent e) {
                // Hides the panel once it reports fewer than two nodes; for example, a count of 1
                // after a removal hides it, while a count of 3 keeps it shown.
                if (isEncodingListPanelVisible && encodingListPanel.getNodesCount() < 2) {
                    setEncodingListVisible(false);
                }
            }
        };

        //setup selection and expansion path recorders
        this.explorerManager.addPropertyChangeListener((PropertyChangeEvent evt) -> {
            // Only selection changes are recorded, and when several nodes are selected only the
            // first is used.
            if (ExplorerManager.PROP_SELECTED_NODES.equals(evt.getPropertyName())) {
                Node[] selectedNodes = explorerManager.getSelectedNodes();
                if (selectedNodes != null && selectedNodes.length > 0) {
                    Node node = selectedNodes[0];
                    FileRep fileRep = node.getLookup().lookup(FileRep.class);
                    if (fileRep != null) {
                        // Passing false only stores the path in the project, without moving the
                        // view. The parent is stored as expanded, so restoring reopens the folder
                        // that holds the file. For example, selecting a file inside folder A
                        // stores that file as selected and A as expanded.
                        setLastSelectedPath(fileRep.getAbsolutePath(), false);
                        FileRep parent = fileRep.getParent();
                        if (parent != null) {
                            setLastExpandedPath(parent.getAbsolutePath(), false);
                        }
                    }
                }
            }
        });
        ov.addTreeExpansionListener(new TreeExpansionListener() {
            @Override
            public void treeExpanded(TreeExpansionEvent event) {
                TreePath path = event.getPath();
                if (path != null) {
                    Object lastPathComponent = path.getLastPathComponent();
                    // Maps the outline's internal tree object back to the Node it shows; nodes
                    // without a FileRep in their lookup are not recorded.
                    Node node = Visualizer.findNode(lastPathComponent);
                    if (node != null) {
                        FileRep fileRep = node.getLookup().lookup(FileRep.class);
                        if (fileRep != null) {
                            setLastExpandedPath(fileRep.getAbsolutePath(), false);
                            // The folder just expanded also becomes the stored selected path,
                            // which replaces any file selected before.
                            setLastSelectedPath(getLastExpandedPath(), false);
                        }
                    }
                }
            }

            @Override
            public void treeCollapsed(TreeExpansionEvent event) {
                //ignored
            }

        });
    }

    // The listener goes on the Outline table inside the scroll pane, where key events arrive.
    public void attachKeyListenerToOutline(KeyListener keyListener) {
        ((OutlineView) this.view).getOutline().addKeyListener(keyListener);
    }

    // Reads the stored value from the ConnectionProject, so it survives replacing the root node
    // while the same project is attached.
    public String getLastExpandedPath() {
        if (this.connectionProject != null) {
            return this.connectionProject.getLastExpandedPath();
        }
        return null;
    }

    // With expand true, the path is resolved under filesRoot and that node is expanded, and the
    // stored value is left unchanged; a null path or an unresolved node does nothing. With false,
    // the path is only stored, which does nothing while no project is attached.
    public void setLastExpandedPath(String lastExpandedPath, boolean expand) {
        if (expand) {
            if (lastExpandedPath != null) {
                Node lastExpandedNode = FileRepNodeUtils.getPathNode(this.filesRoot, lastExpandedPath);
                if (lastExpandedNode != null) {
                    ((OutlineView) this.view).expandNode(lastExpandedNode);
                }
            }
        } else if (this.connectionProject != null) {
            this.connectionProject.setLastExpandedPath(lastExpandedPath);
        }
    }

    public String getLastSelectedPath() {
        if (this.connectionProject != null) {
            return this.connectionProject.getLastSelectedPath();
        }
        return null;
    }

    // Works like setLastExpandedPath: with true, the resolved node becomes the sole selection, and
    // that change triggers the selection listener, which stores the path again; with false, the
    // path is only stored. A veto from the explorer manager is turned into an ImplementationError.
    public void setLastSelectedPath(String lastSelectedPath, boolean select) {
        if (select) {
            if (lastSelectedPath != null) {
                Node lastSelectedNode = FileRepNodeUtils.getPathNode(this.filesRoot, lastSelectedPath);
                if (lastSelectedNode != null) {
                    try {
                        this.explorerManager.setSelectedNodes(new Node[]{lastSelectedNode});
                    } catch (PropertyVetoException ex) {
                        throw new ImplementationError("Veto not expected", ex);
                    }
                }
            }
        } else if (this.connectionProject != null) {
            this.connectionProject.setLastSelectedPath(lastSelectedPath);
        }
    }

    // The flag changes on the calling thread, but the component change is handed to EdtExecutor so
    // that Swing is touched on the event thread.
    private void setEncodingListVisible(boolean visible) {
        this.isEncodingListPanelVisible = visible;
        EdtExecutor.getInstance().execute(() -> {
            this.encodingListPanel.setVisible(visible);
        });
    }

    // Restores the saved expanded and selected paths, only when the configuration asks for it. The
    // expand step runs first so that the selected node can be found in an opened tree; both paths
    // are read before it, since the expansion listener records the expanded folder as selected.
    public void applyLastPaths() {
        if (this.connectionProject == null) {
            return;
        }
        
        Configuration conf = Lookup.getDefault().lookup(Configuration.class);
        // A missing Configuration service means that no paths are restored.
        if (conf != null && conf.isRememberLastServerBrowserPath()) {
            String lastExpandedPath = this.connectionProject.getLastExpandedPath();
            String lastSelectedPath = this.connectionProject.getLastSelectedPath();
            setLastExpandedPath(lastExpandedPath, true);

            setLastSelectedPath(lastSelectedPath, true);
        }
    }

    /**
     * Shows the server files of the given connection.
     *
     * @param connectionProject the connected project
     */
    @SuppressWarnings("AssignmentToCollectionOrArrayFieldFromParameter")
    public void onConnection(ConnectionProject connectionProject) {
        // The project is assigned before applyLastPaths, which returns early while the project is
        // null.
        this.connectionProject = connectionProject;
        this.filesRoot = new ServerFilesRootNode(connectionProject);
        // Setting a new root context replaces the whole tree; the root's children are built when
        // the node is constructed.
        this.explorerManager.setRootContext(filesRoot);
        // The task listener is registered only when the encoding panel exists, because taskRemoved
        // reads that panel's node count.
        if (this.encodingListPanel != null) {
            this.encodingListPanel.setConnectionProject(connectionProject);
            connectionProject.getConnection().getTaskManager().addTaskManagerListener(taskManagerListener);
        }

        // Runs after the new root is installed, so the saved paths resolve against this
        // connection's tree.
        applyLastPaths();
    }

    /**
     * Clears the shown server files after the connection is lost.
     */
    @SuppressWarnings("NonThreadSafeLazyInitialization")
    public void onConnectionLost() {
        // An empty leaf root keeps the explorer manager with a root context instead of the old
        // connection's tree.
        this.filesRoot = new AbstractNode(Children.LEAF);
        this.explorerManager.setRootContext(filesRoot);
        if (this.encodingListPanel != null) {
            this.encodingListPanel.setConnectionProject(null);
        }
        this.connectionProject = null;
    }

    public Lookup getLookup() {
        // Built by ExplorerUtils from the explorer manager and this panel's action map, so it
        // follows the selected nodes and exposes the panel's actions.
        return this.explorerLookup;
    }

    public void addViewFocusListener(FocusListener focusListener) {
        OutlineView ov = (OutlineView) this.view;
        ov.getOutline().addFocusListener(focusListener);
    }

    public void removeViewFocusListener(FocusListener focusListener) {
        OutlineView ov = (OutlineView) this.view;
        ov.getOutline().removeFocusListener(focusListener);
    }

    public void setQuickSearchAllowed(boolean allowed) {
        OutlineView ov = (OutlineView) this.view;
        ov.setQuickSearchAllowed(allowed);
    }


    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {
        filesPanel = new ExplorerManagerPanel(explorerManager);
        // Assigned to the JScrollPane-typed field; the constructor casts it back to OutlineView.
        view = new org.openide.explorer.view.OutlineView(firstColumnTitle);
        encodingListPanel = new LocalEncodingListPanel();

        setLayout(new java.awt.GridBagLayout());

        filesPanel.setLayout(new java.awt.BorderLayout());
        filesPanel.add(view, java.awt.BorderLayout.CENTER);

        java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        add(filesPanel, gridBagConstraints);

        // Minimum height of 150 so the panel keeps room when shown. Its cell fills only
        // horizontally and has no vertical weight, so the files panel in row 0 takes all extra
        // height.
        encodingListPanel.setMinimumSize(new java.awt.Dimension(31, 150));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTH;
        gridBagConstraints.weightx = 1.0;
        add(encodingListPanel, gridBagConstraints);
    }// </editor-fold>//GEN-END:initComponents

    // Variables declaration//GEN-BEGIN:variables
    private ExplorerManagerPanel filesPanel;
    private LocalEncodingListPanel encodingListPanel;
    private JScrollPane view;
    // End of variables declaration//GEN-END:variables
}
