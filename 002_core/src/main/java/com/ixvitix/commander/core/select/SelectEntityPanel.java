/*
 * Shows the nodes from a ChildFactory as a flat, unsortable, single-selection outline table with
 * an optional "Selection" column. The ExplorerManager's root context is a SelectEntityRootNode
 * wrapping the factory, and the panel exposes that manager so the outline view can find it. The
 * selection column is bound by name to the PROPERTY_SELECTED node property, which nodes such as
 * SelectLayerNode define and refire.
 */
package com.ixvitix.commander.core.select;

import com.ixvitix.commander.core.laf.LafUtils;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableColumnModel;

import org.netbeans.swing.outline.Outline;
import org.openide.explorer.ExplorerManager;
import org.openide.explorer.view.OutlineView;
import org.openide.nodes.ChildFactory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SelectEntityPanel extends JPanel implements ExplorerManager.Provider
{
    private static final Logger log = LoggerFactory.getLogger(SelectEntityPanel.class);
	private static final long serialVersionUID = 1L;

    /**
     * Property name shared between the outline column and the node property sheets. Nodes fire a
     * change under this name to refresh their selection cell.
     */
    public static final String PROPERTY_SELECTED = "selected";

    private final String entityColumnTitle;

    private final ExplorerManager explorerManager;

    public SelectEntityPanel(ChildFactory<?> childFactory, String entityColumnTitle, boolean displaySelectionColumn)
    {
        // Assigned before initComponents because the outline view's tree column title is read from
        // this field there.
        this.entityColumnTitle = entityColumnTitle;
        explorerManager = new ExplorerManager();
        if (childFactory == null)
        {
            // With a null factory no root context is set, and the outline shows no entity rows.
            log.warn("null childFactory, implementation error?");
        }
        else
        {
            explorerManager.setRootContext(new SelectEntityRootNode(childFactory));
        }

        initComponents();

        // The cast relies on initComponents having created an OutlineView.
        OutlineView outlineView = (OutlineView) view;
        Outline outline = outlineView.getOutline();

        if (displaySelectionColumn)
        {
            outlineView.addPropertyColumn(PROPERTY_SELECTED, "Selection");
        }

        outlineView.setTreeSortable(false);
        outline.setDragEnabled(false);
        outline.setRowSorter(null);

        LafUtils.setOutlineCustoms(outline);

        TableColumnModel columnModel = outline.getColumnModel();
        columnModel.getColumn(0).setPreferredWidth(180);
        // Column 1 exists only when the selection column was added. The tree column 0 is always
        // present.
        if(displaySelectionColumn)
        {
            columnModel.getColumn(1).setPreferredWidth(75);
        }
        outline.setColumnSelectionAllowed(false);
        // The hidden root node only holds the factory's children, so the rows appear as a flat
        // list.
        outline.setRootVisible(false);
        outline.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    }

    @Override
    public ExplorerManager getExplorerManager()
    {
        return explorerManager;
    }

    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents()
    {
        view = new OutlineView(entityColumnTitle);
        setLayout(new BorderLayout());
        add(view, BorderLayout.CENTER);
    }// </editor-fold>//GEN-END:initComponents

    private JScrollPane view;
    // End of variables declaration//GEN-END:variables
}
