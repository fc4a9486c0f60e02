/*
 * Shows the project's programmer node tree in an outline tree table with a single "Value" property
 * column. The constructor joins an ExplorerManager, an action map whose "delete" removes the
 * selected nodes without a confirmation prompt, and a ProxyLookup of the node expander, explorer
 * lookup and project lookup, then roots the view at a ProgrammerNode. Column widths come from
 * CueControlTopComponent, and viewColumns keeps columnList order so getColumnInfo and
 * applyColumnInfo can read and restore column state.
 */
package com.ixvitix.commander.core.cue.combined;

import com.ixvitix.commander.core.action.OutlineViewNodeExpander;
import com.ixvitix.commander.core.component.ResizeBorder;
import com.ixvitix.commander.core.laf.LafUtils;
import com.ixvitix.commander.core.programmer.ProgrammerNode;
import com.ixvitix.commander.core.project.Project;
import com.ixvitix.commander.core.util.ETableColumnListInfo;
import com.ixvitix.commander.core.util.Hacks;
import com.ixvitix.commander.core.util.TableColumnList;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.FocusListener;

import javax.swing.ActionMap;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import org.netbeans.swing.outline.Outline;
import org.openide.explorer.ExplorerManager;
import org.openide.explorer.ExplorerUtils;
import org.openide.explorer.view.OutlineView;
import org.openide.nodes.Node;
import org.openide.util.Lookup;
import org.openide.util.lookup.Lookups;
import org.openide.util.lookup.ProxyLookup;

public class CueProgrammerPanel extends JPanel implements ExplorerManager.Provider, Lookup.Provider {

    private static final long serialVersionUID = 1L;

    private static final String COLUMN_MAIN = "main";
    private static final String COLUMN_VALUE = "value";

    /**
     * Indexes from this list are used straight on the outline's column model, so the order must
     * stay: tree column first, then the value column added by addPropertyColumn.
     */
    private static final TableColumnList columnList = new TableColumnList(COLUMN_MAIN, COLUMN_VALUE);

    private final ExplorerManager explorerManager;
    private final Lookup lookup;
    private final Node root;
    /**
     * Same order as columnList; filled once in the constructor and shared by getColumnInfo and
     * applyColumnInfo.
     */
    private final TableColumn[] viewColumns;

    private final OutlineViewNodeExpander nodeExpander = new OutlineViewNodeExpander();

    /**
     * Created only as an OutlineView in initComponents, which the casts in this class rely on.
     */
    private JScrollPane view;

    public CueProgrammerPanel() {
        this(null);
    }

    public CueProgrammerPanel(Project project) {
        explorerManager = new ExplorerManager();
        // Create action map
        ActionMap actionMap = getActionMap();
        // The false argument asks ExplorerUtils.actionDelete for no confirmation dialog, so the
        // selected nodes are deleted at once.
        actionMap.put("delete", ExplorerUtils.actionDelete(explorerManager, false));
        // Creates composite lookup of explorer manager and action map, we also
        // chain in fixed lookup to expose underlying node expander.
        Lookup explorerLookup = ExplorerUtils.createLookup(explorerManager, actionMap);
        // Delegates are asked in this order, so the fixed expander comes before any instance of
        // the same type in the explorer or project lookup.
        lookup = new ProxyLookup(new Lookup[] {Lookups.fixed(new Object[] {nodeExpander}),
                                               explorerLookup,
                                               project != null ? project.getLookup() : Lookup.EMPTY});
        // Create view root node; a null project, as from the no-argument constructor, gets an
        // empty one.
        root = project != null ? new ProgrammerNode(project) : Node.EMPTY;
        explorerManager.setRootContext(root);

        initComponents();

        if (project != null) {
            project.getProgrammer();
        }

        OutlineView outlineView = (OutlineView)view;
        // Rows keep node order: tree sorting is turned off here and table sorting is removed
        // below.
        outlineView.setTreeSortable(false);
        outlineView.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        outlineView.addPropertyColumn(COLUMN_VALUE, "Value");

        Outline outline = outlineView.getOutline();
        outline.setAutoCreateRowSorter(false);
        outline.setRowSorter(null);
        outline.setDragEnabled(true);
        // Hiding the root makes each of its children a top-level row.
        outline.setRootVisible(false);
        outline.setColumnHidingAllowed(true);
        LafUtils.setOutlineCustoms(outline);
        Hacks.hackOutlineTransferHandler(outline);

        // Get references to actual view columns
        TableColumnModel columnModel = outline.getColumnModel();
        // Each column is fetched by its columnList index; main ranges from 100 to 2000 pixels
        // starting at 180, value from 30 to 110 starting at 75.
        TableColumn mainColumn = columnModel.getColumn(columnList.getColumnIndex(COLUMN_MAIN));
        mainColumn.setMinWidth(CueControlTopComponent.MAIN_COLUMN_MINIMUM_WIDTH);
        mainColumn.setMaxWidth(CueControlTopComponent.MAIN_COLUMN_MAXIMUM_WIDTH);
        mainColumn.setPreferredWidth(CueControlTopComponent.MAIN_COLUMN_PREFERRED_WIDTH);
        TableColumn valueColumn = columnModel.getColumn(columnList.getColumnIndex(COLUMN_VALUE));
        valueColumn.setMinWidth(CueControlTopComponent.VALUE_COLUMN_MINIMUM_WIDTH);
        valueColumn.setMaxWidth(CueControlTopComponent.VALUE_COLUMN_MAXIMUM_WIDTH);
        valueColumn.setPreferredWidth(CueControlTopComponent.VALUE_COLUMN_PREFERRED_WIDTH);
        // Must be in order according to the list of properties within column list!
        viewColumns = new TableColumn[] {mainColumn, valueColumn};

        // The expander is handed the view only after the view is created and configured.
        nodeExpander.setOutlineView((OutlineView)view);

        // Add resize border on top side to allow resize
        ResizeBorder.create(this, true, true, false);
    }

    /**
     * Both size methods act on the panel's own preferred size, not on the inner view's.
     */
    public Dimension getProgrammerViewSize() {
        return getPreferredSize();
    }

    public void setProgrammerViewSize(Dimension size) {
        setPreferredSize(size);
    }

    public ETableColumnListInfo getColumnInfo() {
        // Builds a snapshot of the outline's column state; applyColumnInfo hands the same
        // columnList and viewColumns back, so both depend on their shared order.
        return new ETableColumnListInfo(columnList, ((OutlineView)view).getOutline(), viewColumns);
    }

    public void applyColumnInfo(ETableColumnListInfo info) {
        info.apply(columnList, ((OutlineView)view).getOutline(), viewColumns);
    }

    public void addViewFocusListener(FocusListener listner) {
        // The listener goes on the Outline table inside the view, so it hears focus on the table
        // itself rather than on the panel.
        OutlineView outlineView = (OutlineView)view;
        outlineView.getOutline().addFocusListener(listner);
    }

    public void removeViewFocusListener(FocusListener listner) {
        OutlineView outlineView = (OutlineView)view;
        outlineView.getOutline().removeFocusListener(listner);
    }

    @Override
    public ExplorerManager getExplorerManager() {
        return explorerManager;
    }

    @Override
    public Lookup getLookup() {
        return lookup;
    }

    // CSOFF: MethodLength
    private void initComponents() {
        // The string titles the tree column; placed at BorderLayout.CENTER, the view takes all the
        // space the panel gets.
        view = new OutlineView("Changes");

        setLayout(new java.awt.BorderLayout());
        view.setPreferredSize(new java.awt.Dimension(300, 3));
        add(view, java.awt.BorderLayout.CENTER);
    }

   // CSON: MethodLength

}
