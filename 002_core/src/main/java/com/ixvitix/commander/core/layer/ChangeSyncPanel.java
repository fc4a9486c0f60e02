/*
 * Shows a tree of sync changes in an outline view backed by the panel's own ExplorerManager, whose
 * root node is built from the project and the SyncChangeSupport. The constructor creates the root
 * and the view, refreshes the project's provider locate manager when a project is given, and
 * expands the tree to the currently selected source. It then configures the columns and builds a
 * lookup that chains an instance content, the explorer selection and action map, and the project's
 * lookup. Through ExplorerManager.Provider, the outline view finds this manager as its ancestor.
 */
package com.ixvitix.commander.core.layer;

import com.ixvitix.commander.common.utils.InstanceContentFactory;
import com.ixvitix.commander.core.action.ExplorerManagerNodeExposer;
import com.ixvitix.commander.core.connection.ConnectionProject;
import com.ixvitix.commander.core.laf.LafUtils;
import com.ixvitix.commander.core.project.Project;
import com.ixvitix.commander.core.sync.ChangeSyncRootNode;
import com.ixvitix.commander.core.sync.ChangeSyncSourceNode;
import com.ixvitix.commander.core.sync.SyncChangeSupport;
import com.ixvitix.commander.core.sync.SyncItem;

import java.awt.BorderLayout;

import javax.swing.ActionMap;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableColumnModel;

import org.netbeans.swing.outline.Outline;
import org.openide.explorer.ExplorerManager;
import org.openide.explorer.ExplorerUtils;
import org.openide.explorer.view.OutlineView;
import org.openide.nodes.Node;
import org.openide.util.Lookup;
import org.openide.util.lookup.AbstractLookup;
import org.openide.util.lookup.InstanceContent;
import org.openide.util.lookup.ProxyLookup;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ChangeSyncPanel extends JPanel implements ExplorerManager.Provider, Lookup.Provider {

    private static final Logger log = LoggerFactory.getLogger(ChangeSyncPanel.class);

    private static final long serialVersionUID = 1L;

    private final ExplorerManager explorerManager;
    private final Lookup lookup;
    /**
     * Bound to the explorer manager at the start of the constructor, before any exposeNode call.
     */
    private final ExplorerManagerNodeExposer nodeExposer = new ExplorerManagerNodeExposer();
    private JScrollPane view;

    public ChangeSyncPanel(final Project project, SyncChangeSupport syncChangeSupport) {
        this.explorerManager = new ExplorerManager();
        this.nodeExposer.setExplorerManager(this.explorerManager);
        Node root = new ChangeSyncRootNode(project, syncChangeSupport);
        // The root context must be set before initComponents creates the view, and the view must
        // exist before the cast further down.
        this.explorerManager.setRootContext(root);
        initComponents();
		if (project != null) {
			// Throws ClassCastException if the project is not a ConnectionProject.
			ConnectionProject cProject = (ConnectionProject) project;
			cProject.getConnection().getProviderLocateManager().refresh();
		}
        // syncChangeSupport is dereferenced without a check here.
        SyncItem source = syncChangeSupport.getSelectedSource();
        if (source != null) {
            // expose the selected source, either at top level or one level down
            final String targetName = ChangeSyncSourceNode.buildName(source);
            boolean exposed = false;
            // The search stops at the first match and covers only two levels. If a top-level node
            // has the target name, the single-element path {name} is exposed; otherwise its
            // children are scanned. For example, target "B" under top-level "A" gives the path
            // {"A", "B"}. Deeper nodes are never exposed.
            for (Node rootNode : this.explorerManager.getRootContext().getChildren().getNodes()) {
                if (!rootNode.getName().equals(targetName)) {
                    for (Node node : rootNode.getChildren().getNodes()) {
                        if (node.getName().equals(targetName)) {
                            this.nodeExposer.exposeNode(new String []{rootNode.getName(), node.getName()});
                            exposed = true;
                            break;
                        }
                    }
                } else {
                    this.nodeExposer.exposeNode(new String []{targetName});
                    exposed = true;
                }
                if (exposed) {
                    break;
                }

            }
        }

        // set up the columns
        final OutlineView outlineView = (OutlineView) this.view;
        final Outline outline = outlineView.getOutline();
        final TableColumnModel cm = outline.getColumnModel();
        // Column 0 is the tree column, given a preferred width of 320 pixels.
        cm.getColumn(0).setPreferredWidth(320);
        // Adds a column showing each node's property named "selected", headed "Selection".
        outlineView.addPropertyColumn("selected", "Selection");

        // Outline customization
        outlineView.setTreeSortable(false);
        outline.setDragEnabled(false);
        // Removing the row sorter, together with setTreeSortable(false), keeps the rows in node
        // order.
        outline.setRowSorter(null);
        LafUtils.setOutlineCustoms(outline);
        outline.setColumnSelectionAllowed(false);
        // With the root hidden, its children appear as the top-level rows.
        outline.setRootVisible(false);
        outline.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        final ActionMap m = getActionMap();
        // The explorer lookup reflects the nodes selected in this panel's manager and carries the
        // panel's action map.
        final Lookup explorerLookup = ExplorerUtils.createLookup(this.explorerManager, m);

        // Build the lookup from the instances we can provide
        final InstanceContent projectContent = InstanceContentFactory.createEdtInstanceContent();
        final Lookup projectContentLookup = new AbstractLookup(projectContent);
        // ProxyLookup searches its lookups in array order, so a single-instance query is answered
        // by the instance content first, then the explorer selection, then the project.
        this.lookup = new ProxyLookup(new Lookup[]{projectContentLookup, explorerLookup, project.getLookup()});
    }

    @Override
    public ExplorerManager getExplorerManager() {
        return this.explorerManager;
    }

    @Override
    public Lookup getLookup() {
        return this.lookup;
    }

    private void initComponents() {

        // Assigned here because the constructor later casts this field to OutlineView.
        view = new OutlineView("Layers");

        setLayout(new BorderLayout());
        add(view, BorderLayout.CENTER);
    }

}
