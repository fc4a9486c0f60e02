/*
 * Builds the timecode output control view for one project: a toolbar above a split pane whose left
 * side lists sync outputs in an outline view and whose right side scrolls a TimecodeSettingsPanel.
 * The constructor creates the reset and clipboard actions, merges the sync explorer lookup, the
 * project lookup and the sync control into the panel's lookup, builds the components, then wires
 * up configuration, the outline, layout and the toolbar. A shared TimecodeControlConfiguration is
 * applied to the settings panel at construction and read back by collectConfiguration. destroy
 * must be called when the panel is dropped so its global configuration listener is detached.
 */
package com.ixvitix.commander.core.mtc;

import com.ixvitix.api.model.control.path.ControlPath;
import com.ixvitix.api.model.control.path.ControlPathImpl;
import com.ixvitix.api.server.synchronize.SimpleChangeExclusion;
import com.ixvitix.commander.core.component.PanelProviderGroup;
import com.ixvitix.commander.core.component.SingleSettingPanelProvider;
import com.ixvitix.commander.core.configuration.Configuration;
import com.ixvitix.commander.core.copy.sync.SyncCopyAction;
import com.ixvitix.commander.core.copy.sync.SyncPasteAllAction;
import com.ixvitix.commander.core.copy.sync.SyncPasteSelectedAction;
import com.ixvitix.commander.core.laf.LafUtils;
import com.ixvitix.commander.core.project.Project;
import com.ixvitix.commander.core.util.DesignatedLookupProvider;
import com.ixvitix.commander.core.util.Hacks;
import com.ixvitix.commander.core.util.OutlineUtils;

import java.awt.Dimension;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.netbeans.swing.outline.Outline;
import org.openide.explorer.ExplorerManager;
import org.openide.explorer.ExplorerUtils;
import org.openide.explorer.view.OutlineView;
import org.openide.util.ImageUtilities;
import org.openide.util.Lookup;
import org.openide.util.lookup.Lookups;
import org.openide.util.lookup.ProxyLookup;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TimecodeControlPanel extends JPanel implements ExplorerManager.Provider, Lookup.Provider {

	private static final long serialVersionUID = 1L;

	private static final Logger log = LoggerFactory.getLogger(TimecodeControlPanel.class);

	/**
	 * Loaded once when the class loads and shared by every panel instance.
	 */
	private final static Icon showSyncListIcon = new ImageIcon(ImageUtilities.loadImage(
		"com/ixvitix/commander/core/icon/showSyncList.png", false));

	/**
	 * Width in pixels given to the sync list when it is shown; the toggle handler restores the
	 * divider to this value, and initComponents uses it as the list's minimum and preferred width.
	 */
	private final static int SPLIT_DIVIDER_LOCATION = 120;
	private final static int SPLIT_DIVIDER_SIZE = 3;

	private final static String OUTLINEVIEW_TITLE = "Timecode outs";

	/**
	 * Holds the single path "out" added in the constructor; this list object is handed to
	 * TimecodeOutResetAction.
	 */
	private final List<ControlPath> controlPaths = new ArrayList<ControlPath>();

	private final Project project;
	private final TimecodeControlConfiguration tcConfiguration;
	private final SyncControl syncControl;
	private final Lookup syncExplorerLookup;
	private final DesignatedLookupProvider explorerLookupProvider;
	/**
	 * Returned by getLookup: the switchable selection proxy comes first, then the project lookup,
	 * then a fixed entry holding syncControl.
	 */
	private final Lookup lookup;

	private final PanelProviderGroup settingsPanelGroup;
	private final Action resetAction;

	private final Configuration configuration;
	/**
	 * Kept in a field so destroy can remove exactly the listener that was added to the global
	 * Configuration.
	 */
	private final PropertyChangeListener configurationListener;

	private JPanel controlPanel;
	private JButton resetAllButton;
	private JButton resetButton;
	private TimecodeSettingsPanel settingsPanel;
	private JScrollPane settingsScrollPane;
	private JToggleButton showListToggleButton;
	private JScrollPane syncList;
	private JToolBar toolBar;
	private JSplitPane verticalSplitPane;

	public TimecodeControlPanel(Project proj, TimecodeControlConfiguration tcConfig) {
		super();
		this.project = proj;
		this.tcConfiguration = tcConfig;

		syncControl = proj.getSyncControl();

		controlPaths.add(new ControlPathImpl("out"));
		SimpleChangeExclusion resetExclusion = project.getResetExclusion();
		// resetAction must exist before initComponents runs, because initComponents installs it on
		// resetButton.
		resetAction = new TimecodeOutResetAction(proj.getSyncControl(), controlPaths, resetExclusion);
		// The clipboard actions go into this panel's action map under the standard keys; passing
		// the map to ExplorerUtils.createLookup below makes them reachable through
		// syncExplorerLookup.
		ActionMap actionMap = getActionMap();
		actionMap.put("copy-to-clipboard", new SyncCopyAction(syncControl));
		actionMap.put("paste-from-clipboard", new SyncPasteAllAction(syncControl));
		actionMap.put("paste-selected-from-clipboard", new SyncPasteSelectedAction(syncControl));

		syncExplorerLookup = ExplorerUtils.createLookup(syncControl.getExplorerManager(), actionMap);
		explorerLookupProvider = new DesignatedLookupProvider(syncExplorerLookup);
		Lookup selectionLookup = explorerLookupProvider.createProxy();
		Lookup staticLookup = Lookups.fixed(syncControl);
		lookup = new ProxyLookup(selectionLookup, proj.getLookup(), staticLookup);

		// initComponents relies on project and resetAction being set above, and every step below
		// relies on the components it creates.
		initComponents();

		// Configure configuration-dependent settings
		final Configuration c = Lookup.getDefault().lookup(Configuration.class);
		configuration = c;
		// Keeps wheel scrolling of the settings pane in step with the "wheelPanelScrollingEnabled"
		// property; the direct call after registration sets the starting value, since the listener
		// only fires on later changes.
		configurationListener = new PropertyChangeListener() {

			@Override
			public void propertyChange(PropertyChangeEvent evt) {
				if ("wheelPanelScrollingEnabled".equals(evt.getPropertyName())) {
					settingsScrollPane.setWheelScrollingEnabled(c.isWheelPanelScrollingEnabled());
				}
			}
		};
		configuration.addPropertyChangeListener(configurationListener);
		settingsScrollPane.setWheelScrollingEnabled(c.isWheelPanelScrollingEnabled());

		// Configure output list
		OutlineView outlineView = (OutlineView) syncList;
		// syncList is declared as a JScrollPane but created as an OutlineView in initComponents,
		// so this cast holds. Sorting, dragging, the root row and column selection, hiding and
		// reordering are all turned off, so the list keeps the order and columns the nodes
		// provide.
		outlineView.setDragSource(false);
		outlineView.setTreeSortable(false);
		Outline outline = outlineView.getOutline();
		outline.setAutoCreateRowSorter(false);
		outline.setRowSorter(null);
		outline.setRootVisible(false);
		outline.setColumnSelectionAllowed(false);
		outline.setColumnHidingAllowed(false);
		outline.getTableHeader().setReorderingAllowed(false);
		LafUtils.setOutlineCustoms(outline);
		Hacks.hackOutlineTransferHandler(outline);
		OutlineUtils.disableOutlineCopy(outline);

		outline.addFocusListener(new FocusAdapter() {

			@Override
			public void focusGained(FocusEvent e) {
				// Each time the outline gains focus, syncExplorerLookup is designated again on
				// explorerLookupProvider, whose proxy forms the first part of lookup.
				explorerLookupProvider.setLookup(syncExplorerLookup);
			}
		});

		settingsScrollPane.getViewport().addChangeListener(new ChangeListener() {

			@Override
			public void stateChanged(ChangeEvent e) {
				// Runs on every viewport change, such as a resize, and hands the visible viewport
				// size to the settings panel's grid layout as its prime area.
				Dimension size = settingsScrollPane.getViewport().getSize();
				settingsPanel.getFlexibleGridLayout().setPrimeAreaSize(size);
			}
		});

		// Restores settings held in the shared configuration onto the new settings panel before
		// the toolbar reads its panel providers.
		tcConfiguration.applyConfiguration(settingsPanel);

		// Set up settings panel toolbar
		toolBar.addSeparator(); // after showListToggleButton
		// Resulting toolbar order: showListToggleButton (added in initComponents), separator, one
		// toggle button per settings panel provider, separator, glue, reset, reset all. The glue
		// pushes the two reset buttons to the far end.
		settingsPanelGroup = new PanelProviderGroup();

		for (SingleSettingPanelProvider<?> provider : settingsPanel.getPanelProviders()) {
			toolBar.add(provider.getToggleButton());
			settingsPanelGroup.addProvider(provider);
		}

		toolBar.addSeparator();
		toolBar.add(Box.createHorizontalGlue());
		toolBar.add(resetButton);
		toolBar.add(resetAllButton);
	}

	/**
	 * Copies the settings panel's current state into the shared tcConfiguration; the owner calls
	 * it before destroy and before writing properties, so the state survives this panel.
	 */
	public void collectConfiguration() {
		tcConfiguration.collectConfiguration(settingsPanel);
	}

	public Project getProject() {

		return project;
	}

	/**
	 * Without removing the listener, the global Configuration would keep referencing this panel
	 * after it is discarded.
	 */
	public void destroy() {
		settingsPanel.destroy();
		configuration.removePropertyChangeListener(configurationListener);
	}

	@Override
	public ExplorerManager getExplorerManager() {

		// The OutlineView finds its ExplorerManager through the nearest ExplorerManager.Provider
		// ancestor, which is this panel, so the list shows and selects the sync control's nodes.
		return syncControl.getExplorerManager();
	}

	@Override
	public Lookup getLookup() {
		return lookup;
	}

	/**
	 * This method is called from within the constructor to initialize the form. WARNING: Do NOT
	 * modify this code. The content of this method is always regenerated by the Form Editor.
	 */
	// <editor-fold defaultstate="collapsed" desc="Generated
	// Code">//GEN-BEGIN:initComponents
	private void initComponents() {

		resetButton = new JButton();
		resetAllButton = new JButton();
		toolBar = new JToolBar();
		showListToggleButton = new JToggleButton();
		verticalSplitPane = new JSplitPane();
		syncList = new OutlineView(OUTLINEVIEW_TITLE);
		controlPanel = new JPanel();
		settingsScrollPane = new JScrollPane();
		settingsPanel = TimecodeSettingsPanel.create(project);

		resetButton.setAction(resetAction);
		resetButton.setFont(getFont());
		org.openide.awt.Mnemonics.setLocalizedText(resetButton, org.openide.util.NbBundle.getMessage(
			TimecodeControlPanel.class, "TimecodeControlPanel.resetButton.text")); // NOI18N
		resetButton.setFocusable(false);

		// Unlike resetButton, this button uses the action registered under category "Server" with
		// this id, not resetAction.
		resetAllButton.setAction(org.openide.awt.Actions.forID("Server",
			"com.ixvitix.commander.core.ResetAllSyncs"));
		resetAllButton.setFont(getFont());
		org.openide.awt.Mnemonics.setLocalizedText(resetAllButton, org.openide.util.NbBundle.getMessage(
			TimecodeControlPanel.class, "TimecodeControlPanel.resetAllButton.text")); // NOI18N
		resetAllButton.setFocusable(false);

		setLayout(new java.awt.BorderLayout());

		toolBar.setFloatable(false);
		toolBar.setRollover(true);

		showListToggleButton.setIcon(showSyncListIcon);
		// Starts selected because the list is visible initially; the item listener below keeps
		// list visibility in step with this state.
		showListToggleButton.setSelected(true);
		org.openide.awt.Mnemonics.setLocalizedText(showListToggleButton, org.openide.util.NbBundle
			.getMessage(TimecodeControlPanel.class, "TimecodeControlPanel.showListToggleButton.text")); // NOI18N
		showListToggleButton.setToolTipText(org.openide.util.NbBundle.getMessage(
			TimecodeControlPanel.class, "TimecodeControlPanel.showListToggleButton.toolTipText")); // NOI18N
		showListToggleButton.setFocusable(false);
		showListToggleButton.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
		showListToggleButton.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
		showListToggleButton.addItemListener(new java.awt.event.ItemListener() {

			@Override
			public void itemStateChanged(java.awt.event.ItemEvent evt) {
				showListToggleButtonItemStateChanged(evt);
			}
		});
		toolBar.add(showListToggleButton);

		add(toolBar, java.awt.BorderLayout.NORTH);

		verticalSplitPane.setDividerSize(SPLIT_DIVIDER_SIZE);

		syncList.setMinimumSize(new java.awt.Dimension(SPLIT_DIVIDER_LOCATION, 22));
		syncList.setPreferredSize(new java.awt.Dimension(SPLIT_DIVIDER_LOCATION, SPLIT_DIVIDER_SIZE));
		verticalSplitPane.setLeftComponent(syncList);

		controlPanel.setAutoscrolls(true);
		controlPanel.setLayout(new java.awt.BorderLayout());
		settingsScrollPane.setViewportView(settingsPanel);

		controlPanel.add(settingsScrollPane, java.awt.BorderLayout.CENTER);

		verticalSplitPane.setRightComponent(controlPanel);

		add(verticalSplitPane, java.awt.BorderLayout.CENTER);
	}

	// </editor-fold>//GEN-END:initComponents
	private void showListToggleButtonItemStateChanged(java.awt.event.ItemEvent evt) {
		// GEN-FIRST:event_showListToggleButtonItemStateChanged
		boolean visible = showListToggleButton.isSelected();
		// Hiding sets both divider location and divider size to 0, so the settings side takes the
		// whole width; showing restores location 120 and size 3.
		if (visible) {

			verticalSplitPane.setDividerLocation(SPLIT_DIVIDER_LOCATION);
			verticalSplitPane.setDividerSize(SPLIT_DIVIDER_SIZE);
		} else {
			verticalSplitPane.setDividerLocation(0);
			verticalSplitPane.setDividerSize(0);
		}
		syncList.setVisible(visible);
	}// GEN-LAST:event_showListToggleButtonItemStateChanged
}
