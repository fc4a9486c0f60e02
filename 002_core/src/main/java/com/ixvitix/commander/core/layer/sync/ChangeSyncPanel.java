package com.ixvitix.commander.core.layer.sync;

import com.ixvitix.commander.core.laf.LafUtils;
import com.ixvitix.commander.core.project.Project;
import com.ixvitix.commander.core.sync.SyncChangeSupport;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableColumnModel;

import org.netbeans.swing.outline.Outline;
import org.openide.explorer.ExplorerManager;
import org.openide.explorer.view.OutlineView;
import org.openide.nodes.Node;

/**
 * Panel with components that allow editing the sync source of a layer.
 */
public class ChangeSyncPanel extends JPanel implements ExplorerManager.Provider {
    private static final long serialVersionUID = 1L;

    private final ExplorerManager explorerManager = new ExplorerManager();

    private JScrollPane view;

    public ChangeSyncPanel(Project project, SyncChangeSupport syncChangeSupport) {
        // The root must be set before the view is created so the outline shows the sync items
        // straight away.
        Node root = new ChangeSyncRootNode(project, syncChangeSupport);
        explorerManager.setRootContext(root);

        initComponents();

        // The cast holds because initComponents always assigns an OutlineView.
        OutlineView outlineView = (OutlineView) view;
        Outline outline = outlineView.getOutline();

        // set the width of the namespace column and add the selection property column
        TableColumnModel columnModel = outline.getColumnModel();
        columnModel.getColumn(0).setPreferredWidth(320);
        // The property name must match NewSyncSourceNode.PROPERTY_SELECTED or the column shows no
        // radio buttons.
        outlineView.addPropertyColumn(NewSyncSourceNode.PROPERTY_SELECTED, "Selection");

        // deactivate the columns of the table per se
        outlineView.setTreeSortable(false);
        outline.setDragEnabled(false);
        // Rows keep the order in which the child factory returns the eligible sources.
        outline.setRowSorter(null);
        // custom look
        LafUtils.setOutlineCustoms(outline);

        // Set the selection mode
        outline.setColumnSelectionAllowed(false);
        // The root is hidden, so the user sees only the candidate sources.
        outline.setRootVisible(false);
        // Single selection fits the rule that exactly one item can become the new source.
        outline.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    }

    @Override
    public ExplorerManager getExplorerManager() {
        return explorerManager;
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {

        view = new OutlineView("Layers");

        setLayout(new BorderLayout());

        add(view, BorderLayout.CENTER);
    }
}
