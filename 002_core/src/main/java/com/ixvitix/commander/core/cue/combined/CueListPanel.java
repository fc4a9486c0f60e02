/*
 * Shows a project's cues in an outline tree table with value, wait, fade and hold property
 * columns. The constructor joins an ExplorerManager, an action map whose "delete" goes through
 * proxies to one of two cue delete actions, and a ProxyLookup of the node exposer, node expander,
 * explorer lookup and project lookup, then builds the root node with that lookup. Once the view
 * exists, each column gets width bounds from CueControlTopComponent and is recorded in viewColumns
 * in columnList order, which getColumnInfo and applyColumnInfo rely on to read and restore column
 * state.
 */
package com.ixvitix.commander.core.cue.combined;

import com.ixvitix.commander.common.utils.DialogType;
import com.ixvitix.commander.common.utils.DialogUtils;
import com.ixvitix.commander.core.action.ExplorerManagerNodeExposer;
import com.ixvitix.commander.core.action.OutlineViewNodeExpander;
import com.ixvitix.commander.core.component.ResizeBorder;
import com.ixvitix.commander.core.cue.CueListNode;
import com.ixvitix.commander.core.laf.LafUtils;
import com.ixvitix.commander.core.project.Project;
import com.ixvitix.commander.core.util.ETableColumnListInfo;
import com.ixvitix.commander.core.util.ExecuteOnEdtActionProxy;
import com.ixvitix.commander.core.util.Hacks;
import com.ixvitix.commander.core.util.SingleDispatchActionProxy;
import com.ixvitix.commander.core.util.TableColumnList;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.FocusListener;

import javax.swing.ActionMap;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import org.netbeans.swing.outline.Outline;
import org.openide.awt.Actions;
import org.openide.explorer.ExplorerManager;
import org.openide.explorer.ExplorerUtils;
import org.openide.explorer.view.OutlineView;
import org.openide.nodes.Node;
import org.openide.util.Lookup;
import org.openide.util.lookup.Lookups;
import org.openide.util.lookup.ProxyLookup;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CueListPanel extends JPanel implements ExplorerManager.Provider, Lookup.Provider {

    private static final long serialVersionUID = 1L;

    private static final Logger log = LoggerFactory.getLogger(CueListPanel.class);

    private static final String COLUMN_MAIN = "main";
    private static final String COLUMN_VALUE = "value";

    /**
     * The indexes this list gives are used straight on the outline's column model, so its order
     * must match how the columns are created: the tree column first, then the property columns in
     * the order addPropertyColumn is called.
     */
    private static final TableColumnList columnList = new TableColumnList(COLUMN_MAIN,
                                                                          COLUMN_VALUE,
                                                                          "waitTime",
                                                                          "fadeTime",
                                                                          "holdTime");

    private final ExplorerManager explorerManager;
    private final Lookup lookup;
    private final Node root;
    /**
     * Same order as columnList; filled once in the constructor and shared by getColumnInfo and
     * applyColumnInfo.
     */
    private final TableColumn[] viewColumns;

    /**
     * Both are published through the fixed lookups in the constructor, so anything querying this
     * panel's lookup can reach them.
     */
    private final OutlineViewNodeExpander nodeExpander = new OutlineViewNodeExpander();
    private final ExplorerManagerNodeExposer nodeExposer = new ExplorerManagerNodeExposer();

    /**
     * Declared as a JScrollPane but created only as an OutlineView in initComponents, which is
     * what makes the casts in this class hold.
     */
    private JScrollPane view;

    /**
     * Puts the DeleteCue and DeleteCueContent actions from the "Cue" category behind the single
     * "delete" key; its override queues an error notification through DialogUtils.
     */
    private static class MappedDeleteAction extends SingleDispatchActionProxy {

        private static final long serialVersionUID = 1L;

        private MappedDeleteAction() {
            super(Actions.forID("Cue", "com.ixvitix.commander.core.DeleteCue"),
                  Actions.forID("Cue", "com.ixvitix.commander.core.DeleteCueContent"));
        }

        @Override
        protected void handleMoreThanOneEnabled() {
            DialogUtils.notifyLater("Both cues and cue parameters selected", DialogType.ERROR);
        }

    }

    public CueListPanel() {
        this(null);
    }

    public CueListPanel(Project project) {
        explorerManager = new ExplorerManager();
        // Glue explorer manager to the node exposer
        nodeExposer.setExplorerManager(explorerManager);
        // Create action map, mapping 'delete' to a proxy that executes on the EDT
        ActionMap actionMap = getActionMap();
        actionMap.put("delete", new ExecuteOnEdtActionProxy(new MappedDeleteAction()));
        // Creates composite lookup of explorer manager and action map, we also
        // chain in fixed lookup to expose underlying node expander and node exposer.
        Lookup explorerLookup = ExplorerUtils.createLookup(explorerManager, actionMap);
        // ProxyLookup asks its delegates in this order, so for a single-instance query the fixed
        // exposer and expander come before anything of the same type in the explorer or project
        // lookup; it is built before the root because CueListNode.create receives it.
        lookup = new ProxyLookup(new Lookup[] {Lookups.fixed(new Object[] {nodeExposer}),
                                               Lookups.fixed(new Object[] {nodeExpander}),
                                               explorerLookup,
                                               project != null ? project.getLookup() : Lookup.EMPTY});
        // Create view root node; a null project, as from the no-argument constructor, gets an
        // empty one.
        root = project != null ? CueListNode.create(project, lookup) : Node.EMPTY;
        explorerManager.setRootContext(root);
        initComponents();

        OutlineView outlineView = (OutlineView)view;
        // Rows keep node order: tree sorting is turned off here and table sorting is removed
        // below.
        outlineView.setTreeSortable(false);
        outlineView.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        // Added in the same order columnList lists them, so each columnList index lands on the
        // matching model column.
        outlineView.addPropertyColumn(COLUMN_VALUE, "Value", "Attribute value");
        outlineView.addPropertyColumn("waitTime", "Wait", "Duration of wait in seconds");
        outlineView.addPropertyColumn("fadeTime", "Fade", "Duration of fade in seconds");
        outlineView.addPropertyColumn("holdTime", "Hold", "Duration of hold in seconds");

        Outline outline = outlineView.getOutline();
        outline.setDragEnabled(true);
        outline.setAutoCreateRowSorter(false);
        outline.setRowSorter(null);
        // With all-columns resizing, a width change is spread over every column, each held within
        // the bounds set below.
        outline.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
        // Hiding the root makes each of its children a top-level row.
        outline.setRootVisible(false);
        outline.setColumnHidingAllowed(true);
        LafUtils.setOutlineCustoms(outline);
        Hacks.hackOutlineTransferHandler(outline);

        // Get references to actual view columns
        TableColumnModel columnModel = outline.getColumnModel();
        // Each column is fetched by its columnList index and given bounds from
        // CueControlTopComponent; main may range from 100 to 2000 pixels and starts at 180.
        TableColumn mainColumn = columnModel.getColumn(columnList.getColumnIndex(COLUMN_MAIN));
        mainColumn.setMinWidth(CueControlTopComponent.MAIN_COLUMN_MINIMUM_WIDTH);
        mainColumn.setMaxWidth(CueControlTopComponent.MAIN_COLUMN_MAXIMUM_WIDTH);
        mainColumn.setPreferredWidth(CueControlTopComponent.MAIN_COLUMN_PREFERRED_WIDTH);

        TableColumn valueColumn = columnModel.getColumn(columnList.getColumnIndex(COLUMN_VALUE));
        valueColumn.setMinWidth(CueControlTopComponent.VALUE_COLUMN_MINIMUM_WIDTH);
        valueColumn.setMaxWidth(CueControlTopComponent.VALUE_COLUMN_MAXIMUM_WIDTH);
        valueColumn.setPreferredWidth(CueControlTopComponent.VALUE_COLUMN_PREFERRED_WIDTH);

        TableColumn waitTimeColumn = columnModel.getColumn(columnList.getColumnIndex("waitTime"));
        configureTimingColumn(waitTimeColumn);
        TableColumn fadeTimeColumn = columnModel.getColumn(columnList.getColumnIndex("fadeTime"));
        configureTimingColumn(fadeTimeColumn);
        TableColumn holdTimeColumn = columnModel.getColumn(columnList.getColumnIndex("holdTime"));
        configureTimingColumn(holdTimeColumn);

        // Must be in order according to the list of properties within column list!
        viewColumns = new TableColumn[] {mainColumn, valueColumn, waitTimeColumn, fadeTimeColumn, holdTimeColumn};

        // The expander is handed the view only after the view is created and configured.
        nodeExpander.setOutlineView((OutlineView)view);

        // Add resize border on top side to allow resize
        ResizeBorder.create(this, true, true, false);
    }

    /**
     * Gives each of the wait, fade and hold columns the same bounds: 25 to 80 pixels, starting at
     * 40.
     */
    private void configureTimingColumn(TableColumn timingColumn) {
        timingColumn.setMinWidth(CueControlTopComponent.TIMING_COLUMN_MINIMUM_WIDTH);
        timingColumn.setMaxWidth(CueControlTopComponent.TIMING_COLUMN_MAXIMUM_WIDTH);
        timingColumn.setPreferredWidth(CueControlTopComponent.TIMING_COLUMN_PREFERRED_WIDTH);
    }

    /**
     * Both size methods act on the panel's own preferred size, not on the inner view's.
     */
    public Dimension getListViewSize() {
        return getPreferredSize();
    }

    public void setListViewSize(Dimension size) {
        setPreferredSize(size);
    }

    // CSOFF: DesignForExtension

    public ETableColumnListInfo getColumnInfo() {
        // Builds a snapshot of the outline's column state from columnList and viewColumns;
        // applyColumnInfo hands the same pair back, so both depend on their shared order.
        return new ETableColumnListInfo(columnList, ((OutlineView)view).getOutline(), viewColumns);
    }

    public void applyColumnInfo(ETableColumnListInfo info) {
        info.apply(columnList, ((OutlineView)view).getOutline(), viewColumns);
    }

    /**
     * The listener goes on the Outline table inside the view, so it hears focus on the table
     * itself rather than on the panel or scroll pane.
     */
    public void addViewFocusListener(FocusListener listner) {
        OutlineView outlineView = (OutlineView)view;
        outlineView.getOutline().addFocusListener(listner);
    }

    public void removeViewFocusListener(FocusListener listner) {
        OutlineView outlineView = (OutlineView)view;
        outlineView.getOutline().removeFocusListener(listner);
    }

    // CSON: DesignForExtension
    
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
        view = new OutlineView("Cues");

        setLayout(new java.awt.BorderLayout());
        view.setPreferredSize(new java.awt.Dimension(350, 3));
        add(view, java.awt.BorderLayout.CENTER);
    }

   // CSON: MethodLength

}
