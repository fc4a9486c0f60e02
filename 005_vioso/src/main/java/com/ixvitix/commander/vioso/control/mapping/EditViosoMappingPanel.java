/*
 * Dialog content for editing the mapping. It shows an outline table whose rows are the draft
 * display nodes built from the given edition state. A tree column holds the display name and a
 * second column is bound to the calibration id property. Sorting is switched off so rows stay in
 * index order, and the root is hidden so only display rows appear.
 */
package com.ixvitix.commander.vioso.control.mapping;

import com.ixvitix.commander.core.util.Hacks;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.table.TableColumnModel;

import org.netbeans.swing.outline.Outline;
import org.openide.explorer.ExplorerManager;
import org.openide.explorer.view.OutlineView;

public class EditViosoMappingPanel extends JPanel implements ExplorerManager.Provider {

    private static final long serialVersionUID = 1L;
    
    private final ExplorerManager explorerManager = new ExplorerManager();

    private JScrollPane mappingView;
    
    public EditViosoMappingPanel(ViosoMappingEditionState state) {
        // The root is set before the view exists, and the view picks up this manager when it is
        // added to the panel.
        explorerManager.setRootContext(new EditViosoMappingRootNode(state));

        initComponents();

        // mappingView is created as an OutlineView in initComponents, so this cast only holds
        // after that call.
        OutlineView outlineView = (OutlineView)mappingView;
        outlineView.setTreeSortable(false);
        // The column is keyed by the node property name, so it shows and edits the
        // EditViosoMappingDisplayNode value.
        outlineView.addPropertyColumn(EditViosoMappingDisplayNode.PROPERTY_VIOSO_ID,
                "Calibration id");

        Outline outline = outlineView.getOutline();
        outline.setAutoCreateRowSorter(false);
        outline.setRowSorter(null);
        outline.setDragEnabled(true);
        outline.setRootVisible(false);
        outline.setColumnSelectionAllowed(false);
        
        Hacks.hackOutlineTransferHandler(outline);

        TableColumnModel columnModel = outline.getColumnModel();
        // Both columns start at 120 pixels. The id column cannot grow past that, so extra width
        // goes to the display column.
        columnModel.getColumn(0).setPreferredWidth(120);
        columnModel.getColumn(1).setPreferredWidth(120);
        columnModel.getColumn(1).setMaxWidth(120);
    }

    @Override
    public ExplorerManager getExplorerManager() {
        return explorerManager;
    }

    private void initComponents() {
        mappingView = new OutlineView("Display");
        
        setLayout(new BorderLayout());

        mappingView.setPreferredSize(new Dimension(250, 300));
        add(mappingView, BorderLayout.CENTER);
    }
    
}
