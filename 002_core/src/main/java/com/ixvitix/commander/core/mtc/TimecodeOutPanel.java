/*
 * Shows and edits the timecode output settings of the selected sync controls: source, format and
 * offset. When the sync control's selection changes, or any watched attribute changes,
 * selectionChanged reads the leader control's out child, compares each selected control against it
 * to set the multiple*Values flags, and refreshes the labels through a shared
 * TimecodeOffsetFacade. Picking a source in the dropdown writes it to every selected control. The
 * suppressSourceEvent flag keeps that write and the panel's own dropdown updates from feeding back
 * into each other. Listeners are registered in the constructor, and destroy must be called to
 * remove them.
 */
package com.ixvitix.commander.core.mtc;

import com.ixvitix.api.model.control.Control;
import com.ixvitix.api.model.control.ControlAttribute;
import com.ixvitix.api.model.control.event.AttributeValueListener;
import com.ixvitix.api.model.control.path.ControlPath;
import com.ixvitix.api.model.control.path.ControlPathImpl;
import com.ixvitix.api.paths.value.TimecodeFormat;
import com.ixvitix.api.selection.SelectionItem;
import com.ixvitix.api.selection.SimpleSelection;
import com.ixvitix.api.selection.SimpleSelectionItem;
import com.ixvitix.api.server.connection.ClosedServerConnectionException;
import com.ixvitix.api.server.synchronize.SimpleChangeExclusion;
import com.ixvitix.api.util.FormatUtils;
import com.ixvitix.commander.core.configuration.Configuration;
import com.ixvitix.commander.core.project.Project;
import com.ixvitix.commander.core.sync.NetgroupSyncItem;
import com.ixvitix.commander.core.valueview.ValueChangeListener;
import com.ixvitix.commander.core.valueview.ValueViewUtils;
import com.ixvitix.commander.core.valueview.dropdown.DropDownSelectionLongView;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;

import org.openide.awt.Actions;
import org.openide.explorer.ExplorerManager;
import org.openide.explorer.ExplorerUtils;
import org.openide.util.Lookup;
import org.openide.util.NbBundle;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Besides being a panel, it exposes an ExplorerManager and a Lookup that carries its ActionMap, so
 * actions bound in the UI can be found through the lookup when a project is present.
 */
public class TimecodeOutPanel extends JPanel implements ExplorerManager.Provider, Lookup.Provider {

    /**
     * Attribute names read from each control's out child. On netgroup out controls the type
     * attribute may be absent, and selectionChanged handles that case.
     */
    public static final String SOURCE_ATTRIBUTE = "source";
    public static final String OFFSET_ATTRIBUTE = "offset";
    public static final String TYPE_ATTRIBUTE = "type";
    /**
     * Name of the child control that holds the timecode output attributes; it is also the single
     * path handed to the reset action.
     */
    public static final String OUT_CONTROL = "out"; // NOI18N
    private static final long serialVersionUID = 1L;
    private static final Logger log = LoggerFactory.getLogger(TimecodeOutPanel.class);
    /**
     * Fractional frame counts are shown with exactly two decimals, for example 12.5 frames becomes
     * 12.50.
     */
    private final DecimalFormat fractionalFramesFormat = FormatUtils.getDecimalFormat("0.00"); // NOI18N
    /**
     * Seconds equivalent of a fractional frame offset, with up to twelve decimals and no trailing
     * zeros, for example 0.5 stays 0.5.
     */
    private final DecimalFormat fractionalSecondsFormat = FormatUtils.getDecimalFormat("0.############"); // NOI18N
    private final Project project;
    private final ExplorerManager explorerManager;
    private final Lookup lookup;
    /**
     * Obtained lazily from TimecodeOffsetFacade.getInstance() on the first selection change that
     * has a leader. It stays null until then, which is why destroy checks it.
     */
    private TimecodeOffsetFacade offsetFacade;
    private final PropertyChangeListener facadeListener;
    private final Action resetAction;
    private final Action editAction;
    /**
     * Holds only the out path when a project is given and stays empty otherwise; the reset action
     * is built with this list.
     */
    private final List<ControlPath> controlPaths = new ArrayList<>();
    /**
     * Both listeners are kept as fields so destroy can unregister the same instances it
     * registered.
     */
    private final PropertyChangeListener syncControlPcListener;
    private final AttributeValueListener controlAttributeListener;
    private final DropDownSelectionLongView dropdownSourceView;
    private final ValueChangeListener<Long> dropdownValueChangeListener;
    /**
     * To help avoid an endless loop when the source is changed
     */
    private boolean suppressSourceEvent;
    /**
     * Indicates whether the control selection has different source values. Set in
     * {@link #selectionChanged()}.
     */
    private boolean multipleSourceValues;
    /**
     * Indicates whether the control selection has different type values. Set in
     * {@link #selectionChanged()}.
     */
    private boolean multipleTypeValues;
    /**
     * Indicates whether the control selection has different offset values. Set in
     * {@link #selectionChanged()}.
     */
    private boolean multipleOffsetValues;
    /**
     * Components are created in initComponents; sourceView is the dropdown's own component
     * whenever a project exists.
     */
    private JPanel buttonPanel;
    private JButton editTimecodeOffsetButton;
    private JLabel framesLabel;
    private JLabel groupStatusLabel;
    private JLabel hhmmssLabel;
    private JPanel networkGroupPanel;
    private JButton resetButton;
    private JLabel sourceView;
    private JLabel statusLabel;
    private JLabel syncGroupLabel;
    private JLabel syncGroupValueLabel;
    private JLabel timecodeFormatLabel;
    private JLabel timecodeFormatView;
    private JLabel timecodeOffsetFramesView;
    private JLabel timecodeOffsetLabel;
    private JPanel timecodeOffsetPanel;
    private JLabel timecodeOffsetView;
    private JLabel timecodeSourceLabel;
    private JPanel timecodeSourcePanel;

    /**
     * Builds a panel with no project: the lookup is empty, there is no reset action, no source
     * dropdown and no listeners.
     */
    public TimecodeOutPanel() {
        this(null);
    }

    /**
     * Creates new form TimecodeOutPanel.
     */
    public TimecodeOutPanel(Project project) {
        this.project = project;
        SyncControl syncControl;
        if (project != null) {
            // Kept in a local so the listeners below are registered on the same sync control once
            // the components exist.
            syncControl = project.getSyncControl();
        } else {
            syncControl = null;
        }

        explorerManager = new ExplorerManager();
        // Looked up by category and id; setEditingEnabled enables and disables this same action
        // instance.
        editAction = Actions.forID("Mtc", "com.ixvitix.commander.core.mtc.EditTimecode"); // NOI18N

        // Listen for updates from the dropdownSourceView, to pass up
        dropdownValueChangeListener = (ev) -> {
            // Ignores changes the panel makes itself through updateSyncSource, so showing the
            // leader's source is not written back to every selected control.
            if (!suppressSourceEvent) {
                sourceDropdownValueChanged(ev.getNewValue());
            }
        };

        // Without a project the dropdown stays null, and initComponents falls back to a plain
        // label for the source view.
        if (project != null) {
            // Add the actions from the UI to the lookup
            ActionMap actionMap = getActionMap();
            // The lookup exposes the explorer manager's nodes and the panel's ActionMap.
            lookup = ExplorerUtils.createLookup(explorerManager, actionMap);
            int layerCount = project.getLayerControl().getControlCount();
            // The source list is sized once, from the layer and netgroup counts at construction
            // time.
            SourceSelection sourceSelection = new SourceSelection(layerCount, project.getSyncControl().getNetgroupCount());
            // The dropdown starts disabled until selectionChanged finds a leader control.
            dropdownSourceView = new DropDownSelectionLongView(sourceSelection, null, 0L, 0L);
            dropdownSourceView.addValueChangeListener(dropdownValueChangeListener);
            dropdownSourceView.setEnabled(false);

            controlPaths.add(new ControlPathImpl(OUT_CONTROL));

            SimpleChangeExclusion resetExclusion = project.getResetExclusion();
            resetAction = new TimecodeOutResetAction(project.getSyncControl(), controlPaths, resetExclusion);
        } else {
            lookup = Lookup.EMPTY;
            resetAction = null;
            dropdownSourceView = null;
        }

        // Maps facade property names to the label they affect. Both negative and timecodeFormatS
        // refresh the hh:mm:ss offset, timecodeFormatFrames refreshes the frames view, and any
        // other name is ignored.
        facadeListener = (PropertyChangeEvent evt) -> {
            String propertyName = evt.getPropertyName();
            if ("timecodeFormat".equals(propertyName)) { // NOI18N
                updateTimecodeFormat();
            } else if ("negative".equals(propertyName)) { // NOI18N
                updateTimecodeOffsetS();
            } else if ("timecodeFormatS".equals(propertyName)) { // NOI18N
                updateTimecodeOffsetS();
            } else if ("timecodeFormatFrames".equals(propertyName)) { // NOI18N
                updateTimecodeOffsetFrames();
            }
        };

        // Must run after dropdownSourceView, resetAction and editAction are assigned, because the
        // components take the dropdown's component and both actions.
        initComponents();

        // Clears the texts set from the resource bundle in initComponents; selectionChanged fills
        // them for netgroup leaders. The network panel starts hidden until a leader that is not
        // mtc is seen.
        groupStatusLabel.setText("");
        syncGroupValueLabel.setText("");
        setNetworkVisible(false);
        // Any attribute change on the model or the MTC control re-runs selectionChanged. The
        // exception is while sourceDropdownValueChanged is writing sources, which would otherwise
        // cause one full refresh per written control.
        controlAttributeListener = ev -> {
            if (!suppressSourceEvent) {
                selectionChanged();
            }
        };
        // Only the selection property triggers a refresh, and unlike the attribute listener this
        // one is not gated by suppressSourceEvent.
        syncControlPcListener = (PropertyChangeEvent evt) -> {
            if ("selection".equals(evt.getPropertyName())) { // NOI18N
                selectionChanged();
            }
        };

        // Listeners are added only when there is a project; the first selectionChanged call fills
        // the panel from the current selection.
        if (syncControl != null) {
            syncControl.getModel().getEventBroker().addAttributeValueListener(controlAttributeListener);
            syncControl.getMtcControl().getEventBroker().addAttributeValueListener(controlAttributeListener);
            syncControl.addPropertyChangeListener(syncControlPcListener);
            selectionChanged();
        }
    }

    /**
     * Re-reads the leader and the selected controls and refreshes every view. It returns early if
     * the server connection is closed. When there is no leader it only disables the dropdown and
     * leaves the other views showing their last values.
     */
    private void selectionChanged() {
        SyncControl syncControl;
        try {
            syncControl = project.getSyncControl();
        } catch (ClosedServerConnectionException ex) {
            log.warn("ClosedServerConnectionException received while handling trying to handle selection change, disconnect in progress?"); // NOI18N
            return;
        }
        Control leaderControl = syncControl.getLeaderControl();
        if (leaderControl == null) {
            dropdownSourceView.setEnabled(false);
            return;
        }

        // Enables the dropdown only when it is disabled, so it is not re-enabled on every refresh.
        if (!(dropdownSourceView.isEnabled())) {
            dropdownSourceView.setEnabled(true);
        }

        Control leaderOutControl = leaderControl.getChild(OUT_CONTROL);
        Set<Control> selectedControls = syncControl.getSelectedControls();
        // A leader named mtc uses its own type attribute. Any other leader is treated as a
        // netgroup, which also makes the network panel visible.
        boolean mtcLeader = "mtc".equals(leaderControl.getName()); // NOI18N
        setNetworkVisible(!mtcLeader);

        Long leaderSouceValue = (Long) leaderControl.getChild(OUT_CONTROL).getAttribute(SOURCE_ATTRIBUTE).asOfClass(Long.class).getValue();
        // Runs with suppressSourceEvent set, so displaying the leader's source does not write it
        // back out to the selection.
        updateSyncSource(leaderSouceValue);

        // The flags are reset before each comparison, and the update methods below read them to
        // decide whether to add angle brackets.
        multipleSourceValues = false;
        multipleTypeValues = false;
        multipleOffsetValues = false;
        Long leaderTypeValue;
        if (mtcLeader) {
            leaderTypeValue = (Long) leaderControl.getChild(OUT_CONTROL).getAttribute(TYPE_ATTRIBUTE).asOfClass(Long.class).getValue();
            setEditingEnabled(true);
        } else {
            // Netgroups take their format id from the global Configuration rather than from a
            // control attribute.
            leaderTypeValue = (long) Lookup.getDefault().lookup(Configuration.class).getNetgroupTimecodeFormat().getId();
            NetgroupStatus netgroupStatus = NetgroupStatus.getNetgroupStatus(leaderControl);
            groupStatusLabel.setText(netgroupStatus.getStringStatus());

            // Editing stays off while another server manages the leader's netgroup; in every other
            // case, mtc leaders included, it is turned on.
            if (NetgroupStatus.State.MANAGED_BY_OTHER_SERVER == netgroupStatus.getState()) {
                log.info("Leader Control Netgroup is managed by other server, disabling controls"); // NOI18N
                setEditingEnabled(false);
            } else {
                setEditingEnabled(true);
            }
        }
        Long leaderOffsetValue = (Long) leaderControl.getChild(OUT_CONTROL).getAttribute(OFFSET_ATTRIBUTE).asOfClass(Long.class).getValue();
        // Each selected control is compared with the leader, and one mismatch is enough to set a
        // flag. For example, a leader source of 1 and selected sources of 1 and 201 give
        // multipleSourceValues true.
        for (Control selectedControl : selectedControls) {
            Long sourceValue = (Long) selectedControl.getChild(OUT_CONTROL).getAttribute(SOURCE_ATTRIBUTE).asOfClass(Long.class).getValue();
            if (!leaderSouceValue.equals(sourceValue)) {
                multipleSourceValues = true;
            }
            Long offsetValue = (Long) selectedControl.getChild(OUT_CONTROL).getAttribute(OFFSET_ATTRIBUTE).asOfClass(Long.class).getValue();
            if (!leaderOffsetValue.equals(offsetValue)) {
                multipleOffsetValues = true;
            }

            ControlAttribute<?> typeAttribute = selectedControl.getChild(OUT_CONTROL).getAttribute(TYPE_ATTRIBUTE);
            Long typeValue;
            // A missing type attribute marks a netgroup control, so its type comes from
            // Configuration just as the leader's does when it is a netgroup.
            if (typeAttribute == null) {
                // Netgroup
                typeValue = (long) Lookup.getDefault().lookup(Configuration.class).getNetgroupTimecodeFormat().getId();
            } else {
                typeValue = (Long) typeAttribute.asOfClass(Long.class).getValue();
            }
            if (!leaderTypeValue.equals(typeValue)) {
                multipleTypeValues = true;
            }
        }

        dropdownSourceView.setDifferentValues(multipleSourceValues);

        // The first use registers the facade listener and the sync control once. Later calls
        // detach the facade before pointing it at the new leader's out control.
        if (offsetFacade == null) {
            offsetFacade = TimecodeOffsetFacade.getInstance();
            offsetFacade.addPropertyChangeListener(facadeListener);
            offsetFacade.setSyncControl(syncControl);
        } else {
            offsetFacade.detach();
        }

        // The three labels are refreshed only after the flags are computed and the facade holds
        // the new control; after that the facade is attached again.
        offsetFacade.setTimecodeOutControl(leaderOutControl);
        updateTimecodeFormat();
        updateTimecodeOffsetS();
        updateTimecodeOffsetFrames();
        offsetFacade.attach();

        // Sync group text is refreshed only for netgroup leaders; for mtc leaders the panel is
        // hidden and keeps its last text.
        if (!mtcLeader) {
            updateSyncGroupValue(leaderControl);
        }
    }

    /**
     * Writes the chosen source id to the out control of every selected control. The leader check
     * only serves as an early exit, and the leader's own value is written only if the leader is
     * part of the selection.
     */
    private void sourceDropdownValueChanged(Long newValue) {
        SyncControl syncControl;
        try {
            syncControl = project.getSyncControl();
        } catch (ClosedServerConnectionException ex) {
            log.warn("ClosedServerConnectionException received while handling trying to handle source dropdown value change, disconnect in progress?"); // NOI18N
            return;
        }
        Control leaderControl = syncControl.getLeaderControl();
        if (leaderControl == null) {
            return;
        }
        Set<Control> selectedControls = syncControl.getSelectedControls();

        // The flag is held for the whole loop and cleared in finally even if a write throws, so
        // attribute events are blocked only during the writes.
        suppressSourceEvent = true;
        try {
            for (Control control : selectedControls) {
                control.getChild(OUT_CONTROL).getAttribute(SOURCE_ATTRIBUTE).asOfClass(Long.class).setValue(newValue);
            }
        } finally {
            suppressSourceEvent = false;
        }

    }

    /**
     * Reads the sync_group string from the leader's info child. If the child or the attribute is
     * missing, it logs a warning and leaves the label unchanged.
     */
    private void updateSyncGroupValue(Control leaderControl) {
        Control infoControl = leaderControl.getChild("info"); // NOI18N

        if (infoControl == null) {
            log.warn("Unable to get info attribute. "); // NOI18N
            return;
        }

        ControlAttribute<String> attribute = infoControl.getAttribute("sync_group", String.class); // NOI18N
        if (attribute == null) {
            log.warn("Unable to get sync group attribute"); // NOI18N
        } else {
            syncGroupValueLabel.setText(attribute.getValue());
        }
    }

    /**
     * Sets the dropdown without triggering sourceDropdownValueChanged; the finally block clears
     * the flag even if setValue throws.
     */
    private void updateSyncSource(Long syncSource) {
        suppressSourceEvent = true;
        try {
            dropdownSourceView.setValue(syncSource);
        } finally {
            suppressSourceEvent = false;
        }
    }

    /**
     * Shows the facade's format description, wrapped as <description> when the selected controls
     * have different types.
     */
    private void updateTimecodeFormat() {
        TimecodeFormat timecodeFormat = offsetFacade.getTimecodeFormat();
        if (multipleTypeValues) {
            timecodeFormatView.setText("<" + timecodeFormat.getDefaultDescription() + ">"); // NOI18N
        } else {
            timecodeFormatView.setText(timecodeFormat.getDefaultDescription());
        }
    }

    /**
     * Builds the hh:mm:ss offset with a minus sign when the facade reports negative, a plus sign
     * for a positive offset and no sign for zero. For example, 90 seconds that are not negative
     * give "+" followed by the formatted 90 seconds, and the text is wrapped in angle brackets
     * when offsets differ.
     */
    private void updateTimecodeOffsetS() {
        long timecodeOffsetS = offsetFacade.getTimecodeOffsetS();
        boolean negative = offsetFacade.isNegative();
        String text = (negative ? "-" : (timecodeOffsetS > 0 ? "+" : "")) + FormatUtils.formatTimecodeFromSeconds(timecodeOffsetS); // NOI18N
        if (multipleOffsetValues) {
            timecodeOffsetView.setText("<" + text + ">"); // NOI18N
        } else {
            timecodeOffsetView.setText(text);
        }
    }

    /**
     * Whole-frame offsets show as a plain number of at least two digits, with no tooltip.
     * Otherwise the view shows the frames in red with a tilde and the seconds in smaller text:
     * 12.5 frames and 0.5 s give ~12.50 (0.5 s), plus a tooltip saying the value is not a round
     * frame count.
     */
    private void updateTimecodeOffsetFrames() {
        final String text;
        String toolTipText;
        if (offsetFacade.isWholeFramesOnly()) {
            int wholeFrames = offsetFacade.getTimecodeOffsetWholeFrames();
            text = FormatUtils.formatWithAtLeastTwoDigits(wholeFrames, false, false);
            toolTipText = null;
        } else {
            double frames = offsetFacade.getTimecodeOffsetFrames();
            String stringFrames = fractionalFramesFormat.format(frames);
            double framesS = offsetFacade.getTimecodeOffsetFramesS();
            String stringFramesS = fractionalSecondsFormat.format(framesS);
            text = "<html><font color=\"red\">~" + stringFrames + "</font>" // NOI18N
                    + "<font size=\"2\" color=\"black\"> (" + stringFramesS + " s)</font></html>"; // NOI18N
            toolTipText = "Value does not correspond to a round number of frames in this format"; // NOI18N
        }
        // The angle brackets wrap the whole text, inside any HTML markup, to mark differing
        // offsets across the selection.
        if (multipleOffsetValues) {
            // substring(6, length - 7) strips the 6-character <html> and the 7-character </html>.
            // The brackets go in as &lt; and &gt; so the HTML renderer shows them instead of
            // reading them as tags.
            timecodeOffsetFramesView.setText(text.startsWith("<html>") // NOI18N
                    ? "<html>&lt;" + text.substring(6, text.length() - 7) + "&gt;</html>" // NOI18N
                    : "<" + text + ">"); // NOI18N
        } else {
            timecodeOffsetFramesView.setText(text);
        }
        // Setting null clears any tooltip left over from an earlier fractional value.
        timecodeOffsetFramesView.setToolTipText(toolTipText);
    }

    /**
     * Toggles only the dropdown and the edit action; the reset action keeps its own state.
     */
    public void setEditingEnabled(final boolean enabled) {
        dropdownSourceView.setEnabled(enabled);
        editAction.setEnabled(enabled);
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
     * Unregisters every listener added in the constructor, plus the facade listener. The dropdown
     * and facade listeners are removed first, so they are removed even when getSyncControl throws
     * during a disconnect; that exception is caught and logged.
     */
    public void destroy() {
        log.debug("Destroy(), removing listeners"); // NOI18N
        dropdownSourceView.removeValueChangeListener(dropdownValueChangeListener);

        if (offsetFacade != null) {
            offsetFacade.removePropertyChangeListener(facadeListener);
        }

        try {
            SyncControl syncControl = project.getSyncControl();
            syncControl.getModel().getEventBroker().removeAttributeValueListener(controlAttributeListener);
            syncControl.getMtcControl().getEventBroker().removeAttributeValueListener(controlAttributeListener);
            syncControl.removePropertyChangeListener(syncControlPcListener);
        } catch (ClosedServerConnectionException ex) {
            log.warn("ClosedServerConnectionException during destroy, disconnect in progress?"); // NOI18N
        }
    }

    /**
     * Dropdown items for the source attribute: 0 is OFF, ids 1 to layerCount are layers, and
     * netgroups use ids from 201 upward.
     */
    private static class SourceSelection extends SimpleSelection<Long> {

        public SourceSelection(int layerCount, int netgroupCount) {
            super(getSourcesModes(layerCount, netgroupCount));
        }

        /**
         * For example, 3 layers and 2 netgroups give ids 0, 1, 2, 3, 201 and 202; with both counts
         * zero only OFF remains.
         */
        private static List<SelectionItem<Long>> getSourcesModes(int layerCount, int netgroupCount) {
            List<SelectionItem<Long>> sources = new ArrayList<>();
            sources.add(new SimpleSelectionItem(0L, "OFF", "OFF")); // NOI18N
            for (int i = 1; i <= layerCount; i++) {
                long layerNumber = i;
                sources.add(new SimpleSelectionItem(layerNumber, "LAYER" + layerNumber, new StringBuilder().append("Layer ").append(layerNumber).toString())); // NOI18N
            }
            // Netgroups
            int lastNetgroupId = 201 + netgroupCount;
            // lastNetgroupId is exclusive, so exactly netgroupCount ids are created. The number
            // shown to the user comes from NetgroupSyncItem rather than from the loop index.
            for (int networkItemId = 201; networkItemId < lastNetgroupId; networkItemId++) {
                long syncId = networkItemId;
                long number = NetgroupSyncItem.itemIdToNetworkNumber(networkItemId);
                sources.add(new SimpleSelectionItem(syncId, "NETGROUP" + number, new StringBuilder().append("Netgroup ").append(number).toString())); // NOI18N
            }
            return sources;
        }

    }

    /**
     * Sets network group panel visibility
     *
     * @param groupStatusVisible
     */
    private void setNetworkVisible(boolean groupStatusVisible) {
        networkGroupPanel.setVisible(groupStatusVisible);
    }

     /**
     * This method is called from within the constructor to initialize the form.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        // <editor-fold defaultstate="collapsed" desc="Generated Code">
        buttonPanel = new JPanel();
        resetButton = new JButton();
        networkGroupPanel = new JPanel();
        syncGroupLabel = new JLabel();
        syncGroupValueLabel = new JLabel();
        statusLabel = new JLabel();
        groupStatusLabel = new JLabel();
        timecodeSourcePanel = new JPanel();
        timecodeSourceLabel = new JLabel();
        // The source view is the dropdown's own component when there is one, used here as a label.
        // This relies on getJComponent() returning a JLabel.
        sourceView = dropdownSourceView != null ? (JLabel) dropdownSourceView.getJComponent() : new JLabel();
        timecodeOffsetPanel = new JPanel();
        timecodeFormatLabel = new JLabel();
        timecodeFormatView = new JLabel();
        timecodeOffsetLabel = new JLabel();
        hhmmssLabel = new JLabel();
        framesLabel = new JLabel();
        timecodeOffsetView = new JLabel();
        timecodeOffsetFramesView = new JLabel();
        editTimecodeOffsetButton = new JButton();

        // The panel stacks four sections in column 0: the reset button row, the network group
        // panel, the source row and the offset panel. Each section fills horizontally.
        setLayout(new GridBagLayout());

        buttonPanel.setFocusable(false);
        buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.LINE_AXIS));

        // With no project resetAction is null, so the button gets no action.
        resetButton.setAction(resetAction);
        resetButton.setHorizontalAlignment(SwingConstants.LEFT);
        resetButton.setMargin(new Insets(2, 4, 2, 4));
        buttonPanel.add(resetButton);

        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(0, 0, 10, 0);
        add(buttonPanel, gridBagConstraints);

        networkGroupPanel.setLayout(new GridBagLayout());

        // The network panel places the sync group name at gridy 1 and the group status at gridy 2,
        // with captions on the west side and values on the east.
        syncGroupLabel.setFont(getFont());
        org.openide.awt.Mnemonics.setLocalizedText(syncGroupLabel, NbBundle.getMessage(TimecodeOutPanel.class, "TimecodeOutPanel.syncGroupLabel.text")); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 1.0;
        networkGroupPanel.add(syncGroupLabel, gridBagConstraints);

        syncGroupValueLabel.setFont(getFont());
        org.openide.awt.Mnemonics.setLocalizedText(syncGroupValueLabel, NbBundle.getMessage(TimecodeOutPanel.class, "TimecodeOutPanel.syncGroupValueLabel.text")); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        networkGroupPanel.add(syncGroupValueLabel, gridBagConstraints);

        statusLabel.setFont(getFont());
        org.openide.awt.Mnemonics.setLocalizedText(statusLabel, NbBundle.getMessage(TimecodeOutPanel.class, "TimecodeOutPanel.statusLabel.text")); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(4, 0, 0, 0);
        networkGroupPanel.add(statusLabel, gridBagConstraints);

        groupStatusLabel.setFont(getFont());
        org.openide.awt.Mnemonics.setLocalizedText(groupStatusLabel, NbBundle.getMessage(TimecodeOutPanel.class, "TimecodeOutPanel.groupStatusLabel.text")); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(4, 0, 0, 0);
        networkGroupPanel.add(groupStatusLabel, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(0, 0, 8, 0);
        add(networkGroupPanel, gridBagConstraints);

        timecodeSourcePanel.setLayout(new GridBagLayout());

        timecodeSourceLabel.setFont(getFont());
        org.openide.awt.Mnemonics.setLocalizedText(timecodeSourceLabel, NbBundle.getMessage(TimecodeOutPanel.class, "TimecodeOutPanel.timecodeSourceLabel.text")); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 1.0;
        timecodeSourcePanel.add(timecodeSourceLabel, gridBagConstraints);

        sourceView.setFont(getFont());
        org.openide.awt.Mnemonics.setLocalizedText(sourceView, NbBundle.getMessage(TimecodeOutPanel.class, "TimecodeOutPanel.sourceView.text")); // NOI18N
        // Only the height follows the font; the width is fixed at 90.
        sourceView.setPreferredSize(ValueViewUtils.getDefaultPreferredSizeForViewLabelHeightOnly(getFont(), 90));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        timecodeSourcePanel.add(sourceView, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(8, 0, 0, 0);
        add(timecodeSourcePanel, gridBagConstraints);

        timecodeOffsetPanel.setLayout(new GridBagLayout());

        timecodeFormatLabel.setFont(getFont());
        org.openide.awt.Mnemonics.setLocalizedText(timecodeFormatLabel, NbBundle.getMessage(TimecodeOutPanel.class, "TimecodeOutPanel.timecodeFormatLabel.text")); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(4, 0, 2, 2);
        timecodeOffsetPanel.add(timecodeFormatLabel, gridBagConstraints);

        // The dark background is painted only because setOpaque(true) is set below, since JLabels
        // are transparent by default.
        timecodeFormatView.setBackground(new Color(47, 47, 47));
        timecodeFormatView.setFont(getFont());
        org.openide.awt.Mnemonics.setLocalizedText(timecodeFormatView, NbBundle.getMessage(TimecodeOutPanel.class, "TimecodeOutPanel.timecodeFormatView.text")); // NOI18N
        timecodeFormatView.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
        timecodeFormatView.setMaximumSize(ValueViewUtils.getDefaultPreferredSizeForViewLabelHeightOnly(getFont(), 200));
        timecodeFormatView.setOpaque(true);
        // Set preferred size to the same as for timecodeOffsetFramesView
        timecodeFormatView.setPreferredSize(ValueViewUtils.getDefaultPreferredSizeForViewLabelHeightOnly(getFont(), 160));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        // Spans both columns so the format line lines up with the offset and frames views beneath
        // it.
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 1.0;
        timecodeOffsetPanel.add(timecodeFormatView, gridBagConstraints);

        timecodeOffsetLabel.setFont(getFont());
        org.openide.awt.Mnemonics.setLocalizedText(timecodeOffsetLabel, NbBundle.getMessage(TimecodeOutPanel.class, "TimecodeOutPanel.timecodeOffsetLabel.text")); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(12, 0, 0, 2);
        timecodeOffsetPanel.add(timecodeOffsetLabel, gridBagConstraints);

        hhmmssLabel.setFont(getFont());
        org.openide.awt.Mnemonics.setLocalizedText(hhmmssLabel, NbBundle.getMessage(TimecodeOutPanel.class, "TimecodeOutPanel.hhmmssLabel.text")); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        // Row 3 holds the hh:mm:ss and frames captions directly above their value views in row 4.
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(4, 0, 0, 0);
        timecodeOffsetPanel.add(hhmmssLabel, gridBagConstraints);

        framesLabel.setFont(getFont());
        framesLabel.setHorizontalAlignment(SwingConstants.LEFT);
        org.openide.awt.Mnemonics.setLocalizedText(framesLabel, NbBundle.getMessage(TimecodeOutPanel.class, "TimecodeOutPanel.framesLabel.text")); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.SOUTHEAST;
        gridBagConstraints.insets = new Insets(0, 4, 0, 0);
        timecodeOffsetPanel.add(framesLabel, gridBagConstraints);

        timecodeOffsetView.setBackground(new Color(47, 47, 47));
        timecodeOffsetView.setFont(getFont());
        org.openide.awt.Mnemonics.setLocalizedText(timecodeOffsetView, NbBundle.getMessage(TimecodeOutPanel.class, "TimecodeOutPanel.timecodeOffsetView.text")); // NOI18N
        timecodeOffsetView.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
        timecodeOffsetView.setOpaque(true);
        timecodeOffsetView.setPreferredSize(ValueViewUtils.getDefaultPreferredSizeForViewLabel(getFont()));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        timecodeOffsetPanel.add(timecodeOffsetView, gridBagConstraints);

        timecodeOffsetFramesView.setBackground(new Color(47, 47, 47));
        timecodeOffsetFramesView.setFont(getFont());
        timecodeOffsetFramesView.setHorizontalAlignment(SwingConstants.LEFT);
        org.openide.awt.Mnemonics.setLocalizedText(timecodeOffsetFramesView, NbBundle.getMessage(TimecodeOutPanel.class, "TimecodeOutPanel.timecodeOffsetFramesView.text")); // NOI18N
        timecodeOffsetFramesView.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
        timecodeOffsetFramesView.setOpaque(true);
        timecodeOffsetFramesView.setPreferredSize(ValueViewUtils.getDefaultPreferredSizeForViewLabelHeightOnly(getFont(), 160));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(0, 4, 0, 0);
        timecodeOffsetPanel.add(timecodeOffsetFramesView, gridBagConstraints);

        // The button takes its text and enabled state from editAction, so setEditingEnabled also
        // enables and disables the button.
        editTimecodeOffsetButton.setAction(editAction);
        editTimecodeOffsetButton.setFont(getFont());
        editTimecodeOffsetButton.setMargin(new Insets(2, 4, 2, 4));
        editTimecodeOffsetButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                editTimecodeOffsetButtonActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(5, 0, 0, 0);
        timecodeOffsetPanel.add(editTimecodeOffsetButton, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(8, 0, 0, 0);
        add(timecodeOffsetPanel, gridBagConstraints);
    }// </editor-fold>//GEN-END:initComponents

    private void editTimecodeOffsetButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_editTimecodeOffsetButtonActionPerformed
    }//GEN-LAST:event_editTimecodeOffsetButtonActionPerformed

}
