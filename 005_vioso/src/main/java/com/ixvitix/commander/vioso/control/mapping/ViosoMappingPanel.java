/*
 * Embeddable panel that shows a project's live vioso mapping as a read-only outline table, with a
 * button that runs the registered edit action. With a project, the explorer root becomes the
 * mapping root node, and the panel's lookup follows the explorer selection and the panel's action
 * map. Without a project, no root is set and the lookup is empty. Sorting is disabled so rows keep
 * index order, and the root is hidden so only display rows appear. Focus listeners can be attached
 * to the inner table.
 */
package com.ixvitix.commander.vioso.control.mapping;

import com.ixvitix.commander.core.project.Project;
import com.ixvitix.commander.core.util.Hacks;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.FocusListener;

import javax.swing.ActionMap;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.table.TableColumnModel;

import org.netbeans.swing.outline.Outline;
import org.openide.awt.Actions;
import org.openide.explorer.ExplorerManager;
import org.openide.explorer.ExplorerUtils;
import org.openide.explorer.view.OutlineView;
import org.openide.nodes.Node;
import org.openide.util.Lookup;

/**
 * Vioso window mapping panel
 */
public class ViosoMappingPanel extends JPanel implements ExplorerManager.Provider, Lookup.Provider {

    private static final long serialVersionUID = 1L;

    private final Project project;
    private final ExplorerManager explorerManager;
    private final Lookup lookup;

    /**
     * This holds the root node built for the project, and stays null when there is no project.
     */
    private Node root;

    private JPanel buttonPanel;
    private Box.Filler filler1;
    private JScrollPane mappingView;
    private JButton modifyMappingButton;

    public ViosoMappingPanel() {
        // Without a project, the panel shows no rows and exposes Lookup.EMPTY.
        this(null);
    }

    public ViosoMappingPanel(Project project) {
        this.project = project;
        explorerManager = new ExplorerManager();
        if (project != null) {
            root = ViosoMappingRootNode.create(project);
            explorerManager.setRootContext(root);

            ActionMap actionMap = getActionMap();
            // ExplorerUtils combines the explorer's selected nodes with this panel's action map in
            // one lookup.
            lookup = ExplorerUtils.createLookup(explorerManager, actionMap);
        } else {
            lookup = Lookup.EMPTY;
        }

        initComponents();

        // The cast holds because initComponents created mappingView as an OutlineView.
        OutlineView outlineView = (OutlineView)mappingView;
        outlineView.setTreeSortable(false);
        // The column reads the display node property by name, and that property is read-only here.
        outlineView.addPropertyColumn(ViosoMappingDisplayNode.PROPERTY_VIOSO_ID,
                "Calibration id");

        Outline outline = outlineView.getOutline();
        outline.setAutoCreateRowSorter(false);
        outline.setRowSorter(null);
        outline.setDragEnabled(true);
        // Hiding the root leaves only the display rows visible.
        outline.setRootVisible(false);
        outline.setColumnSelectionAllowed(false);
        
        Hacks.hackOutlineTransferHandler(outline);

        TableColumnModel columnModel = outline.getColumnModel();
        // Both columns start at 120 pixels, and the id column is capped there so extra width goes
        // to the display column.
        columnModel.getColumn(0).setPreferredWidth(120);
        columnModel.getColumn(1).setPreferredWidth(120);
        columnModel.getColumn(1).setMaxWidth(120);
    }

    @Override
    public ExplorerManager getExplorerManager() {
        return explorerManager;
    }

    @Override
    public Lookup getLookup() {
        return lookup;
    }

    public void addMappingViewFocusListener(FocusListener listner) {
        // Listeners go on the Outline table inside the view rather than on the scroll pane itself.
        OutlineView outlineView = (OutlineView)mappingView;
        outlineView.getOutline().addFocusListener(listner);
    }

    public void removeMappingViewFocusListener(FocusListener listner) {
        OutlineView outlineView = (OutlineView)mappingView;
        outlineView.getOutline().removeFocusListener(listner);
    }

    private void initComponents() {
        mappingView = new OutlineView("Display");
        buttonPanel = new JPanel();
        // A filler with a maximum width of 32767 absorbs spare horizontal space in the X-axis box.
        // This pushes the button to the right edge.
        filler1 = new Box.Filler(new Dimension(0, 0), new Dimension(0, 0), new Dimension(32767, 0));
        modifyMappingButton = new JButton();
        
        GridBagConstraints gridBagConstraints;

        setLayout(new GridBagLayout());

        mappingView.setPreferredSize(new Dimension(250, 300));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        // The view fills its cell and takes all extra space, with a 4-pixel gap above the button
        // row.
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(0, 0, 4, 0);
        add(mappingView, gridBagConstraints);

        buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));
        buttonPanel.add(filler1);

        // The action is looked up by the category and id registered on EditViosoMappingAction, so
        // the button takes its name, icon and tooltip.
        modifyMappingButton.setAction(Actions.forID("Vioso", "com.ixvitix.commander.vioso.EditViosoMapping"));
        modifyMappingButton.setFont(getFont());
        // The button uses the panel's font and a small margin.
        modifyMappingButton.setMargin(new Insets(2, 4, 2, 4));
        buttonPanel.add(modifyMappingButton);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        // The button row stretches horizontally but has no vertical weight, so it keeps its
        // preferred height.
        gridBagConstraints.weightx = 1.0;
        add(buttonPanel, gridBagConstraints);
    }

}
