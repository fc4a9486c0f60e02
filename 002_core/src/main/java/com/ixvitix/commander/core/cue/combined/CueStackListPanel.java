/*
 * Shows cue stacks and their entries as a tree table using a NetBeans OutlineView over an
 * ExplorerManager rooted at the project's cue stack list node. The constructor wires selection,
 * actions and lookups first, then builds the view, adds the timing and schedule property columns,
 * installs drop targets and sets column widths. The panel's lookup merges the node exposer, the
 * node expander, the explorer lookup (selected nodes plus the action map) and the project's
 * lookup, and the same lookup is handed to the root node. viewColumns keeps the column objects so
 * column layout can be read out and applied again through ETableColumnListInfo.
 */
package com.ixvitix.commander.core.cue.combined;

import com.ixvitix.commander.common.utils.DialogType;
import com.ixvitix.commander.common.utils.DialogUtils;
import com.ixvitix.commander.core.action.ExplorerManagerNodeExposer;
import com.ixvitix.commander.core.action.OutlineViewNodeExpander;
import com.ixvitix.commander.core.component.ResizeBorder;
import com.ixvitix.commander.core.cue.CueStackListNode;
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

/**
 * Displays a list of cue stacks including stack entries.
 */
public class CueStackListPanel extends JPanel implements ExplorerManager.Provider, Lookup.Provider {

	private static final Logger log = LoggerFactory.getLogger(CueStackListPanel.class);

	private static final long serialVersionUID = 1L;

	private static final String COLUMN_MAIN = "main";

	/**
	 * The order must match the outline's column order, tree column first and then the property
	 * columns in the order they are added, because getColumnIndex results are used directly as
	 * column model indexes.
	 */
	private static final TableColumnList columnList = new TableColumnList(COLUMN_MAIN, "waitTime",
			"fadeTime", "holdTime", "triggerTime", "scheduleSummary");

	/**
	 * Combines the delete-stack and delete-entry actions looked up by ID; the override queues an
	 * error notification for the case where more than one of them is enabled.
	 */
	private static class MappedDeleteAction extends SingleDispatchActionProxy {

		private static final long serialVersionUID = 1L;

		private MappedDeleteAction() {
			super(Actions.forID("Cue", "com.ixvitix.commander.core.DeleteCueStack"), Actions.forID("Cue",
					"com.ixvitix.commander.core.DeleteCueStackEntry"));
		}

		@Override
		protected void handleMoreThanOneEnabled() {
			DialogUtils.notifyLater("Both stacks and stack entries selected", DialogType.ERROR);
		}

	}

	private final ExplorerManager explorerManager;

	private final Lookup lookup;

	private final Node root;

	private final TableColumn[] viewColumns;

	private final OutlineViewNodeExpander nodeExpander = new OutlineViewNodeExpander();

	private final ExplorerManagerNodeExposer nodeExposer = new ExplorerManagerNodeExposer();

	private JScrollPane view;

	public CueStackListPanel() {
		this(null);
	}

	/**
	 * A null project, as from the no-argument constructor, gives an empty lookup and an empty
	 * root node.
	 */
	public CueStackListPanel(Project project) {
		// The explorer manager comes first because the node exposer, the explorer lookup and the
		// root context all use it.
		this.explorerManager = new ExplorerManager();
		this.nodeExposer.setExplorerManager(this.explorerManager);
		ActionMap actionMap = getActionMap();
		// delete goes to either the stack or the stack entry action, whichever is enabled
		actionMap.put("delete", new ExecuteOnEdtActionProxy(
				new MappedDeleteAction()));
		// ExplorerUtils.createLookup exposes the selected nodes and this action map, which is how
		// the mapped "delete" action is found from the selection.
		Lookup explorerLookup = ExplorerUtils.createLookup(this.explorerManager, actionMap);
		// Lookups are queried in this order, so the exposer and expander are found before anything
		// the selection or the project provides.
		this.lookup = new ProxyLookup(new Lookup[] { Lookups.fixed(this.nodeExposer),
				Lookups.fixed(this.nodeExpander), explorerLookup,
				project != null ? project.getLookup() : Lookup.EMPTY });
		// The root node receives the combined lookup, so the lookup must be built before the root.
		this.root = project != null ? CueStackListNode.create(project, this.lookup) : Node.EMPTY;
		this.explorerManager.setRootContext(this.root);
		// initComponents creates the view, which the cast on the next line and all later view
		// calls need.
		initComponents();
		OutlineView outlineView = (OutlineView) this.view;
		// Tree sorting is off so stacks and entries keep the order the node model gives them.
		outlineView.setTreeSortable(false);
		outlineView.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
		// Each property name must match a property the nodes expose and an entry of columnList;
		// the columns are appended after the tree column.
		outlineView.addPropertyColumn("waitTime", "Wait", "Duration of wait in seconds");
		outlineView.addPropertyColumn("fadeTime", "Fade", "Duration of fade in seconds");
		outlineView.addPropertyColumn("holdTime", "Hold", "Duration of hold in seconds");
		outlineView.addPropertyColumn("triggerTime", "Timecode", "Timecode");
		outlineView.addPropertyColumn("scheduleSummary", "Schedule", "Schedule summary");
		Outline outline = outlineView.getOutline();
		outline.setDragEnabled(true);
		// The root is hidden, so stacks appear as the top level rows.
		outline.setRootVisible(false);
		outline.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
		outline.setColumnHidingAllowed(true);
		LafUtils.setOutlineCustoms(outline);
		// drop target on the panel and on the viewport as well
		setDropTarget(new CueStackListPanelDropTarget(project));
		outlineView.getViewport().setDropTarget(new CueStackListPanelDropTarget(project));
		Hacks.hackOutlineTransferHandler(outline);
		TableColumnModel columnModel = outline.getColumnModel();
		// This lookup relies on columnList order matching the order columns were added above.
		TableColumn mainColumn = columnModel.getColumn(columnList.getColumnIndex(COLUMN_MAIN));
		mainColumn.setMinWidth(100);
		mainColumn.setMaxWidth(2000);
		mainColumn.setPreferredWidth(180);
		TableColumn waitTimeColumn = columnModel.getColumn(columnList.getColumnIndex("waitTime"));
		configureTimingColumn(waitTimeColumn);
		TableColumn fadeTimeColumn = columnModel.getColumn(columnList.getColumnIndex("fadeTime"));
		configureTimingColumn(fadeTimeColumn);
		TableColumn holdTimeColumn = columnModel.getColumn(columnList.getColumnIndex("holdTime"));
		configureTimingColumn(holdTimeColumn);
		TableColumn timecodeColumn = columnModel
				.getColumn(columnList.getColumnIndex("triggerTime"));
		configureTimecodeColumn(timecodeColumn);
		TableColumn scheduleColumn = columnModel.getColumn(columnList
				.getColumnIndex("scheduleSummary"));
		configureScheduleColumn(scheduleColumn);
		// Kept in columnList order so column info can map names to these columns.
		this.viewColumns = new TableColumn[] { mainColumn, waitTimeColumn, fadeTimeColumn,
				holdTimeColumn, timecodeColumn, scheduleColumn };
		this.nodeExpander.setOutlineView(outlineView);
		ResizeBorder.create(this, true, true, false);
	}

	/**
	 * Pixel widths for the wait, fade and hold columns: minimum 25, maximum 80, preferred 40.
	 */
	private void configureTimingColumn(TableColumn timingColumn) {
		timingColumn.setMinWidth(25);
		timingColumn.setMaxWidth(80);
		timingColumn.setPreferredWidth(40);
	}

	/**
	 * Timecode needs more room than the timing columns: minimum 40, maximum 160, preferred 80.
	 */
	private void configureTimecodeColumn(TableColumn timingColumn) {
		timingColumn.setMinWidth(40);
		timingColumn.setMaxWidth(160);
		timingColumn.setPreferredWidth(80);
	}

	private void configureScheduleColumn(TableColumn timingColumn) {
		timingColumn.setMinWidth(45);
		timingColumn.setMaxWidth(1000);
		timingColumn.setPreferredWidth(180);
	}

	/**
	 * The list view size is simply the panel's preferred size, so storing and restoring it goes
	 * through setPreferredSize.
	 */
	public Dimension getListViewSize() {
		return getPreferredSize();
	}

	public void setListViewSize(Dimension size) {
		setPreferredSize(size);
	}

	/**
	 * Captures the current column state of the outline together with the saved column objects.
	 */
	public ETableColumnListInfo getColumnInfo() {
		return new ETableColumnListInfo(columnList, ((OutlineView) this.view).getOutline(),
				this.viewColumns);
	}

	public void applyColumnInfo(ETableColumnListInfo info) {
		info.apply(columnList, ((OutlineView) this.view).getOutline(), this.viewColumns);
	}

	/**
	 * The listener goes on the outline table itself, so it sees focus changes of the rows, not of
	 * the panel.
	 */
	public void addViewFocusListener(FocusListener listner) {
		OutlineView outlineView = (OutlineView) this.view;
		outlineView.getOutline().addFocusListener(listner);
	}

	public void removeViewFocusListener(FocusListener listner) {
		OutlineView outlineView = (OutlineView) this.view;
		outlineView.getOutline().removeFocusListener(listner);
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
		// The field is typed as JScrollPane but holds an OutlineView; every cast to OutlineView in
		// this class depends on that.
		this.view = new OutlineView("Stacks");
		setLayout(new BorderLayout());
		add(this.view, BorderLayout.CENTER);
	}

}
