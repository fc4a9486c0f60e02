/*
 * Swing panel that shows a paste part selection as an outline table, with a tree column of part
 * names and a "Selected" column backed by each node's property. It owns its explorer manager,
 * whose root is the selection node when a selection is given; the no-argument constructor leaves
 * the view empty. After building the view, it turns off sorting, dragging and the root row. It
 * then sizes itself to fit the header plus one row per part.
 */
package com.ixvitix.commander.core.copy;

import com.ixvitix.commander.core.laf.LafUtils;
import com.ixvitix.commander.core.util.Hacks;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.table.TableColumnModel;

import org.netbeans.swing.outline.Outline;
import org.openide.explorer.ExplorerManager;
import org.openide.explorer.view.OutlineView;

public class ControlPartPasteSelectionPanel extends JPanel implements ExplorerManager.Provider {
    
    private static final long serialVersionUID = 1L;

    private final ControlPartPasteSelection selection;
    
    private final ExplorerManager explorerManager;

    /**
     * Stays null when the panel is built without a selection.
     */
    private ControlPartPasteSelectionNode root;
    private JScrollPane view;
    
    public ControlPartPasteSelectionPanel() {
        this(null);
    }
    
    public ControlPartPasteSelectionPanel(ControlPartPasteSelection selection) {
        this.selection = selection;
        
        explorerManager = new ExplorerManager();
        
        if (selection != null) {
            root = new ControlPartPasteSelectionNode(selection);
            explorerManager.setRootContext(root);
        }
        
        initComponents();
            
        // The cast holds because initComponents creates the view as an OutlineView.
        OutlineView outlineView = (OutlineView) view;
        
        outlineView.setTreeSortable(false);
        // The column key must match the property name published by ControlPartPasteNode.
        outlineView.addPropertyColumn(ControlPartPasteNode.PROPERTY_SELECTED, "Selected");
        
        Outline outline = outlineView.getOutline();
        
        outline.setAutoCreateRowSorter(false);
        outline.setRowSorter(null);
        
        outline.setDragEnabled(false);
        outline.setRootVisible(false);
        
        LafUtils.setOutlineCustoms(outline);
        
        Hacks.hackOutlineTransferHandler(outline);
        
        TableColumnModel columnModel = outline.getColumnModel();
        // Column 1 is the Selected column added above; column 0 is the tree column.
        columnModel.getColumn(1).setMaxWidth(120);
        
        int rowHeight = outline.getRowHeight();
        // Each row is given 6 pixels beyond the table's row height.
        int fixedRowHeight = rowHeight + 6;
        
        Dimension headerPreferredSize = outline.getTableHeader().getPreferredSize();
        
        int requiredHeight;
        if (selection != null) {
            requiredHeight = headerPreferredSize.height + selection.getPasteNames().size() * fixedRowHeight;
        } else {
            requiredHeight = 0;
        }
        
        // Example: a 24-pixel header and 3 parts with row height 16 give 24 + 3 * 22 = 90, which
        // is raised to the 200 minimum. Without a selection the height is 200.
        requiredHeight = Math.max(200, requiredHeight);
        
        view.setPreferredSize(new Dimension(300, requiredHeight));
        view.setMinimumSize(new Dimension(300, 200));
        view.setMaximumSize(new Dimension(Integer.MAX_VALUE, 800));
        
    }

    public ControlPartPasteSelection getSelection() {
        return selection;
    }

    @Override
    public ExplorerManager getExplorerManager() {
        return explorerManager;
    }
    
    private void initComponents() {
        view = new OutlineView("Part");
        
        setLayout(new BorderLayout());
        
        view.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        // With both scroll bars off, the panel depends on the computed preferred size to show
        // every row.
        view.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER);
        
        add(view, BorderLayout.CENTER);
    }
    
    
}
