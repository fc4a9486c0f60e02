/*
 * Builds a two-column Swing panel for a project's layers. The left column holds a read-only HTML
 * summary of which layer sync targets follow which sources, plus a button that re-syncs the
 * selected layers. The right column holds read-only frame-rate and frame-blending values supplied
 * by a controller binder. The constructor creates the reset actions, then builds the form, then
 * wires highlighting, the popup, the listeners and the sync dialog, because that wiring uses
 * components the form creates. The sync summary is rebuilt as one string on each layer selection
 * change and sync graph event, through append helpers that share one StringBuilder. A null project
 * or binder leaves the related parts unwired instead of failing.
 */
package com.ixvitix.commander.core.layer;

import com.ixvitix.api.model.control.path.ControlPath;
import com.ixvitix.api.paths.LayerPathBuilder;
import com.ixvitix.api.paths.LayerSourceSyncPathBuilder;
import com.ixvitix.api.server.synchronize.SimpleChangeExclusion;
import com.ixvitix.commander.common.utils.DialogType;
import com.ixvitix.commander.common.utils.DialogUtils;
import com.ixvitix.commander.common.utils.HtmlUtils;
import com.ixvitix.commander.core.component.HighlightBorder;
import com.ixvitix.commander.core.laf.LafConstants;
import com.ixvitix.commander.core.layer.action.ResetFpsAction;
import com.ixvitix.commander.core.layer.action.ResetSyncAction;
import com.ixvitix.commander.core.layer.action.ToggleInProgrammerAction;
import com.ixvitix.commander.core.project.Project;
import com.ixvitix.commander.core.sync.InvalidSyncItem;
import com.ixvitix.commander.core.sync.LayerSyncItem;
import com.ixvitix.commander.core.sync.SyncChangeSupport;
import com.ixvitix.commander.core.sync.SyncEvent;
import com.ixvitix.commander.core.sync.SyncGraphMonitor;
import com.ixvitix.commander.core.sync.SyncItem;
import com.ixvitix.commander.core.sync.SyncItemByIdComparator;
import com.ixvitix.commander.core.sync.SyncItemManager;
import com.ixvitix.commander.core.sync.SyncItemRole;
import com.ixvitix.commander.core.sync.SyncProblem;
import com.ixvitix.commander.core.util.AltClickActionInvokerMouseAdapter;
import com.ixvitix.commander.core.util.PopupInvokerMouseAdapter;
import com.ixvitix.commander.core.valueview.ValueViewUtils;
import com.ixvitix.commander.core.valueview.controller.ControllerBinder;
import com.ixvitix.commander.core.valueview.controller.ValueViewController;

import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextPane;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * All collaborators are fixed at construction. The listeners registered on the layer control, the
 * sync graph monitor and the binder's controller are not removed anywhere in this class.
 */
public class LayerAdvancedPanel extends JPanel {

    private static final long serialVersionUID = 1L;

    /**
     * Used only to warn when an item reported as a cycle member has no cycle list.
     */
    private static final Logger log = LoggerFactory.getLogger(LayerPlayback.class);

    /**
     * Static builder from which both the sync source path used for highlighting and the fps and
     * frame-blending paths handed to the binder are derived.
     */
    private static final LayerPathBuilder layerPathBuilder = new LayerPathBuilder();

    /**
     * May be null, in which case layerControl, syncItemManager and syncGraphMonitor are null too,
     * and the sync wiring in the constructor is skipped.
     */
    private final Project project;
    private final ControllerBinder binder;
    private final LayerControl layerControl;
    /**
     * Supplies the valid layer-source sync items offered as choices in the change-sync dialog.
     */
    private final SyncItemManager syncItemManager;
    /**
     * Supplies the synced sources, their targets, per-item problems and cycles that the status
     * text is built from, and fires the events that trigger a rebuild.
     */
    private final SyncGraphMonitor syncGraphMonitor;

    /**
     * Both reset actions stay null when there is no layer control, so the buttons that
     * initComponents binds to them get a null action.
     */
    private ResetSyncAction syncResetAction;
    private Action fpsResetAction;

    /**
     * Border around the sync scroll pane that mirrors the controller's highlighted state for the
     * sync source path. It is created even without a binder, but then nothing ever turns it on.
     */
    private final HighlightBorder layerSyncHighlight;

    /** Creates new form LayerAdvancedPanel */
    public LayerAdvancedPanel(Project project, ControllerBinder binder) {
        this.project = project;
        this.binder = binder;
        // Each collaborator falls back to null for a null project, which is why every later use in
        // the constructor sits behind a layerControl or binder check.
        this.layerControl = project != null? project.getLayerControl() : null;
        this.syncItemManager = project != null? project.getSyncItemManager() : null;
        this.syncGraphMonitor = project != null? project.getSyncGraphMonitor() : null;

        if(layerControl != null) {
            // resetExclusion may be null and is passed as is to both reset actions.
            SimpleChangeExclusion resetExclusion = project != null? project.getResetExclusion() : null;
            syncResetAction = ResetSyncAction.create(layerControl, resetExclusion, binder);
            fpsResetAction = ResetFpsAction.create(layerControl, resetExclusion, binder);
        }

        // Must run after the actions exist, because it assigns syncResetAction and fpsResetAction
        // to buttons. It must also run before the wiring below, which uses layerSyncScrollPane,
        // layerSyncTextPane and syncSelectedButton created here.
        initComponents();

        final LayerSourceSyncPathBuilder syncPathBuilder = layerPathBuilder.getSource().getSync();

        layerSyncHighlight = HighlightBorder.create(layerSyncScrollPane);
        // Only add highlighting if we have a binder
        if(binder != null) {
            // The listener only reacts to later "highlighted" changes, so the border's current
            // state is copied once more right after it is registered.
            final ValueViewController layerSyncController = binder.getController(syncPathBuilder.getSource());
            layerSyncController.addPropertyChangeListener(evt -> {
                if("highlighted".equals(evt.getPropertyName())) {
                    layerSyncHighlight.setHighlighted(layerSyncController.isHighlighted());
                }
            });
            layerSyncHighlight.setHighlighted(layerSyncController.isHighlighted());
        }

        if(layerControl != null) {
            final ControlPath layerSyncPath = syncPathBuilder.getSource();

            // One action serves both as the popup menu item and through the
            // AltClickActionInvokerMouseAdapter, so both gestures on the text pane do the same
            // thing for the sync source path.
            ToggleInProgrammerAction layerSyncToggleAction = new ToggleInProgrammerAction(project, layerControl, layerSyncPath);

            JPopupMenu layerSyncPopupMenu = new JPopupMenu();
            layerSyncPopupMenu.add(layerSyncToggleAction);
            layerSyncTextPane.addMouseListener(new PopupInvokerMouseAdapter(layerSyncPopupMenu));
            layerSyncTextPane.addMouseListener(new AltClickActionInvokerMouseAdapter(layerSyncToggleAction));

            // Selection matters because selected layers are drawn bold or colored in the status
            // text. A selection change therefore needs a full rebuild even when no sync changed.
            final PropertyChangeListener propertyChangeListener = evt -> {
                if("selection".equals(evt.getPropertyName())) {
                    updateSyncView();
                }
            };
            layerControl.addPropertyChangeListener(propertyChangeListener);
            // Any sync graph event rebuilds the whole text rather than patching it; the event
            // itself is not inspected.
            syncGraphMonitor.addSyncListener((SyncEvent ev) -> {
                updateSyncView();
            });
            // Initial fill, since neither listener fires until something changes.
            updateSyncView();

            // Collects the selected layers' targets and all valid layer sources, shows a dialog to
            // pick a source, and on confirmation asks each selected layer to sync to it.
            syncSelectedButton.addActionListener((ActionEvent e) -> {
                // Prepare the dialog
                List<? extends LayerPlayback> selectedLayerPlaybacks = layerControl.getSelectedLayerPlaybacks();
                // The array keeps the order of getSelectedLayerPlaybacks. With three selected
                // layers it has three entries, filled at indexes 0, 1 and 2 as cnt advances.
                SyncItem[] selectedSyncTargets = new SyncItem[selectedLayerPlaybacks.size()];
                int cnt = 0;
                for (LayerPlayback layerPlayback : selectedLayerPlaybacks) {
                    selectedSyncTargets[cnt] = layerPlayback.getTargetSyncItem();
                    cnt++;
                }
                // Only items that are valid and have the LAYER_SOURCE role are offered as choices.
                List<SyncItem> syncSourceList = syncItemManager.getValidSyncItemsWithRole(SyncItemRole.LAYER_SOURCE);
                SyncItem[] syncSources = new SyncItem[syncSourceList.size()];
                syncSourceList.toArray(syncSources);

                // Show the change sync panel
                SyncChangeSupport syncChangeSupport = SyncChangeSupport.create(syncGraphMonitor, selectedSyncTargets, syncSources);
                // The try ensures the change support is destroyed however the dialog ends,
                // including when building or showing the panel throws.
                try {
                    ChangeSyncPanel changeSyncPanel = new ChangeSyncPanel(project, syncChangeSupport);
                    DialogDescriptor dialogDescriptor = new DialogDescriptor(changeSyncPanel, "Change sync source");
                    final Dialog dialog = DialogDisplayer.getDefault().createDialog(dialogDescriptor);
                    // OK with no source chosen shows an error and keeps the dialog open so a
                    // source can be picked. OK with a source destroys the support, sends
                    // requestSyncTo to every captured playback, then hides the dialog. Any other
                    // button just hides it.
                    final ActionListener dialogListener = (ActionEvent e1) -> {
                        if(DialogDescriptor.OK_OPTION.equals(e1.getSource())) {
                            final SyncItem selectedSource = syncChangeSupport.getSelectedSource();
                            if(selectedSource == null) {
                                DialogUtils.notify("Please select a sync source first", DialogType.ERROR);
                            } else {
                                syncChangeSupport.destroy();
                                // This is the list captured when the button was pressed, not the
                                // selection at the moment OK is clicked.
                                for (LayerPlayback layerPlayback : selectedLayerPlaybacks) {
                                    layerPlayback.requestSyncTo(selectedSource);
                                }
                                dialog.setVisible(false);
                            }
                        } else {
                            dialog.setVisible(false);
                        }
                    };
                    // An empty closing-options array stops every button from closing the dialog on
                    // its own. Closing happens only through setVisible(false) in the listener,
                    // which is what lets the missing-source case keep it open.
                    dialogDescriptor.setClosingOptions(new Object[0]);
                    dialogDescriptor.setButtonListener(dialogListener);
                    // dispose runs once setVisible returns; for a modal dialog that is after the
                    // listener has hidden it.
                    dialog.setVisible(true);
                    dialog.dispose();
                } finally {
                    syncChangeSupport.destroy();
                }
            });
        }

    }

    /**
     * Replaces the text pane's whole document. Called once from the constructor and again from
     * both the selection and sync listeners.
     */
    private void updateSyncView() {
        layerSyncTextPane.setText(buildSyncStatusText());
    }

    /**
     * Lines are ordered by the id order of each source's first, smallest layer target. For
     * example, if the comparator orders L2 < L3 < L5, source A with targets L5 and L2 and source B
     * with target L3 give A the list L2, L5 and B the list L3. The map then holds L2 to A and L3
     * to B, so with no problems or selection the result is "<html>L2, L5 &rarr; to A<br>L3 &rarr;
     * to B".
     */
    private String buildSyncStatusText() {
        final StringBuilder resultBuilder = new StringBuilder();
        resultBuilder.append("<html>");
        final Set<SyncItem> allSources = syncGraphMonitor.getAllSyncedSources();
        final Map<SyncItem, List<SyncItem>> sourceToTargetsMap = new HashMap<>();
        // Builds one HTML line per synced source, in the form "targets &rarr; to source", joined
        // by <br>. Only LayerSyncItem targets are listed. A source with no layer targets gets no
        // line. If no source qualifies, the result is just "<html>".
        final Map<SyncItem, SyncItem> firstTargetToSourceMap = new TreeMap<>(SyncItemByIdComparator.getInstance());
        for (SyncItem source : allSources) {
            final List<SyncItem> allTargets = new ArrayList<>(syncGraphMonitor.getSyncTargets(source));
            final List<SyncItem> targets = new ArrayList<>();
            for (SyncItem target : allTargets) {
                // Non-layer targets are dropped, so a source whose targets are all of other kinds
                // ends up with an empty list and gets no line.
                if(target instanceof LayerSyncItem) {
                    targets.add(target);
                }
            }
            Collections.sort(targets, SyncItemByIdComparator.getInstance());
            // Stored for every source, even with an empty list, but only sources that reach
            // firstTargetToSourceMap are looked up again below.
            sourceToTargetsMap.put(source, targets);
            if(!targets.isEmpty()) {
                final SyncItem firstTarget = targets.get(0);
                firstTargetToSourceMap.put(firstTarget, source);
            }
        }
        // values() follows the TreeMap's key order, and that is what orders the output lines.
        final Collection<SyncItem> orderedSources = firstTargetToSourceMap.values();
        // Puts "<br>" before every line except the first, so the text has no leading or trailing
        // break.
        boolean subsequentSource = false;
        for (SyncItem source : orderedSources) {
            if(subsequentSource) {
                resultBuilder.append("<br>");
            }
            final List<SyncItem> targetsForSource = sourceToTargetsMap.get(source);
            appendSyncStatusForSource(source, targetsForSource, resultBuilder);
            subsequentSource = true;
        }
        return resultBuilder.toString();
    }

    /**
     * For example, targets L1 and L3 synced to S produce "L1, L3 &rarr; to S".
     */
    private void appendSyncStatusForSource(SyncItem source, List<SyncItem> targets, StringBuilder stringBuilder) {
        appendSyncTargets(targets, stringBuilder);
        stringBuilder.append(" &rarr; to ");
        appendSyncSource(source, stringBuilder);
    }

    /**
     * Joins items with ", " and no trailing separator. An empty collection would append nothing,
     * but buildSyncStatusText only passes lists that have at least one target.
     */
    private void appendSyncTargets(Collection<? extends SyncItem> items, StringBuilder stringBuilder) {
        boolean subsequentItem = false;
        for (SyncItem item : items) {
            if(subsequentItem) {
                stringBuilder.append(", ");
            }
            appendSyncTargetWithProblemIfAny(item, stringBuilder);
            subsequentItem = true;
        }
    }

    private void appendSyncSource(SyncItem source, StringBuilder stringBuilder) {
        // An InvalidSyncItem is always painted in the invalid color with its plain short name. It
        // gets no problem lookup, no selection styling and no symbol.
        if(source instanceof InvalidSyncItem) {
            stringBuilder.append("<font color='")
                    .append(HtmlUtils.colorToHtmlCode(LafConstants.INVALID_SYNC_COLOR))
                    .append("'>")
                    .append(source.getShortDisplayName())
                    .append("</font>");
        } else {
            appendSyncSourceWithProblemIfAny(source, stringBuilder);
        }
    }

    private void appendSyncSourceWithProblemIfAny(SyncItem source, StringBuilder stringBuilder) {
        // A null problem means the source is drawn with full selection styling. Otherwise the
        // whole entry, including any symbol, sits inside one invalid-color font tag.
        final SyncProblem problem = syncGraphMonitor.getProblemForSyncItem(source);
        if(problem == null) {
            appendSyncItemWithFullSelected(source, stringBuilder);
        } else {
            stringBuilder.append("<font color='")
                    .append(HtmlUtils.colorToHtmlCode(LafConstants.INVALID_SYNC_COLOR))
                    .append("'>");
            // Bold only, not the active color, because the surrounding font tag already sets the
            // color.
            appendSyncItemWithBoldSelected(source, stringBuilder);
            // The symbol, when shown, goes after the name and inside the invalid-color tag, so it
            // takes the same color.
            appendProblemElaboration(source, problem, stringBuilder);
            stringBuilder.append("</font>");
        }
    }

    /**
     * A target with a problem is colored and bolded like a source but never gets a symbol, so
     * symbols appear only on the source side of a line.
     */
    private void appendSyncTargetWithProblemIfAny(SyncItem target, StringBuilder stringBuilder) {
        final SyncProblem problem = syncGraphMonitor.getProblemForSyncItem(target);
        if(problem == null) {
            appendSyncItemWithFullSelected(target, stringBuilder);
        } else {
            stringBuilder.append("<font color='")
                    .append(HtmlUtils.colorToHtmlCode(LafConstants.INVALID_SYNC_COLOR))
                    .append("'>");
            appendSyncItemWithBoldSelected(target, stringBuilder);
            stringBuilder.append("</font>");
        }
    }

    /**
     * For example, a source with a problem whose symbol is X, at an elaboration site, is written
     * as its name followed by " (X)".
     */
    private void appendProblemElaboration(SyncItem item, SyncProblem problem, StringBuilder stringBuilder) {
        if(isProblemElaborationSite(item, problem)) {
            stringBuilder.append(" (")
                    .append(problem.getSymbol())
                    .append(')');
        }
    }

    /**
     * Reached only from the branch where a problem was found, so problem is non-null here; a null
     * enum in a switch would throw.
     */
    private boolean isProblemElaborationSite(SyncItem item, SyncProblem problem) {
        switch(problem) {
            // Only elaborate on first sync cycle member
            case SYNC_CYCLE_MEMBER:
                return isCycleHead(item);
            // Do not elaborate on the problem for this
            case INVALID_SOURCE:
                return false;
            // Default behavior is to elaborate
            default:
                return true;
        }
    }

    /**
     * The head is whichever item getSyncCycle lists first. With a cycle [S2, S5], only S2 gets the
     * symbol and S5 is only colored, so each cycle is marked once.
     */
    private boolean isCycleHead(SyncItem item) {
        List<SyncItem> cycle = syncGraphMonitor.getSyncCycle(item);
        // A cycle-kind problem with a null or empty cycle list is logged and treated as not the
        // head, so no symbol is shown instead of failing.
        if(cycle != null && !cycle.isEmpty()) {
            return item.equals(cycle.get(0));
        } else {
            log.warn("Null or empty cycle found for item [{}] that has a cycle problem", item);
            return false;
        }
    }

    /**
     * Used only for items without a problem. A selected item gets the active target color and
     * bold, with the tags closed in reverse order; an unselected one gets the bare short name.
     */
    private void appendSyncItemWithFullSelected(SyncItem item, StringBuilder stringBuilder) {
        final boolean selected = isSelected(item);
        if(selected) {
            stringBuilder.append("<font color='")
                    .append(HtmlUtils.colorToHtmlCode(LafConstants.ACTIVE_SYNC_TARGET_COLOR))
                    .append("'><b>");
        }
        stringBuilder.append(item.getShortDisplayName());
        if(selected) {
            stringBuilder.append("</b></font>");
        }
    }

    /**
     * Variant for use inside an existing font tag, applied only to items with a problem. Selection
     * adds bold without changing the color.
     */
    private void appendSyncItemWithBoldSelected(SyncItem item, StringBuilder stringBuilder) {
        final boolean selected = isSelected(item);
        if(selected) {
            stringBuilder.append("<b>");
        }
        stringBuilder.append(item.getShortDisplayName());
        if(selected) {
            stringBuilder.append("</b>");
        }
    }

    /**
     * Only layer items can count as selected, looked up by their layer index in the layer control.
     * Any other kind of item returns false. This relies on layerControl being non-null, which
     * holds because the status text is only built in the constructor branch where it is.
     */
    private boolean isSelected(SyncItem item) {
        if(item instanceof LayerSyncItem) {
            return layerControl.isLayerSelected(((LayerSyncItem)item).getLayerIndex());
        } else {
            return false;
        }
    }

    public Project getProject() {
        return project;
    }

    public ControllerBinder getBinder() {
        return binder;
    }

    /** This method is called from within the constructor to
     * initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is
     * always regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        syncPanel = new JPanel();
        resetFpsButton1 = new JButton();
        layerSyncTitle = new JLabel();
        layerSyncScrollPane = new JScrollPane();
        layerSyncTextPane = new JTextPane();
        layerSyncButtonPanel = new JPanel();
        filler3 = new Box.Filler(new Dimension(0, 0), new Dimension(0, 0), new Dimension(32767, 0));
        syncSelectedButton = new JButton();
        jSeparator1 = new JSeparator();
        fpsPanel = new JPanel();
        buttonPanel = new JPanel();
        resetFpsButton = new JButton();
        effectiveFpsLabel = new JLabel();
        // With a binder, each value view is the component the binder returns for its path, cast to
        // JLabel. Without one, a plain label is created so the layout still builds.
        effectiveFpsView = binder != null? (JLabel) binder.getSwingComponent(layerPathBuilder.getSource().getTime().getEffectiveFps()) : new JLabel();
        fpsLabel = new JLabel();
        fpsView = binder != null? (JLabel) binder.getSwingComponent(layerPathBuilder.getSource().getTime().getFps()) : new JLabel();
        fpsControlAllowedLabel = new JLabel();
        fpsControlAllowedView = binder != null? (JLabel) binder.getSwingComponent(layerPathBuilder.getSource().getTime().getFpsControlAllowed()) : new JLabel();
        fpsModeLabel = new JLabel();
        fpsModeView = binder != null? (JLabel) binder.getSwingComponent(layerPathBuilder.getSource().getTime().getFpsMode()) : new JLabel();
        relativeFpsLabel = new JLabel();
        relativeFpsView = binder != null? (JLabel) binder.getSwingComponent(layerPathBuilder.getSource().getTime().getRelativeFps()) : new JLabel();
        frameblendModeLabel = new JLabel();
        frameblendModeView = binder != null? (JLabel) binder.getSwingComponent(layerPathBuilder.getSource().getFrameBlending().getMode()) : new JLabel();

        setMinimumSize(new Dimension(206, 120));
        setLayout(new GridBagLayout());

        syncPanel.setLayout(new GridBagLayout());

        // This button carries syncResetAction. When there is no layer control that action is null,
        // and the button has no text of its own since none is set here.
        resetFpsButton1.setAction(syncResetAction);
        resetFpsButton1.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        resetFpsButton1.setHorizontalAlignment(SwingConstants.LEFT);
        resetFpsButton1.setMargin(new Insets(2, 4, 2, 4));
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        syncPanel.add(resetFpsButton1, gridBagConstraints);

        layerSyncTitle.setFont(this.getFont());
        layerSyncTitle.setHorizontalAlignment(SwingConstants.LEFT);
        // Mnemonics.setLocalizedText takes the bundle text and turns an ampersand in it into the
        // label's mnemonic.
        org.openide.awt.Mnemonics.setLocalizedText(layerSyncTitle, org.openide.util.NbBundle.getMessage(LayerAdvancedPanel.class, "LayerAdvancedPanel.layerSyncTitle.text")); // NOI18N
        layerSyncTitle.setBorder(BorderFactory.createEmptyBorder(3, 1, 3, 2));
        layerSyncTitle.setHorizontalTextPosition(SwingConstants.LEFT);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        syncPanel.add(layerSyncTitle, gridBagConstraints);

        layerSyncScrollPane.setAlignmentX(1.0F);
        layerSyncScrollPane.setPreferredSize(new Dimension(180, 200));

        // Read-only and typed as HTML so the markup from buildSyncStatusText renders rather than
        // showing as raw tags. The pane sits inside the scroll pane that carries the highlight
        // border.
        layerSyncTextPane.setEditable(false);
        layerSyncTextPane.setContentType("text/html"); // NOI18N
        layerSyncTextPane.setAlignmentX(0.0F);
        layerSyncTextPane.setMinimumSize(new Dimension(100, 120));
        layerSyncScrollPane.setViewportView(layerSyncTextPane);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        // Sync column rows: reset button at 0, title at 1, status text at 2, and the button row at
        // 3, anchored to the line end.
        syncPanel.add(layerSyncScrollPane, gridBagConstraints);

        filler3.setAlignmentX(0.0F);
        layerSyncButtonPanel.add(filler3);

        syncSelectedButton.setFont(this.getFont());
        syncSelectedButton.setIcon(new ImageIcon(getClass().getResource("/com/ixvitix/commander/core/icon/task.png"))); // NOI18N
        org.openide.awt.Mnemonics.setLocalizedText(syncSelectedButton, org.openide.util.NbBundle.getMessage(LayerAdvancedPanel.class, "LayerAdvancedPanel.syncSelectedButton.text")); // NOI18N
        syncSelectedButton.setToolTipText(org.openide.util.NbBundle.getMessage(LayerAdvancedPanel.class, "LayerAdvancedPanel.syncSelectedButton.toolTipText")); // NOI18N
        syncSelectedButton.setAlignmentY(0.0F);
        syncSelectedButton.setHorizontalTextPosition(SwingConstants.RIGHT);
        layerSyncButtonPanel.add(syncSelectedButton);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        syncPanel.add(layerSyncButtonPanel, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        // The main panel lays out three columns in row 0: the sync panel at x 0, the separator at
        // x 1 and the fps panel at x 2, with the outer two anchored top-left.
        add(syncPanel, gridBagConstraints);

        // Both colors are read from the look-and-feel defaults, so the separator follows the
        // installed theme.
        jSeparator1.setBackground(UIManager.getDefaults().getColor("InternalFrame.borderShadow"));
        jSeparator1.setForeground(UIManager.getDefaults().getColor("InternalFrame.activeTitleBackground"));
        jSeparator1.setOrientation(SwingConstants.VERTICAL);
        jSeparator1.setMinimumSize(new Dimension(1, 40));
        jSeparator1.setPreferredSize(new Dimension(1, 300));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        // Ten pixels on each side keep the vertical separator apart from both columns.
        gridBagConstraints.insets = new Insets(0, 10, 0, 10);
        add(jSeparator1, gridBagConstraints);

        fpsPanel.setLayout(new GridBagLayout());


        buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.LINE_AXIS));

        // Gets fpsResetAction; the localized text set two lines later replaces the action's name
        // on the button.
        resetFpsButton.setAction(fpsResetAction);
        resetFpsButton.setFont(this.getFont());
        org.openide.awt.Mnemonics.setLocalizedText(resetFpsButton, org.openide.util.NbBundle.getMessage(LayerAdvancedPanel.class, "LayerAdvancedPanel.resetFpsButton.text")); // NOI18N
        resetFpsButton.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        resetFpsButton.setMargin(new Insets(2, 4, 2, 4));
        buttonPanel.add(resetFpsButton);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 0, 5, 0);
        // The button row spans both grid columns with 5 px below it; the label and value pairs
        // follow in rows 1 to 12.
        fpsPanel.add(buttonPanel, gridBagConstraints);

        effectiveFpsLabel.setFont(this.getFont());
        org.openide.awt.Mnemonics.setLocalizedText(effectiveFpsLabel, org.openide.util.NbBundle.getMessage(LayerAdvancedPanel.class, "LayerAdvancedPanel.effectiveFpsLabel.text")); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        // Each caption gets 4 px above it and sits directly over its value, which has no top
        // inset, so the pairs read as groups.
        gridBagConstraints.insets = new Insets(4, 2, 0, 0);
        fpsPanel.add(effectiveFpsLabel, gridBagConstraints);

        effectiveFpsView.setFont(this.getFont());
        effectiveFpsView.setText(org.openide.util.NbBundle.getMessage(LayerAdvancedPanel.class, "LayerAdvancedPanel.effectiveFpsView.text")); // NOI18N
        // The value label gets its bundle text and a preferred size computed by ValueViewUtils
        // from the panel font.
        effectiveFpsView.setPreferredSize(ValueViewUtils.getDefaultPreferredSizeForViewLabel(this.getFont()));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 2, 0, 0);
        fpsPanel.add(effectiveFpsView, gridBagConstraints);

        fpsLabel.setFont(this.getFont());
        org.openide.awt.Mnemonics.setLocalizedText(fpsLabel, org.openide.util.NbBundle.getMessage(LayerAdvancedPanel.class, "LayerAdvancedPanel.fpsLabel.text")); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        // Visual order follows gridy, not the order of these add calls. The fps pair is added here
        // but placed at rows 7 and 8, below the control-allowed and mode pairs at rows 3 to 6.
        gridBagConstraints.gridy = 7;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(4, 2, 0, 0);
        fpsPanel.add(fpsLabel, gridBagConstraints);

        fpsView.setFont(this.getFont());
        fpsView.setText(org.openide.util.NbBundle.getMessage(LayerAdvancedPanel.class, "LayerAdvancedPanel.fpsView.text")); // NOI18N
        fpsView.setPreferredSize(ValueViewUtils.getDefaultPreferredSizeForViewLabel(this.getFont()));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 8;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 2, 0, 0);
        fpsPanel.add(fpsView, gridBagConstraints);

        fpsControlAllowedLabel.setFont(this.getFont());
        org.openide.awt.Mnemonics.setLocalizedText(fpsControlAllowedLabel, org.openide.util.NbBundle.getMessage(LayerAdvancedPanel.class, "LayerAdvancedPanel.fpsControlAllowedLabel.text")); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(4, 2, 0, 0);
        fpsPanel.add(fpsControlAllowedLabel, gridBagConstraints);

        fpsControlAllowedView.setFont(this.getFont());
        fpsControlAllowedView.setText(org.openide.util.NbBundle.getMessage(LayerAdvancedPanel.class, "LayerAdvancedPanel.fpsControlAllowedView.text")); // NOI18N
        fpsControlAllowedView.setPreferredSize(ValueViewUtils.getDefaultPreferredSizeForViewLabel(this.getFont()));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 2, 0, 0);
        fpsPanel.add(fpsControlAllowedView, gridBagConstraints);

        fpsModeLabel.setFont(this.getFont());
        org.openide.awt.Mnemonics.setLocalizedText(fpsModeLabel, org.openide.util.NbBundle.getMessage(LayerAdvancedPanel.class, "LayerAdvancedPanel.fpsModeLabel.text")); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(4, 2, 0, 0);
        fpsPanel.add(fpsModeLabel, gridBagConstraints);

        fpsModeView.setFont(this.getFont());
        fpsModeView.setText(org.openide.util.NbBundle.getMessage(LayerAdvancedPanel.class, "LayerAdvancedPanel.fpsModeView.text")); // NOI18N
        fpsModeView.setPreferredSize(ValueViewUtils.getDefaultPreferredSizeForViewLabel(this.getFont()));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 2, 0, 0);
        fpsPanel.add(fpsModeView, gridBagConstraints);

        relativeFpsLabel.setFont(this.getFont());
        org.openide.awt.Mnemonics.setLocalizedText(relativeFpsLabel, org.openide.util.NbBundle.getMessage(LayerAdvancedPanel.class, "LayerAdvancedPanel.relativeFpsLabel.text")); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        // Relative fps sits at rows 9 and 10, after the fps pair.
        gridBagConstraints.gridy = 9;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(4, 2, 0, 0);
        fpsPanel.add(relativeFpsLabel, gridBagConstraints);

        relativeFpsView.setFont(this.getFont());
        relativeFpsView.setText(org.openide.util.NbBundle.getMessage(LayerAdvancedPanel.class, "LayerAdvancedPanel.relativeFpsView.text")); // NOI18N
        relativeFpsView.setPreferredSize(ValueViewUtils.getDefaultPreferredSizeForViewLabel(this.getFont()));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 10;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 2, 0, 0);
        fpsPanel.add(relativeFpsView, gridBagConstraints);

        frameblendModeLabel.setFont(this.getFont());
        org.openide.awt.Mnemonics.setLocalizedText(frameblendModeLabel, org.openide.util.NbBundle.getMessage(LayerAdvancedPanel.class, "LayerAdvancedPanel.frameblendModeLabel.text")); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        // The frame-blending mode pair is last, at rows 11 and 12, and is bound to the
        // frame-blending path rather than the time path.
        gridBagConstraints.gridy = 11;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(4, 2, 0, 0);
        fpsPanel.add(frameblendModeLabel, gridBagConstraints);

        frameblendModeView.setFont(this.getFont());
        frameblendModeView.setText(org.openide.util.NbBundle.getMessage(LayerAdvancedPanel.class, "LayerAdvancedPanel.frameblendModeView.text")); // NOI18N
        frameblendModeView.setPreferredSize(ValueViewUtils.getDefaultPreferredSizeForViewLabel(this.getFont()));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 12;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 2, 0, 0);
        fpsPanel.add(frameblendModeView, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        // The fps column goes right of the separator at x 2, anchored top-left like the sync
        // column.
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        add(fpsPanel, gridBagConstraints);
    }// </editor-fold>//GEN-END:initComponents


    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JPanel buttonPanel;
    /**
     * Form fields assigned only in initComponents. The six view labels are the binder's components
     * when a binder was given, and plain labels otherwise.
     */
    private JLabel effectiveFpsLabel;
    private JLabel effectiveFpsView;
    private Box.Filler filler3;
    private JLabel fpsControlAllowedLabel;
    private JLabel fpsControlAllowedView;
    private JLabel fpsLabel;
    private JLabel fpsModeLabel;
    private JLabel fpsModeView;
    private JPanel fpsPanel;
    private JLabel fpsView;
    private JLabel frameblendModeLabel;
    private JLabel frameblendModeView;
    private JSeparator jSeparator1;
    private JPanel layerSyncButtonPanel;
    private JScrollPane layerSyncScrollPane;
    /**
     * Holds the HTML sync summary; updateSyncView replaces its entire text each time.
     */
    private JTextPane layerSyncTextPane;
    private JLabel layerSyncTitle;
    private JLabel relativeFpsLabel;
    private JLabel relativeFpsView;
    private JButton resetFpsButton;
    /**
     * Button bound to syncResetAction, shown at the top of the sync column.
     */
    private JButton resetFpsButton1;
    private JPanel syncPanel;
    /**
     * Opens the change-sync dialog; its listener is only added when a layer control exists, so
     * otherwise clicking it does nothing.
     */
    private JButton syncSelectedButton;
    // End of variables declaration//GEN-END:variables
}
