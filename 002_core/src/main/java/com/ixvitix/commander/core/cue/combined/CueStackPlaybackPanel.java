/*
 * Shows one playback index of a project as an outline table of cue stack entries. Around the table
 * it adds a three-stage progress bar for the selected entry's transition, trigger and tracking
 * check boxes, a sync source and timecode line, a toolbar of playback actions, and a hideable day
 * schedule panel with PDF and CSV export. The constructor builds the lookup and root node, calls
 * initComponents before touching any generated field, and then, when a project exists, subscribes
 * to the CueStackPlayback's property changes. A "selectedKey" change flows into analyzeNewKey,
 * which swaps the watched PlaybackTransition and CueStackNode, refreshes the progress bar and
 * column header, and exposes the matching row once the root's children have loaded if selection
 * tracking is on. The transition manager's "transitionReplaces" event moves the listener to the
 * replacement transition through onTransitionReplaced. With a null project the panel has an empty
 * root, no playback listeners and no toolbar actions.
 */
package com.ixvitix.commander.core.cue.combined;

import com.ixvitix.api.cue.CuePlaybackSchedule;
import com.ixvitix.api.cue.CueStackAddress;
import com.ixvitix.api.cue.CueStackEntryKey;
import com.ixvitix.api.cue.transition.PlaybackTransition;
import com.ixvitix.api.cue.transition.PlaybackTransitionKey;
import com.ixvitix.api.cue.transition.PlaybackTransitionManager;
import com.ixvitix.api.model.control.transition.TransitionChangeEvent;
import com.ixvitix.api.model.control.transition.TransitionChangeListener;
import com.ixvitix.api.model.control.transition.TransitionState;
import com.ixvitix.api.paths.value.CueTracking;
import com.ixvitix.api.server.connection.ConnectionProcessStage;
import com.ixvitix.api.server.connection.ServerConnection;
import com.ixvitix.api.server.connection.ServerConnectionInterceptor;
import com.ixvitix.api.timecode.ColonTimecodeFormatter;
import com.ixvitix.api.timecode.Timecode;
import com.ixvitix.api.util.ApiUtils;
import com.ixvitix.commander.common.utils.DialogType;
import com.ixvitix.commander.common.utils.DialogUtils;
import com.ixvitix.commander.common.utils.GuiUtils;
import com.ixvitix.commander.common.utils.InstanceContentFactory;
import com.ixvitix.commander.core.action.ExplorerManagerNodeExposer;
import com.ixvitix.commander.core.component.ResizeBorder;
import com.ixvitix.commander.core.configuration.Configuration;
import com.ixvitix.commander.core.connection.ConnectionProject;
import com.ixvitix.commander.core.cue.ScheduleExporter;
import com.ixvitix.commander.core.cue.ScheduleExporterUnrepresentableDataError;
import com.ixvitix.commander.core.cue.actor.AbstractCueStackEntryNode;
import com.ixvitix.commander.core.cue.actor.CueStackNode;
import com.ixvitix.commander.core.cue.playback.CueStackPlayback;
import com.ixvitix.commander.core.cue.playback.DesignatedStackPlaybackSelectAction;
import com.ixvitix.commander.core.cue.playback.PlaybackRootNode;
import com.ixvitix.commander.core.laf.LafConstants;
import com.ixvitix.commander.core.laf.LafUtils;
import com.ixvitix.commander.core.nbp.BackgroundRendererDataProvider;
import com.ixvitix.commander.core.project.Project;
import com.ixvitix.commander.core.sync.NullSyncItem;
import com.ixvitix.commander.core.sync.SyncItem;
import com.ixvitix.commander.core.sync.WallclockSyncItem;
import com.ixvitix.commander.core.util.ActionUtils;
import com.ixvitix.commander.core.util.ETableColumnListInfo;
import com.ixvitix.commander.core.util.ExecuteOnEdtActionProxy;
import com.ixvitix.commander.core.util.Hacks;
import com.ixvitix.commander.core.util.TableColumnList;
import com.ixvitix.commander.core.util.actor.ActorChildren;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.util.HashMap;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToggleButton;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import org.netbeans.swing.etable.ETableColumnModel;
import org.netbeans.swing.outline.Outline;
import org.openide.awt.Actions;
import org.openide.explorer.ExplorerManager;
import org.openide.explorer.ExplorerUtils;
import org.openide.explorer.view.OutlineView;
import org.openide.nodes.Node;
import org.openide.nodes.NodeAdapter;
import org.openide.nodes.NodeListener;
import org.openide.util.ContextAwareAction;
import org.openide.util.ImageUtilities;
import org.openide.util.Lookup;
import org.openide.util.NbBundle;
import org.openide.util.Utilities;
import org.openide.util.WeakListeners;
import org.openide.util.lookup.AbstractLookup;
import org.openide.util.lookup.InstanceContent;
import org.openide.util.lookup.Lookups;
import org.openide.util.lookup.ProxyLookup;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Panel displaying the CueStackPlayback of one playback index.
 * <p>
 * Construction requires a Project.
 */
public class CueStackPlaybackPanel extends JPanel implements ExplorerManager.Provider, Lookup.Provider {
    private static final long serialVersionUID = 1L;
    private static final Logger log = LoggerFactory.getLogger(CueStackPlaybackPanel.class);

    /**
     * Property name of the tree column; setMainColumnHeaderText and initializeOutline look this
     * column up by it.
     */
    private static final String COLUMN_MAIN = "main";
    /**
     * The order here must match the order in which initializeOutline adds property columns after
     * the tree column, because getColumnIndex results are used directly as indexes into the
     * outline's column model.
     */
    private static final TableColumnList columnList = new TableColumnList(
            COLUMN_MAIN,
            "waitTime",
            "fadeTime",
            "holdTime",
            "triggerTime",
            "scheduleSummary");
    
    /**
     * Stage colours for the progress bar. The fade stage (index 1) gets the fading pair and the
     * wait and hold stages (0 and 2) get the waiting/holding pair; EMPTY colours go to
     * setEmptyStageColor and PROGRESS colours to setStageColor.
     */
    private static final Color FADING_EMPTY_COLOR = LafConstants.CUE_FADING_COLOR;
    private static final Color FADING_PROGRESS_COLOR = LafConstants.CUE_FADING_PROGRESS_COLOR;
    private static final Color NON_FADING_EMPTY_COLOR = LafConstants.CUE_WAITING_HOLDING_COLOR;
    private static final Color NON_FADING_PROGRESS_COLOR = LafConstants.CUE_WAITING_HOLDING_PROGRESS_COLOR;

    private final Project project;
    private final int playbackIndex;
    /**
     * Null unless the project is a ConnectionProject; analyzeNewKey checks it before using
     * transitions, and the replacement listener is only registered when it is non-null.
     */
    private final PlaybackTransitionManager playbackTransitionManager;
    private final ExplorerManager explorerManager;
    private final Lookup lookup;
    private final Node root;
    private final TableColumn[] viewColumns;
    /**
     * Part of the lookup; analyzeNewKey asks it to expose a row of the explorer manager's tree by
     * node name.
     */
    private final ExplorerManagerNodeExposer nodeExposer = new ExplorerManagerNodeExposer();
    /**
     * Attached only to the current cueStackNode, so the main column header follows renames of that
     * cue stack.
     */
    private final NodeListener cueStackNodeListener;
    /**
     * Attached only to the current transition; it is moved whenever analyzeNewKey or
     * onTransitionReplaced changes which transition is watched.
     */
    private final TransitionChangeListener transitionListener;
    /**
     * Last key passed to analyzeNewKey; incoming "selectedKey" events equal to it are skipped, and
     * it is null when no entry is selected.
     */
    private CueStackEntryKey currentEntryKey;
    /**
     * Node of the cue stack containing currentEntryKey; it is replaced only when the cue stack id
     * changes and is null when there is no key.
     */
    private CueStackNode cueStackNode;
    /** null when no entry is selected */
    private PlaybackTransition transition;
    /**
     * When true, analyzeNewKey exposes the newly selected entry's row. disableTrackingAction holds
     * the inverse of this value as its selected state.
     */
    private boolean selectionTracksPlayback = true;
    /**
     * Cached header text so setMainColumnHeaderText skips unchanged values; starts null, so the
     * first call always applies.
     */
    private String mainColumnHeaderText;
    private DesignatedStackPlaybackSelectAction goToAction;
    private final ColonTimecodeFormatter tcFormatter;
    /**
     * Registered only through WeakListeners, so this field is the strong reference that keeps the
     * listener alive as long as the panel.
     */
    private PropertyChangeListener configurationListener;
    /**
     * The column model and the two columns below are captured once so updateSyncSource can hide
     * and show the columns by reference.
     */
    private final TableColumnModel columnModel;
    private final TableColumn timecodeColumn;
    private final TableColumn scheduleColumn;

    /**
     * Last sync item given to updateSyncSource; updateSyncTimecode reads it, so the source must be
     * updated before the timecode.
     */
    private SyncItem syncSource;

    /** Toggle playback schedule view */
    private JToggleButton scheduleButton;



    /**
     * Toggle action whose selected state is the inverse of selectionTracksPlayback: selected means
     * tracking is disabled.
     */
    private class DisableTrackingAction extends AbstractAction {

        private static final long serialVersionUID = 1L;

        /**
         * Reads selectionTracksPlayback at construction; since that field is initialised earlier
         * in the class, the action starts with SELECTED_KEY false.
         */
        private DisableTrackingAction() {
            putValue(SMALL_ICON, ImageUtilities.loadImageIcon("com/ixvitix/commander/core/icon/selectedCseTrackingLock.png", false));
            putValue(SHORT_DESCRIPTION, "Disable automatic selection tracking");
            putValue(SELECTED_KEY, !selectionTracksPlayback);
        }

        /**
         * A missing SELECTED_KEY counts as false and so switches tracking on. Otherwise tracking
         * becomes the inverse of the action's selected state.
         */
        @Override
        public void actionPerformed(ActionEvent e) {
            Object value = getValue(SELECTED_KEY);
            boolean selected = (value != null) ? (Boolean) value : false;
            setSelectionTracksPlayback(!selected);
        }
    }



    /**
     * Field initialisers run in textual order, so selectionTracksPlayback is already true when
     * this action reads it.
     */
    private final DisableTrackingAction disableTrackingAction = new DisableTrackingAction();
    private javax.swing.JCheckBox alwaysWaitTriggerCheckBox;
    private javax.swing.JPanel dayScheduleContentHolderPanel;
    private com.ixvitix.commander.core.cue.playback.CuePlaybackSchedulePanel dayScheduleContentPanel;
    /** Wrap the schedule-view in a GUI level component so we can easily enable or disable the view */
    private javax.swing.JPanel daySchedulePaddingPanel;
    private javax.swing.JPanel playbackPanel;
    private javax.swing.JLabel syncSourceLabel;
    private javax.swing.JLabel syncTimecodeLabel;
    private javax.swing.JPanel timecodePanel;
    private javax.swing.JToolBar toolBar;
    private javax.swing.JCheckBox trackCheckBox;
    private com.ixvitix.commander.core.component.StagedProgressBar transitionProgressBar;
    private javax.swing.JScrollPane view;

    public CueStackPlaybackPanel() {
        // Creates a panel with no project and playback index 0: an empty project lookup and root
        // node, and no playback shown.
        this(null, 0);
    }

    /**
     * Builds the explorer side first (manager, action map, lookup, root), then the generated
     * widgets, then the outline columns, and only then the playback listeners and toolbar, because
     * each step uses fields set by the ones before.
     */
    public CueStackPlaybackPanel(Project project, int playbackIndex) {
        this.project = project;
        this.playbackIndex = playbackIndex;
        // Only a ConnectionProject supplies a transition manager. Its "transitionReplaces" events
        // carry the old and new transition, which onTransitionReplaced compares against the
        // watched one.
        if (project instanceof ConnectionProject) {
            this.playbackTransitionManager = ((ConnectionProject) project).getPlaybackTransitionManager();
            this.playbackTransitionManager.addPropertyChangeListener((PropertyChangeEvent evt) -> {
                if ("transitionReplaces".equals(evt.getPropertyName())) {
                    onTransitionReplaced((PlaybackTransition) evt.getOldValue(), (PlaybackTransition) evt.getNewValue());
                }
            });
        } else {
            playbackTransitionManager = null;
        }
        this.explorerManager = new ExplorerManager();
        this.nodeExposer.setExplorerManager(explorerManager);

        // Initialize actions
        ActionMap actionMap = getActionMap();
        // Put into the action map that is passed to ExplorerUtils.createLookup below, so the
        // delete action is reachable through this panel's lookup.
        actionMap.put("delete", new ExecuteOnEdtActionProxy(Actions.forID("Cue", "com.ixvitix.commander.core.DeleteCueStackEntry")));

        // Create and set lookup
        Lookup explorerLookup = ExplorerUtils.createLookup(explorerManager, actionMap);
        // Starts empty; the CueStackPlayback is added later when a project exists, so
        // context-aware actions created from this lookup can find it.
        InstanceContent projectContent = InstanceContentFactory.createEdtInstanceContent();
        Lookup projectContentLookup = new AbstractLookup(projectContent);
        // Lookup order: the node exposer, then the playback content, then the explorer selection
        // and actions, then the project lookup (or Lookup.EMPTY without a project).
        this.lookup = new ProxyLookup(Lookups.fixed(nodeExposer), projectContentLookup, explorerLookup, project != null ? project.getLookup() : Lookup.EMPTY);

        // Create root; a null project, as from the no-argument constructor, gets an empty one
        this.root = project != null ? PlaybackRootNode.create(project, playbackIndex) : Node.EMPTY;
        // The root is set before initComponents, which creates the OutlineView that displays the
        // explorer manager's tree.
        explorerManager.setRootContext(root);

        // Must precede every use of a generated field such as transitionProgressBar, view or the
        // check boxes; all of them are null until this call.
        initComponents();

        //<editor-fold defaultstate="collapsed" desc="Configure ProgressBar">
        transitionProgressBar.setEmptyStageColor(0, NON_FADING_EMPTY_COLOR);
        transitionProgressBar.setEmptyStageColor(1, FADING_EMPTY_COLOR);
        transitionProgressBar.setEmptyStageColor(2, NON_FADING_EMPTY_COLOR);
        transitionProgressBar.setStageColor(0, NON_FADING_PROGRESS_COLOR);
        transitionProgressBar.setStageColor(1, FADING_PROGRESS_COLOR);
        transitionProgressBar.setStageColor(2, NON_FADING_PROGRESS_COLOR);
        //</editor-fold>

        this.viewColumns = initializeOutline();

        OutlineView outlineView = (OutlineView) view;
        Outline outline = outlineView.getOutline();
        this.columnModel = outline.getColumnModel();
        this.timecodeColumn = columnModel.getColumn(columnList.getColumnIndex("triggerTime"));
        this.scheduleColumn = columnModel.getColumn(columnList.getColumnIndex("scheduleSummary"));

        // Forwards each event so updateProgressBar refreshes only the parts the event marks as
        // changed.
        this.transitionListener = (TransitionChangeEvent ev) -> {
            updateProgressBar(ev);
        };

        this.cueStackNodeListener = new NodeAdapter() {
            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                if (Node.PROP_DISPLAY_NAME.equals(evt.getPropertyName())) {
                    updateMainColumnHeaderText();
                }
            }
        };

        // The frames preference is read now and again on every "useFramesInTimecodes" change.
        // Without a Configuration in the default lookup the formatter keeps its own default.
        tcFormatter = new ColonTimecodeFormatter();
        Configuration configuration = Lookup.getDefault().lookup(Configuration.class);
        if (configuration != null) {
            tcFormatter.setPreferFrames(configuration.isUseFramesInTimecodes());
            configurationListener = evt -> {
                tcFormatter.setPreferFrames(configuration.isUseFramesInTimecodes());
            };
            configuration.addPropertyChangeListener("useFramesInTimecodes",
                    WeakListeners.propertyChange(configurationListener, configuration));
        }

        // Everything below needs a project, a playback and the generated widgets.
        if (project != null) {
            CueStackPlayback playback = project.getCueStackPlaybackView().getCueStackPlayback(playbackIndex);
            // Makes the playback visible to the context-aware actions created from this panel's
            // lookup, such as locate and select sync source.
            projectContent.add(playback);

            // Dispatches by property name; unknown names are ignored.
            PropertyChangeListener propertyChangeListener = evt -> {
                if ("selectedKey".equals(evt.getPropertyName())) {
                    CueStackEntryKey key = (CueStackEntryKey) evt.getNewValue();
                    // Only keys that differ from currentEntryKey according to ApiUtils.nnEquals
                    // reach analyzeNewKey.
                    if (!ApiUtils.nnEquals(key, currentEntryKey)) {
                        analyzeNewKey(key);
                    }
                } else if ("alwaysWaitTrigger".equals(evt.getPropertyName())) {
                    alwaysWaitTriggerCheckBox.setSelected((Boolean) evt.getNewValue());
                } else if ("tracking".equals(evt.getPropertyName())) {
                    // Any tracking value other than NONE ticks the box.
                    CueTracking value = (CueTracking) evt.getNewValue();
                    if (value == CueTracking.NONE) {
                        trackCheckBox.setSelected(false);
                    } else {
                        trackCheckBox.setSelected(true);
                    }
                } else if ("sourceSyncItem".equals(evt.getPropertyName())) {
                    // The event carries only the new item, so the current timecode is re-read from
                    // the playback after syncSource is updated, since updateSyncTimecode depends
                    // on syncSource.
                    updateSyncSource((SyncItem) evt.getNewValue());
                    updateSyncTimecode(playback.getSyncTimecode());
                } else if ("syncTimecode".equals(evt.getPropertyName())) {
                    updateSyncTimecode((Timecode) evt.getNewValue());
                }
            };
            playback.addPropertyChangeListener(propertyChangeListener);

            // Initial state is pulled straight from the playback in the same order the listener
            // uses: sync source before timecode.
            updateSyncSource(playback.getSyncSource());
            updateSyncTimecode(playback.getSyncTimecode());

            // Runs once for the current key, so the progress bar, header and row exposure are set
            // without waiting for a change event.
            analyzeNewKey(playback.getSelectedKey());
            alwaysWaitTriggerCheckBox.setSelected(playback.isAlwaysWaitTrigger());
            trackCheckBox.setSelected(playback.getTracking() != CueTracking.NONE);
            // The item listeners are added after the initial setSelected calls, so setting the
            // starting values does not send requests back to the playback.
            ItemListener alwaysWaitTriggerItemListener = e -> playback.requestAlwaysWaitTrigger(alwaysWaitTriggerCheckBox.isSelected());
            alwaysWaitTriggerCheckBox.addItemListener(alwaysWaitTriggerItemListener);
            // Ticking requests FORWARD and unticking requests NONE, so a click only switches
            // between these two tracking modes even if the playback reports another value.
            ItemListener trackItemListener = e -> playback.requestTracking(trackCheckBox.isSelected() ? CueTracking.FORWARD : CueTracking.NONE);
            trackCheckBox.addItemListener(trackItemListener);

            // Created against this panel's lookup, so the action acts on this panel's playback and
            // selection.
            ContextAwareAction locateAction = (ContextAwareAction) Actions.forID("Cue", "com.ixvitix.commander.core.LocateSelectedCse");
            ActionUtils.addActionToContainer(toolBar, locateAction.createContextAwareInstance(lookup));

            // The toggle presenter shows disableTrackingAction's SELECTED_KEY, which
            // setSelectionTracksPlayback keeps in step.
            toolBar.add(ActionUtils.toggleToolbarPresenter(disableTrackingAction, null));

            ContextAwareAction selectTimecodeProviderAction = (ContextAwareAction) Actions.forID("Sync", "com.ixvitix.commander.core.sync.SelectSyncSourceAction");
            ActionUtils.addActionToContainer(toolBar, selectTimecodeProviderAction.createContextAwareInstance(lookup));

            // The schedule button starts unselected and the schedule panel starts hidden. Each
            // click sets visibility from the button state, reloads the schedule contents and
            // revalidates this panel so the layout adapts to the new width.
            scheduleButton = new JToggleButton();
            scheduleButton.setSelected(false);
            daySchedulePaddingPanel.setVisible(false);
            scheduleButton.setIcon(ImageUtilities.loadImageIcon("com/ixvitix/commander/core/icon/triggerTypeScheduled.png", false));
            scheduleButton.addActionListener((ActionEvent ev) -> {
                daySchedulePaddingPanel.setVisible(scheduleButton.isSelected());
                dayScheduleContentPanel.reload();
                GuiUtils.revalidateAfterResize(this);
            });
            scheduleButton.setToolTipText("Toggle playback schedule view");
            toolBar.add(scheduleButton);
            toolBar.addSeparator(); // before Go
            // Unlike the other toolbar actions, this one is given the global action context
            // instead of this panel's lookup.
            goToAction = new DesignatedStackPlaybackSelectAction(project, playbackIndex, Utilities.actionsGlobalContext());
            ActionUtils.addActionToContainer(toolBar, goToAction);

            ContextAwareAction goAction = (ContextAwareAction) Actions.forID("Cue", "com.ixvitix.commander.core.PlaybackGo");
            // Go and Release are bound to the playback's own lookup, not to the panel selection.
            ActionUtils.addActionToContainer(toolBar, goAction.createContextAwareInstance(playback.getLookup()));

            toolBar.addSeparator();
            // The horizontal glue pushes the Release action to the right end of the toolbar.
            toolBar.add(Box.createHorizontalGlue());
            ContextAwareAction releaseAction = (ContextAwareAction) Actions.forID("Cue", "com.ixvitix.commander.core.PlaybackRelease");
            ActionUtils.addActionToContainer(toolBar, releaseAction.createContextAwareInstance(playback.getLookup()));

            // Set up schedule export button

            JButton refreshScheduleButton = new JButton();
            // Placed in the schedule panel's own toolbar; it only reloads the displayed schedule.
            refreshScheduleButton.setIcon(ImageUtilities.loadImageIcon("com/ixvitix/commander/core/icon/refreshNow.png", false));
            refreshScheduleButton.setText("");
            refreshScheduleButton.addActionListener((ActionEvent ev) -> {
                dayScheduleContentPanel.reload();
            });
            refreshScheduleButton.setToolTipText("Reload schedule");
            dayScheduleContentPanel.addToToolbar(refreshScheduleButton, true);

            JButton exportScheduleToPdfButton = new JButton();
            exportScheduleToPdfButton.setIcon(ImageUtilities.loadImageIcon("com/ixvitix/commander/core/icon/triggerTypeScheduled.png", false));
            exportScheduleToPdfButton.setText("PDF export");
            exportScheduleToPdfButton.setToolTipText("Export current schedule to PDF-file");
            exportScheduleToPdfButton.addActionListener((ActionEvent ev) -> {
                // Uses the schedule the panel last obtained; with none, the user gets an error
                // notification and nothing is written.
                CuePlaybackSchedule daySchedule = dayScheduleContentPanel.getMostRecentSchedule();
                if (daySchedule == null) {
                    DialogUtils.notifyLater("No schedule available,", DialogType.ERROR);
                } else {
                    // An empty string is used as the stack name when no cue stack is selected.
                    String cueStackName = "";
                    if (cueStackNode != null) {
                        cueStackName = cueStackNode.getDisplayName();
                    }
                    // buildNameCache snapshots the display names of the root's children at the
                    // moment of export.
                    ScheduleExporter scheduleExporter = new ScheduleExporter(daySchedule, playbackIndex, cueStackName, buildNameCache());

                    // First, try to generate it and test possible errors so that if we ask for confirmation, 
                    // we give correct text. Effectively, this duplicates the file setup effort

                    boolean confirmOkCancel = false; // gives false first
                    try {
                        scheduleExporter.testPdfGeneration();
                        confirmOkCancel = true;
                    } catch (IOException ex) {
                        log.error("Failed to export", ex);
                    } catch (ScheduleExporterUnrepresentableDataError ex) {
                        log.info("ScheduleExporterUnrepresentableDataError, problem text: [" + ex.getProblemText() + "]");
                        confirmOkCancel = DialogUtils.confirmOkCancel("Schedule contains text, which cannot be saved to pdf. Unsaveable text will not be included in exported file. Is this OK?", "Unrepresentable text", DialogType.WARNING);
                    }
                    if (confirmOkCancel) {
                        try {
                            // The real export runs with true as its argument. An
                            // unrepresentable-data error at this stage still aborts with an error
                            // notification, and a false return shows nothing.
                            boolean saveOk = scheduleExporter.generateAndSavePdf(true);
                            if (saveOk) {
                                DialogUtils.notifyLater("Export completed", DialogType.INFO);
                            }
                        } catch (IOException ex) {
                            log.error("Failed to export", ex);
                        } catch (ScheduleExporterUnrepresentableDataError ex) {
                            log.info("PDF Export failed due: [" + ex.getProblemText() + "]");
                            DialogUtils.notifyLater("Cannot represent all characters in pdf. Export failed", DialogType.ERROR);
                        }
                    }
                }
            });
            dayScheduleContentPanel.addToToolbar(exportScheduleToPdfButton, false);

            JButton exportScheduleToCsvButton = new JButton();
            exportScheduleToCsvButton.setIcon(ImageUtilities.loadImageIcon("com/ixvitix/commander/core/icon/triggerTypeScheduled.png", false));
            exportScheduleToCsvButton.setText("CSV export");
            exportScheduleToCsvButton.setToolTipText("Export current schedule to CSV-file");
            // CSV export skips the test pass; only an IOException is caught, and it is only
            // logged.
            exportScheduleToCsvButton.addActionListener((ActionEvent ev) -> {
                CuePlaybackSchedule daySchedule = dayScheduleContentPanel.getMostRecentSchedule();
                if (daySchedule == null) {
                    DialogUtils.notifyLater("No schedule available,", DialogType.ERROR);
                } else {
                    String cueStackName = "";
                    if (cueStackNode != null) {
                        cueStackName = cueStackNode.getDisplayName();
                    }
                    ScheduleExporter scheduleExporter = new ScheduleExporter(daySchedule, playbackIndex, cueStackName, buildNameCache());
                    try {
                        boolean saveOk = scheduleExporter.generateAndSaveCsv();
                        if (saveOk) {
                            DialogUtils.notifyLater("Export completed", DialogType.INFO);
                        }
                    } catch (IOException ex) {
                        log.error("Failed to export", ex);
                    }
                }
            });
            dayScheduleContentPanel.addToToolbar(exportScheduleToCsvButton, false);

            //<editor-fold defaultstate="collapsed" desc="Cleanup">
            ServerConnection connection = ((ConnectionProject) project).getConnection();
            connection.addConnectionInterceptor(new ServerConnectionInterceptor() {
                @Override
                public boolean duringConnect(ServerConnection connection) throws InterruptedException {
                    return true;
                }

                @Override
                public boolean duringDisconnect(ServerConnection connection) {
                    // The removal is queued on the event thread and the hook returns at once, so
                    // the listeners are removed after the interceptor has returned.
                    SwingUtilities.invokeLater(() -> {
                        alwaysWaitTriggerCheckBox.removeItemListener(alwaysWaitTriggerItemListener);
                        playback.removePropertyChangeListener(propertyChangeListener);
                        transitionProgressBar.destroy();
                    });
                    return true;
                }
            }, ConnectionProcessStage.AFTER_FUNCTIONAL);
            //</editor-fold>
        }

        ResizeBorder.create(this, true, true, false);

        // Set table focused ALSO when mouse enters toolbar, so that user does not have to click toolbar
        MouseAdapter focusFixer = new MouseAdapter() {
            @Override
            public void mouseEntered(MouseEvent e) {
                view.requestFocus();
            }
        };
        toolBar.addMouseListener(focusFixer);
    }



    /**
     * Maps each child of the root to its display name, keyed by the CueStackAddress in its lookup.
     * A child without an address is stored under a null key, and for duplicate addresses the later
     * child's name wins.
     */
    private HashMap<CueStackAddress, String> buildNameCache() {
        HashMap<CueStackAddress, String> nameCache = new HashMap<>();
        for (Node node : getExplorerManager().getRootContext().getChildren().getNodes()) {
            CueStackAddress cse = node.getLookup().lookup(CueStackAddress.class);
            nameCache.put(cse, node.getDisplayName());
        }
        return nameCache;
    }

    /**
     * Return all (created) columns
     *
     * @return all created columns
     */
    private TableColumn[] initializeOutline() {
        // Tree sorting and the row sorter are turned off so rows stay in node order. The view is a
        // drag source while the Outline's own drag is disabled, leaving drag handling to the view
        // and the transfer handler hack below.
        OutlineView outlineView = (OutlineView) view;
        outlineView.setTreeSortable(false);
        // Force vertical scrollbar to be always visible
        outlineView.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        outlineView.setDragSource(true);
        // The add order must match columnList; together with the tree column this gives model
        // indexes 0 to 5.
        outlineView.addPropertyColumn("waitTime", "Wait", "Duration of wait in seconds");
        outlineView.addPropertyColumn("fadeTime", "Fade", "Duration of fade in seconds");
        outlineView.addPropertyColumn("holdTime", "Hold", "Duration of hold in seconds");
        outlineView.addPropertyColumn("triggerTime", "Timecode", "Timecode");
        outlineView.addPropertyColumn("scheduleSummary", "Schedule", "Schedule summary");

        Outline outline = outlineView.getOutline();
        outline.setDragEnabled(false);
        outline.setRootVisible(false);
        outline.setAutoCreateRowSorter(false);
        outline.setRowSorter(null);
        // Background color provider
        outline.setRenderDataProvider(new BackgroundRendererDataProvider(outline));
        outline.setColumnHidingAllowed(true);

        LafUtils.setOutlineCustoms(outline);
        Hacks.hackOutlineTransferHandler(outline);

        TableColumnModel columnModel = outline.getColumnModel();
        // The main column may range from 100 to 2000 wide and prefers 180.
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

        TableColumn timecodeColumn = columnModel.getColumn(columnList.getColumnIndex("triggerTime"));
        configureTimecodeColumn(timecodeColumn);

        TableColumn scheduleColumn = columnModel.getColumn(columnList.getColumnIndex("scheduleSummary"));
        configureScheduleColumn(scheduleColumn);

        // Same order as columnList. The array keeps references to all six columns, which
        // getColumnInfo and applyColumnInfo pass along with columnList.
        return new TableColumn[]{mainColumn, waitTimeColumn, fadeTimeColumn, holdTimeColumn, timecodeColumn, scheduleColumn};
    }

    /**
     * Wait, fade and hold columns: 25 to 80 wide, preferring 40.
     */
    private void configureTimingColumn(TableColumn timingColumn) {
        timingColumn.setMinWidth(25);
        timingColumn.setMaxWidth(80);
        timingColumn.setPreferredWidth(40);
    }

    /**
     * Timecode column: 40 to 160 wide, preferring 80.
     */
    private void configureTimecodeColumn(TableColumn timingColumn) {
        timingColumn.setMinWidth(40);
        timingColumn.setMaxWidth(160);
        timingColumn.setPreferredWidth(80);
    }

    /**
     * Schedule column: 45 to 1000 wide, preferring 180, since it holds a summary text.
     */
    private void configureScheduleColumn(TableColumn timingColumn) {
        timingColumn.setMinWidth(45);
        timingColumn.setMaxWidth(1000);
        timingColumn.setPreferredWidth(180);
    }

    /**
     * Acts only when an entry is selected and the replaced transition is the very instance being
     * watched (reference comparison). The listener then moves to the replacement, and a null event
     * redraws the whole bar from its state.
     */
    private void onTransitionReplaced(PlaybackTransition oldTransition, PlaybackTransition newTransition) {
        if (currentEntryKey != null && transition == oldTransition) {
            transition.removeTransitionChangeListener(transitionListener);
            transition = newTransition;
            transition.addTransitionChangeListener(transitionListener);
            updateProgressBar(null);
        }
    }

    /**
     * Switches the panel to a new selected key. With keys in stack 5, going from 5/2 to 5/3 keeps
     * hadPreviousTransition true and keeps the CueStackNode; going from 5/3 to 7/1 sets it false
     * and creates the node for stack 7; going to null leaves the transition null, so the bar shows
     * "-" and the header shows "<released>".
     */
    private void analyzeNewKey(CueStackEntryKey key) {
        boolean hadPreviousTransition = false;
        // The old transition is always detached first, so at most one transition carries
        // transitionListener.
        if (playbackTransitionManager != null && transition != null) {
            transition.removeTransitionChangeListener(transitionListener);
            transition = null;
            // Reset again below if the cue stack changes
            hadPreviousTransition = true;
        }
        // Compared by cue stack id only; a change of entry within the same stack keeps the current
        // CueStackNode and its listener.
        Integer oldCueStackId = (currentEntryKey != null) ? currentEntryKey.getCueStackId() : null;
        Integer newCueStackId = (key != null) ? key.getCueStackId() : null;
        boolean cueStackChanged = !ApiUtils.nnEquals(newCueStackId, oldCueStackId);
        if (cueStackChanged) {
            hadPreviousTransition = false;
            if (cueStackNode != null) {
                cueStackNode.removeNodeListener(cueStackNodeListener);
                cueStackNode = null;
            }
        }
        currentEntryKey = key;
        if (playbackTransitionManager != null && currentEntryKey != null) {
            PlaybackTransitionKey transitionKey = new PlaybackTransitionKey(playbackIndex, currentEntryKey);
            // The second argument is true only when a transition was being watched and the cue
            // stack id did not change.
            transition = playbackTransitionManager.findTransition(transitionKey, hadPreviousTransition);
            transition.addTransitionChangeListener(transitionListener);
        }
        // A null event makes updateProgressBar refresh text, stage lengths and value from the new
        // transition, or clear the bar when there is none.
        updateProgressBar(null);
        if (cueStackChanged) {
            if (newCueStackId != null) {
                cueStackNode = CueStackNode.create(project, lookup, newCueStackId);
                cueStackNode.addNodeListener(cueStackNodeListener);
            }
            updateMainColumnHeaderText();
        }
        // The root's children load asynchronously, so exposure waits for loading and then runs on
        // the event thread. It re-checks selectionTracksPlayback at that time, uses the captured
        // key rather than currentEntryKey, and never exposes a zero entry.
        ActorChildren actorChildren = (ActorChildren) root.getChildren();
        actorChildren.runWhenLoaded(() -> {
            SwingUtilities.invokeLater(() -> {
                if (selectionTracksPlayback && key != null && !key.getAddress().isZeroEntry()) {
                    nodeExposer.exposeNode(new String[]{AbstractCueStackEntryNode.createNodeName(key)});
                }
            });
        });
    }

    /**
     * The header shows the cue stack's display name, or "<released>" when no stack is selected.
     */
    private void updateMainColumnHeaderText() {
        if (cueStackNode != null) {
            setMainColumnHeaderText(cueStackNode.getDisplayName());
        } else {
            setMainColumnHeaderText("<released>");
        }
    }

    /**
     * 
     * @param ev Nonnull when called from playback change listener. Allowed to be null when called from new key assignment (because no event is available)
     */
    private void updateProgressBar(TransitionChangeEvent ev) {

        // With an event, only the parts it flags are refreshed; with null, text, lengths and value
        // are all set.
        if (transition != null) {

            TransitionState state = transition.getState();

            if (ev == null || ev.isStateChanged()) {
                // Status text comes from the bundle key "TransitionState." followed by the enum
                // constant name, so each state needs a bundle entry.
                String stateText = NbBundle.getMessage(CueStackPlaybackPanel.class, "TransitionState." + state.name());
                transitionProgressBar.setText(stateText);
            }

            // While waiting, the bar is only made indeterminate; stage lengths and value are left
            // as they were.
            if (TransitionState.isTransitionWaiting(state)) {
                transitionProgressBar.setIndeterminate(true);
            } else {

                transitionProgressBar.setIndeterminate(false);

                if (TransitionState.isTransitionDone(state)) {

                    // Transition done: reset whole progress bar
                    transitionProgressBar.setStageLengths(new long[3]);
                    transitionProgressBar.setValue(0L);
                } else {

                    if (ev == null || ev.isTotalTimeChanged()) {
                        // Stage lengths are wait, fade and hold in that order, matching the stage
                        // colours set in the constructor.
                        transitionProgressBar.setStageLengths(new long[]{transition.getWaitTime(), transition.getFadeTime(), transition.getHoldTime()});
                    }

                    if (ev == null || ev.isCurrentTimeChanged()) {
                        transitionProgressBar.setValue(transition.getCurrentTime());
                    }
                }
            }
        } else {
            // No transition: a dash and an empty, determinate bar.
            transitionProgressBar.setText("-");
            transitionProgressBar.setIndeterminate(false);
            transitionProgressBar.setStageLengths(new long[3]);
            transitionProgressBar.setValue(0L);
        }
    }

    /**
     * Chooses which extra column to show. A wallclock source shows the schedule column and hides
     * timecode; any other real source shows timecode and hides schedule. A null or NullSyncItem
     * source hides both and clears the timecode label.
     */
    private void updateSyncSource(SyncItem item) {
        syncSource = item;
        boolean dateKnown = false;
        if (syncSource != null && !(syncSource instanceof NullSyncItem)) {
            syncSourceLabel.setText(syncSource.getDisplayName());
            dateKnown = (syncSource instanceof WallclockSyncItem);

            if (syncSource instanceof WallclockSyncItem) {
                ((ETableColumnModel) columnModel).setColumnHidden(timecodeColumn, true);
                ((ETableColumnModel) columnModel).setColumnHidden(scheduleColumn, false);
            } else {
                ((ETableColumnModel) columnModel).setColumnHidden(scheduleColumn, true);
                ((ETableColumnModel) columnModel).setColumnHidden(timecodeColumn, false);
            }
        } else {
            syncSourceLabel.setText("No timecode provider selected");
            syncTimecodeLabel.setText("");
            ((ETableColumnModel) columnModel).setColumnHidden(timecodeColumn, true);
            ((ETableColumnModel) columnModel).setColumnHidden(scheduleColumn, true);
        }
    }

    /**
     * Shows the formatted timecode only when a real sync source is set and the timecode is
     * non-null; otherwise the label is blanked.
     */
    private void updateSyncTimecode(Timecode timecode) {
        if (syncSource != null && !(syncSource instanceof NullSyncItem) && timecode != null) {
            syncTimecodeLabel.setText(tcFormatter.format(timecode));
        } else {
            syncTimecodeLabel.setText("");
        }
    }

    /**
     * Unchanged text is skipped. The header viewport is repainted explicitly so the new header
     * value is drawn at once.
     */
    private void setMainColumnHeaderText(String mainColumnHeaderText) {
        if (!mainColumnHeaderText.equals(this.mainColumnHeaderText)) {

            OutlineView outlineView = (OutlineView) view;
            Outline outline = outlineView.getOutline();
            TableColumnModel columnModel = outline.getColumnModel();
            TableColumn mainColumn = columnModel.getColumn(columnList.getColumnIndex(COLUMN_MAIN));
            mainColumn.setHeaderValue(mainColumnHeaderText);

            // Enforce header redraw
            JViewport columnHeader = outlineView.getColumnHeader();
            if (columnHeader != null) {
                columnHeader.repaint();
            }
            this.mainColumnHeaderText = mainColumnHeaderText;
        }
    }

    /**
     * The panel's preferred size serves as the stored view size.
     */
    public Dimension getPlaybackViewSize() {
        return this.getPreferredSize();
    }

    public void setPlaybackViewSize(Dimension size) {
        this.setPreferredSize(size);
    }

    /**
     * Column state is captured against columnList and the full column array, so columns hidden by
     * updateSyncSource are included.
     */
    public ETableColumnListInfo getColumnInfo() {
        return new ETableColumnListInfo(columnList, ((OutlineView) view).getOutline(), viewColumns);
    }

    public void applyColumnInfo(ETableColumnListInfo info) {
        info.apply(columnList, ((OutlineView) view).getOutline(), viewColumns);
    }

    /**
     * Attaches to the inner Outline table, not the scroll pane, since the table is what receives
     * focus.
     */
    public void addViewFocusListener(FocusListener listner) {
        OutlineView outlineView = (OutlineView) view;
        outlineView.getOutline().addFocusListener(listner);
    }

    public void removeViewFocusListener(FocusListener listner) {
        OutlineView outlineView = (OutlineView) view;
        outlineView.getOutline().removeFocusListener(listner);
    }

    public boolean isSelectionTracksPlayback() {
        return selectionTracksPlayback;
    }

    /**
     * Does nothing when the value is unchanged. Called from DisableTrackingAction.actionPerformed,
     * it puts back the value the action already holds, so no update loop arises. Turning tracking
     * back on exposes no row until the next key change.
     */
    public void setSelectionTracksPlayback(boolean selectionTracksPlayback) {
        if (this.selectionTracksPlayback != selectionTracksPlayback) {
            this.selectionTracksPlayback = selectionTracksPlayback;
            disableTrackingAction.putValue(Action.SELECTED_KEY, !selectionTracksPlayback);
        }
    }

    @Override
    public ExplorerManager getExplorerManager() {
        return explorerManager;
    }

    @Override
    public Lookup getLookup() {
        return lookup;
    }

    /**
     * This method is called from within the constructor to initialize the
     * form. WARNING: Do NOT modify this code. The content of this method is
     * always regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        playbackPanel = new javax.swing.JPanel();
        // Three stages: wait, fade and hold.
        transitionProgressBar = new com.ixvitix.commander.core.component.StagedProgressBar(3);
        alwaysWaitTriggerCheckBox = new javax.swing.JCheckBox();
        trackCheckBox = new javax.swing.JCheckBox();
        // The title is 1-based: playback index 0 gives "Playback 1".
        view = new OutlineView("Playback " + (playbackIndex + 1));
        timecodePanel = new javax.swing.JPanel();
        syncSourceLabel = new javax.swing.JLabel();
        syncTimecodeLabel = new javax.swing.JLabel();
        toolBar = new javax.swing.JToolBar();
        daySchedulePaddingPanel = new javax.swing.JPanel();
        dayScheduleContentHolderPanel = new javax.swing.JPanel();
        // The schedule panel receives the same project and index plus this panel; with the
        // no-argument constructor the project is null.
        dayScheduleContentPanel = new com.ixvitix.commander.core.cue.playback.CuePlaybackSchedulePanel(project, playbackIndex, this);

        setLayout(new java.awt.GridBagLayout());

        playbackPanel.setLayout(new java.awt.GridBagLayout());

        transitionProgressBar.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(153, 153, 153)));
        org.openide.awt.Mnemonics.setLocalizedText(transitionProgressBar, org.openide.util.NbBundle.getMessage(CueStackPlaybackPanel.class, "CueStackPlaybackPanel.transitionProgressBar.text")); // NOI18N
        transitionProgressBar.setFont(transitionProgressBar.getFont().deriveFont(transitionProgressBar.getFont().getStyle() | java.awt.Font.BOLD));
        transitionProgressBar.setMaximumSize(new java.awt.Dimension(8, 25));
        transitionProgressBar.setMinimumSize(new java.awt.Dimension(8, 25));
        transitionProgressBar.setPreferredSize(com.ixvitix.commander.core.valueview.ValueViewUtils.getDefaultPreferredSizeForViewLabelHeightOnly(getFont(), 124));
        java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        playbackPanel.add(transitionProgressBar, gridBagConstraints);

        alwaysWaitTriggerCheckBox.setFont(getFont());
        org.openide.awt.Mnemonics.setLocalizedText(alwaysWaitTriggerCheckBox, org.openide.util.NbBundle.getMessage(CueStackPlaybackPanel.class, "CueStackPlaybackPanel.alwaysWaitTriggerCheckBox.text")); // NOI18N
        alwaysWaitTriggerCheckBox.setBorder(null);
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(1, 0, 3, 0);
        playbackPanel.add(alwaysWaitTriggerCheckBox, gridBagConstraints);

        trackCheckBox.setFont(getFont());
        org.openide.awt.Mnemonics.setLocalizedText(trackCheckBox, org.openide.util.NbBundle.getMessage(CueStackPlaybackPanel.class, "CueStackPlaybackPanel.trackCheckBox.text")); // NOI18N
        trackCheckBox.setBorder(null);
        trackCheckBox.setHorizontalAlignment(javax.swing.SwingConstants.TRAILING);
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(1, 0, 3, 0);
        playbackPanel.add(trackCheckBox, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        playbackPanel.add(view, gridBagConstraints);

        timecodePanel.setLayout(new java.awt.GridBagLayout());

        org.openide.awt.Mnemonics.setLocalizedText(syncSourceLabel, org.openide.util.NbBundle.getMessage(CueStackPlaybackPanel.class, "CueStackPlaybackPanel.syncSourceLabel.text")); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.weightx = 1.0;
        timecodePanel.add(syncSourceLabel, gridBagConstraints);

        org.openide.awt.Mnemonics.setLocalizedText(syncTimecodeLabel, org.openide.util.NbBundle.getMessage(CueStackPlaybackPanel.class, "CueStackPlaybackPanel.syncTimecodeLabel.text")); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
        gridBagConstraints.weightx = 1.0;
        timecodePanel.add(syncTimecodeLabel, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        // Rows 20 and 30 only need to come after the table at row 2; the gaps between row numbers
        // have no effect in GridBagLayout.
        gridBagConstraints.gridy = 20;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new java.awt.Insets(4, 0, 2, 0);
        playbackPanel.add(timecodePanel, gridBagConstraints);

        toolBar.setFloatable(false);
        toolBar.setRollover(true);
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 30;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(2, 0, 0, 0);
        playbackPanel.add(toolBar, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        add(playbackPanel, gridBagConstraints);

        daySchedulePaddingPanel.setLayout(new java.awt.GridBagLayout());

        dayScheduleContentHolderPanel.setLayout(new java.awt.GridBagLayout());

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 10;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        dayScheduleContentHolderPanel.add(dayScheduleContentPanel, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(4, 6, 0, 4);
        daySchedulePaddingPanel.add(dayScheduleContentHolderPanel, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        add(daySchedulePaddingPanel, gridBagConstraints);
    }// </editor-fold>//GEN-END:initComponents
}
