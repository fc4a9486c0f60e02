/*
 * Swing panel that shows and edits the playback of one timecode generator, taken from the
 * project's TcgControl by generator index. The constructor builds the components and wires Enter
 * keys and buttons to request methods. Those methods check the typed timecodes locally and then
 * pass them to the playback. Changes coming back from the playback arrive through one property
 * listener, which refreshes the readout, the sync label and the enabled state of the controls.
 * While the playback is synced to a source, its local transport and settings controls are disabled
 * or hidden. The panel's lookup holds the playback for the context-aware play, pause, stop and
 * sync actions. destroy() must be called to take the playback out of that lookup and detach the
 * listener.
 */
package com.ixvitix.commander.core.sync.tcg;

import com.ixvitix.api.paths.value.TcgEndAction;
import com.ixvitix.api.selection.Selection;
import com.ixvitix.api.selection.TcgEndActionSelection;
import com.ixvitix.api.timecode.Timecode;
import com.ixvitix.api.validation.SimpleValueValidationErrors;
import com.ixvitix.commander.common.configuration.FontConfiguration;
import com.ixvitix.commander.common.utils.DialogType;
import com.ixvitix.commander.common.utils.DialogUtils;
import com.ixvitix.commander.common.utils.InstanceContentFactory;
import com.ixvitix.commander.core.component.ResizeBorder;
import com.ixvitix.commander.core.component.TimecodePanel;
import com.ixvitix.commander.core.project.Project;
import com.ixvitix.commander.core.util.NoPressArmOnAltButtonModel;
import com.ixvitix.commander.core.valueview.dropdown.DropDownSelectionLongViewFactory;
import com.ixvitix.commander.core.valueview.selection.SelectionValueView;

import java.awt.Dimension;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JPanel;

import org.apache.commons.lang3.StringUtils;
import org.openide.util.ContextAwareAction;
import org.openide.util.ImageUtilities;
import org.openide.util.Lookup;
import org.openide.util.lookup.AbstractLookup;
import org.openide.util.lookup.InstanceContent;
import org.openide.util.lookup.ProxyLookup;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implements Lookup.Provider so that the actions built in initComponents can be bound to this
 * panel's lookup, and through it to this panel's playback.
 */
public class TcgPlaybackPanel extends JPanel implements Lookup.Provider {

    private static final long serialVersionUID = 1L;
    private static final Logger log = LoggerFactory.getLogger(TcgPlaybackPanel.class);
    // Properties
    private final Project project;
    /**
     * Passed once to TcgControl.getTcgPlayback in the constructor to choose which generator's
     * playback the panel controls.
     */
    private final int generatorIndex;
    /**
     * Source of all displayed state and target of every request made from this panel. It stays in
     * instanceContent from construction until destroy().
     */
    private final TcgPlayback playback;
    private final TcgControl tcgControl;
    /**
     * Kept as a field so that destroy() removes the same listener instance that the constructor
     * registered.
     */
    private final PropertyChangeListener playbackListener;
    // Lookup stuff
    private final InstanceContent instanceContent;
    /**
     * Combined lookup: this panel's own content, holding the playback, is queried before the
     * project's lookup.
     */
    private final Lookup lookup;
    // Views
    private final DropDownSelectionLongViewFactory endActionDraggerFactory;
    /**
     * Must exist before initComponents runs, because initComponents unwraps this view's Swing
     * component to create endActionView.
     */
    final SelectionValueView<Long> endActionSelectionView;
    /**
     * Shown beside the sync label only while the playback is synced; updateSyncLabel clears it
     * otherwise.
     */
    private static final Icon infoIcon = ImageUtilities.loadImageIcon("com/ixvitix/commander/core/icon/info.png", false);

    public TcgPlaybackPanel(Project project, int generatorIndex) {
        this.project = project;
        this.generatorIndex = generatorIndex;
        this.tcgControl = project.getTcgControl();
        // Both lookups rely on the project: the TcgControl comes from the project, and the
        // playback comes from the control by index. No null checks are done here.
        this.playback = tcgControl.getTcgPlayback(generatorIndex);
        this.endActionDraggerFactory = new DropDownSelectionLongViewFactory();
        // The raw cast to Selection lets the end-action selection be set on the factory of Long
        // views. The view then holds end actions as long ids, which requestEndAction and
        // updateEndAction convert to and from TcgEndAction.
        this.endActionDraggerFactory.setSelection((Selection) TcgEndActionSelection.getInstance());
        // The view is created before instanceContent and initComponents because the generated
        // layout code casts its component into a field.
        this.endActionSelectionView = endActionDraggerFactory.createView(null);
        this.instanceContent = InstanceContentFactory.createEdtInstanceContent();
        // Order matters for lookups that return the first match: this panel's own content answers
        // before the project lookup does.
        this.lookup = new ProxyLookup(new Lookup[]{
            new AbstractLookup(instanceContent),
            project.getLookup(),
        });
        // The playback is added before initComponents creates context-aware actions from
        // getLookup(). Those actions can then find it in the lookup.
        this.instanceContent.add(playback);

        // initComponents must run after endActionSelectionView exists and before the following
        // lines, all of which use the fields it assigns.
        initComponents();
        // The sync button stays enabled whatever the sync state, unlike play, pause and stop,
        // which updateButtons disables while synced.
        syncButton.setEnabled(true); // Always enabled for TCG
        // Caps the buttons panel at its preferred size so the layout does not stretch the
        // transport buttons.
        buttonsPanel.setMaximumSize(buttonsPanel.getPreferredSize());
        // The in and out panels start at zero with sign input hidden. updateInpoint and
        // updateOutpoint overwrite the zero with the playback's values whenever the playback is
        // not synced.
        inTimecodePanel.setSignInputVisible(false);
        inTimecodePanel.setTimecode(Timecode.ZERO);
        outTimecodePanel.setSignInputVisible(false);
        outTimecodePanel.setTimecode(Timecode.ZERO);
        seekTimecodePanel.setSignInputVisible(false);
        // The seek field starts empty. Applying a seek with nothing typed ends in requestSeek's
        // "Invalid time" branch when the panel returns null without errors.
        seekTimecodePanel.clear();
        // Pressing Enter in the in panel takes the same path as the Set In button, so both routes
        // get the same checks.
        inTimecodePanel.addPropertyChangeListener((PropertyChangeEvent evt) -> {
            if (TimecodePanel.PROPERTY_ENTER_KEY.equals(evt.getPropertyName())) { // NOI18N
                requestInpoint();
            }
        });
        // Enter in the out panel takes the same path as the Set Out button.
        outTimecodePanel.addPropertyChangeListener((PropertyChangeEvent evt) -> {
            if (TimecodePanel.PROPERTY_ENTER_KEY.equals(evt.getPropertyName())) { // NOI18N
                requestOutpoint();
            }
        });

        // If no FontConfiguration is registered in the default lookup, the timecode readout keeps
        // its default font and only an error is logged. The panel still works.
        FontConfiguration fontConfiguration = Lookup.getDefault().lookup(FontConfiguration.class);
        if (fontConfiguration != null) {
            timecodeLabel.setFont(fontConfiguration.getLargeMonospaceFont());
        } else {
            log.error("Implementation error! Unable to acquire font configuration."); // NOI18N
        }

        // Property listeners
        this.playbackListener = (PropertyChangeEvent evt) -> {
            if ("sourceSyncItem".equals(evt.getPropertyName())) {
                updateSyncLabel();
                updateButtons();
                updateInpoint();
                updateOutpoint();
                updateEndAction();
                updateSettingsPanelVisiblity();
                // The event here carries the sync item, not a timecode, so the readout is
                // refreshed from the playback's current sync timecode.
                updateTimecode(playback.getSyncTimecode());
            } else if ("syncTimecode".equals(evt.getPropertyName())) {
                // For "syncTimecode" events the new value itself is shown, cast to Timecode. A
                // value of another type would throw ClassCastException.
                updateTimecode((Timecode) evt.getNewValue());
            } else if ("controlIn".equals(evt.getPropertyName())) {
                updateInpoint();
            } else if ("controlOut".equals(evt.getPropertyName())) {
                updateOutpoint();
            } else if ("endAction".equals(evt.getPropertyName())) {
                updateEndAction();
            }
        };
        // The listener is attached once here and detached only in destroy(). Until then the
        // playback holds a reference to this panel.
        playback.addPropertyChangeListener(playbackListener);

        // Update view
        updateSyncLabel();
        updateButtons();
        updateTimecode(playback.getSyncTimecode());
        updateInpoint();
        updateOutpoint();
        updateEndAction();
        updateSettingsPanelVisiblity();
        ResizeBorder.create(TcgPlaybackPanel.this, true, true, false);
    }

    @Override
    public Lookup getLookup() {
        // Returns the ProxyLookup built in the constructor, which contains the playback first and
        // then everything in the project lookup.
        return lookup;
    }

    /**
     * Validates the in panel's text, reporting parse errors joined by ", " or a null value in a
     * dialog. It then checks the result against the out panel before handing it to the playback.
     * Example: in 00:00:10 with out 00:00:05 gives 10 s < 5 s reversed, so the ordering error is
     * shown and nothing is sent.
     */
    private void requestInpoint() {
        SimpleValueValidationErrors errors = new SimpleValueValidationErrors();
        Timecode in = inTimecodePanel.getTimecode(errors);
        if (errors.hasErrors()) {
            DialogUtils.notify("Invalid inpoint: " + StringUtils.join(errors.getErrors(), ", "), DialogType.ERROR);
            return;
        } else if (in == null) {
            DialogUtils.notify("Invalid inpoint value", DialogType.ERROR);
            return;
        }

        // The same errors object is passed again, but it is not checked afterwards. Only a
        // non-null out value takes part in the ordering test, and equal in and out values pass
        // because the comparison is strictly less-than.
        final Timecode out = outTimecodePanel.getTimecode(errors);
        if (out != null && out.getNanoseconds() < in.getNanoseconds()) {
            DialogUtils.notify("Inpoint cannot be larger than outpoint", DialogType.ERROR);
            return;
        }

        try {
            // formatTimecode runs only if requestControlIn returns normally. On an exception the
            // user's text is left as typed so it can be corrected.
            playback.requestControlIn(in);
            // Normalize time view
            inTimecodePanel.formatTimecode();
        } catch (IllegalArgumentException ex) {
            // range[0] and range[1] are treated as inclusive lower and upper bounds. Example: a
            // range of 0 s to 60 s with in at 75 s gives 75 s > 60 s, so the dialog names both
            // bounds formatted by the playback. A value inside the range means the exception had
            // another cause, so it is logged with a generic dialog.
            final Timecode[] range = playback.getControlInRange();
            final long nanoseconds = in.getNanoseconds();
            if (nanoseconds < range[0].getNanoseconds()
                    || nanoseconds > range[1].getNanoseconds()) {
                // Value wasn't within range, notify user
                DialogUtils.notify("Value is not within permitted range ("
                        + playback.formatTime(range[0]) + " to " + playback.formatTime(range[1]) + ")",
                        DialogType.ERROR);
            } else {
                // Else this should never happen
                log.error("Unexpected IllegalArgumentException when setting TCG inpoint", ex);
                DialogUtils.notify("Invalid inpoint value", DialogType.ERROR);
            }
        }
    }

    /**
     * Mirror of requestInpoint for the out point: parse, reject null, check that it is not below a
     * non-null in value, then request it from the playback and explain any
     * IllegalArgumentException using getControlOutRange.
     */
    private void requestOutpoint() {
        SimpleValueValidationErrors errors = new SimpleValueValidationErrors();
        Timecode out = outTimecodePanel.getTimecode(errors);
        if (errors.hasErrors()) {
            DialogUtils.notify("Invalid outpoint: " + StringUtils.join(errors.getErrors(), ", "), DialogType.ERROR);
            return;
        } else if (out == null) {
            DialogUtils.notify("Invalid outpoint value", DialogType.ERROR);
            return;
        }

        final Timecode in = inTimecodePanel.getTimecode(errors);
        // Errors from re-parsing the in panel are not looked at. Example: out 00:00:20 with in
        // 00:00:20 passes, while out 00:00:19 is rejected with the smaller-than-inpoint message.
        if (in != null && out.getNanoseconds() < in.getNanoseconds()) {
            DialogUtils.notify("Outpoint cannot be smaller than inpoint", DialogType.ERROR);
            return;
        }

        try {
            // Only a successful request normalises the displayed text. A thrown value keeps the
            // panel showing what the user typed.
            playback.requestControlOut(out);
            // Normalize time view
            outTimecodePanel.formatTimecode();
        } catch (IllegalArgumentException ex) {
            // Same inclusive bounds test as for the in point, using the out-point range instead.
            final Timecode[] range = playback.getControlOutRange();
            final long nanoseconds = out.getNanoseconds();
            if (nanoseconds < range[0].getNanoseconds()
                    || nanoseconds > range[1].getNanoseconds()) {
                // Value wasn't within range, notify user
                DialogUtils.notify("Value is not within permitted range ("
                        + playback.formatTime(range[0]) + " to " + playback.formatTime(range[1]) + ")",
                        DialogType.ERROR);
            } else {
                // Else this should never happen
                log.error("Unexpected IllegalArgumentException when setting TCG outpoint", ex);
                DialogUtils.notify("Outpoint is not within permitted value range", DialogType.ERROR);
            }
        }
    }

    /**
     * The selected long id is turned into a TcgEndAction and requested from the playback. An
     * IllegalArgumentException from either step is only logged, so the user sees no dialog and the
     * view keeps its selection.
     */
    private void requestEndAction() {
        try {
            final TcgEndAction endAction = TcgEndAction.valueOf(endActionSelectionView.getValue());
            playback.requestEndAction(endAction);
        } catch (IllegalArgumentException ex) {
            log.error("Unknown item: " + ex.getLocalizedMessage()); // NOI18N
        }
    }

    /**
     * Rejects parse errors and empty input, then refuses any time after the playback's stored
     * outpoint, not the text in the out panel. Example: outpoint 30 s allows a seek to exactly 30
     * s but rejects 31 s. No lower bound is checked here.
     */
    private void requestSeek() {
        SimpleValueValidationErrors errors = new SimpleValueValidationErrors();
        Timecode seekTo = seekTimecodePanel.getTimecode(errors);
        if (errors.hasErrors()) {
            DialogUtils.notify("Invalid time: " + StringUtils.join(errors.getErrors(), ", "), DialogType.ERROR);
            return;
        } else if (seekTo == null) {
            DialogUtils.notify("Invalid time ", DialogType.ERROR);
            return;
        } else if (seekTo.getNanoseconds() > playback.getOutpoint().getNanoseconds()) {
            DialogUtils.notify("Cannot seek past outpoint", DialogType.ERROR);
            return;
        }
        // The seek panel is reformatted only after the seek has been requested.
        playback.seek(seekTo);
        // Format timecode
        seekTimecodePanel.formatTimecode();
    }

    /**
     * Wraps an action found by id so it acts on this panel's lookup. A null action is logged and
     * null is returned, which leaves the button without an action. An action that is not a
     * ContextAwareAction throws ClassCastException at the cast.
     */
    private Action createTcgControlContextAction(Action action) {
        if (action == null) {
            log.error("Implementation error! Null isn't a valid argument"); // NOI18N
            return null;
        }

        final ContextAwareAction contextAwareAction = (ContextAwareAction) action;
        // Each button gets its own instance bound to getLookup(), so play, pause, stop and sync
        // act on this generator's playback rather than on a global selection.
        return contextAwareAction.createContextAwareInstance(getLookup());
    }

    /**
     * While synced, the label shows the source sync item's display name with the info icon.
     * Otherwise it shows the not-synced text with no icon.
     */
    private void updateSyncLabel() {
        if (playback.isSynced()) {
            syncLabel.setText(Bundle.SyncedTo(playback.getSourceSyncItem().getDisplayName()));
            syncIconLabel.setIcon(infoIcon);
        } else {
            syncLabel.setText(Bundle.NotSynced());
            syncIconLabel.setIcon(null);
        }
    }

    /**
     * Play, pause and stop are enabled only while the playback is not synced to a source.
     */
    private void updateButtons() {
        final boolean isUnsynced = !playback.isSynced();
        playButton.setEnabled(isUnsynced);
        pauseButton.setEnabled(isUnsynced);
        stopButton.setEnabled(isUnsynced);
    }

    /**
     * The readout text always comes from playback.formatTime, so its format follows the playback
     * rather than this panel.
     */
    private void updateTimecode(Timecode syncTimecode) {
        timecodeLabel.setText(playback.formatTime(syncTimecode));
    }

    /**
     * The in panel and its button are enabled only when not synced. While synced, the panel's text
     * is not refreshed and keeps its last value.
     */
    private void updateInpoint() {
        final boolean nonSynced = !playback.isSynced();
        inTimecodePanel.setEnabled(nonSynced);
        setInButton.setEnabled(nonSynced);
        if (nonSynced) {
            inTimecodePanel.setTimecode(playback.getInpoint());
        }
    }

    /**
     * Same rule as updateInpoint, applied to the out point.
     */
    private void updateOutpoint() {
        final boolean nonSynced = !playback.isSynced();
        outTimecodePanel.setEnabled(nonSynced);
        setOutButton.setEnabled(nonSynced);
        if (nonSynced) {
            outTimecodePanel.setTimecode(playback.getOutpoint());
        }
    }

    /**
     * Enables the end-action view and button only when not synced. The view's selection is set
     * from the playback's end action as its long id, the same form requestEndAction reads back.
     */
    private void updateEndAction() {
        final boolean nonSynced = !playback.isSynced();
        endActionView.setEnabled(nonSynced);
        setEndActionButton.setEnabled(nonSynced);
        if (nonSynced) {
            endActionSelectionView.setValue(playback.getEndAction().getLongId());
        }
    }

    /**
     * Hides the whole settings group, including seek, in, out and end action, while the playback
     * is synced.
     */
    private void updateSettingsPanelVisiblity() {
        final boolean nonSynced = !playback.isSynced();
        settingsPanel.setVisible(nonSynced);
    }

    // Destructor
    public void destroy() {
        instanceContent.remove(playback);
        playback.removePropertyChangeListener(playbackListener);
    }

    /**
     * Reports the panel's preferred size as the playback view size.
     */
    public Dimension getPlaybackViewSize() {
        return getPreferredSize();
    }

    /**
     * Only changes the preferred size; the layout is not revalidated here.
     */
    public void setPlaybackViewSize(Dimension size) {
        this.setPreferredSize(size);
    }

    

    /**
     * Builds the layout top to bottom. The timecode readout and transport buttons sit at row 10,
     * settings at row 30 and the sync group at row 40, with a filler below them taking the spare
     * height.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        timecodePanel = new javax.swing.JPanel();
        timecodeLabel = new javax.swing.JLabel();
        buttonsPanel = new javax.swing.JPanel();
        playButton = new javax.swing.JButton();
        pauseButton = new javax.swing.JButton();
        stopButton = new javax.swing.JButton();
        settingsPanel = new javax.swing.JPanel();
        marginsPanel = new javax.swing.JPanel();
        seekLabel = new javax.swing.JLabel();
        seekTimecodePanel = new com.ixvitix.commander.core.component.TimecodePanel();
        applySeekButton = new javax.swing.JButton();
        inLabel = new javax.swing.JLabel();
        inTimecodePanel = new com.ixvitix.commander.core.component.TimecodePanel();
        setInButton = new javax.swing.JButton();
        outLabel = new javax.swing.JLabel();
        outTimecodePanel = new com.ixvitix.commander.core.component.TimecodePanel();
        setOutButton = new javax.swing.JButton();
        endActionLabel = new javax.swing.JLabel();
        // Unlike the other fields, this label is not created here. It is the selection view's own
        // component, so that view must be a SwingValueView whose component is a JLabel, or this
        // cast throws ClassCastException.
        endActionView = (javax.swing.JLabel)((com.ixvitix.commander.core.valueview.SwingValueView) endActionSelectionView).getJComponent();
        setEndActionButton = new javax.swing.JButton();
        syncPanel = new javax.swing.JPanel();
        syncMarginsPanel = new javax.swing.JPanel();
        syncIconLabel = new javax.swing.JLabel();
        syncLabel = new javax.swing.JLabel();
        syncButton = new javax.swing.JButton();
        // A filler with zero minimum and preferred size and a very large maximum, used as
        // stretchable empty space at the bottom of the panel.
        filler1 = new javax.swing.Box.Filler(new java.awt.Dimension(0, 0), new java.awt.Dimension(0, 0), new java.awt.Dimension(32767, 32767));

        setLayout(new java.awt.GridBagLayout());

        timecodePanel.setLayout(new java.awt.GridBagLayout());

        org.openide.awt.Mnemonics.setLocalizedText(timecodeLabel, org.openide.util.NbBundle.getMessage(TcgPlaybackPanel.class, "TcgPlaybackPanel.timecodeLabel.text")); // NOI18N
        java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridy = 10;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTH;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 4, 0);
        timecodePanel.add(timecodeLabel, gridBagConstraints);

        buttonsPanel.setName(""); // NOI18N
        buttonsPanel.setLayout(new java.awt.GridBagLayout());

        // The play action is looked up by category and id, then rebound to this panel's lookup. If
        // the id is not registered, createTcgControlContextAction logs an error and the button
        // gets a null action.
        playButton.setAction(createTcgControlContextAction(org.openide.awt.Actions.forID("Tcg", "com.ixvitix.commander.core.sync.tcg.PlayTcgAction")));
        org.openide.awt.Mnemonics.setLocalizedText(playButton, org.openide.util.NbBundle.getMessage(TcgPlaybackPanel.class, "TcgPlaybackPanel.playButton.text")); // NOI18N
        playButton.setMargin(new java.awt.Insets(2, 2, 2, 2));
        // Wraps the button's existing model; the pause and stop buttons get the same treatment.
        playButton.setModel(new NoPressArmOnAltButtonModel(playButton.getModel()));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(1, 1, 1, 0);
        buttonsPanel.add(playButton, gridBagConstraints);

        pauseButton.setAction(createTcgControlContextAction(org.openide.awt.Actions.forID("Tcg", "com.ixvitix.commander.core.sync.tcg.PauseTcgAction")));
        org.openide.awt.Mnemonics.setLocalizedText(pauseButton, org.openide.util.NbBundle.getMessage(TcgPlaybackPanel.class, "TcgPlaybackPanel.pauseButton.text")); // NOI18N
        pauseButton.setMargin(new java.awt.Insets(2, 2, 2, 2));
        pauseButton.setModel(new NoPressArmOnAltButtonModel(pauseButton.getModel()));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(1, 4, 1, 0);
        buttonsPanel.add(pauseButton, gridBagConstraints);

        stopButton.setAction(createTcgControlContextAction(org.openide.awt.Actions.forID("Tcg", "com.ixvitix.commander.core.sync.tcg.StopTcgAction")));
        org.openide.awt.Mnemonics.setLocalizedText(stopButton, org.openide.util.NbBundle.getMessage(TcgPlaybackPanel.class, "TcgPlaybackPanel.stopButton.text")); // NOI18N
        stopButton.setMargin(new java.awt.Insets(2, 2, 2, 2));
        stopButton.setModel(new NoPressArmOnAltButtonModel(stopButton.getModel()));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 4;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(1, 4, 1, 1);
        buttonsPanel.add(stopButton, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 20;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTH;
        gridBagConstraints.weighty = 0.5;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 12, 0);
        timecodePanel.add(buttonsPanel, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 10;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTH;
        gridBagConstraints.weightx = 1.0;
        add(timecodePanel, gridBagConstraints);

        // The titled border uses this panel's font for its title.
        settingsPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(null, org.openide.util.NbBundle.getMessage(TcgPlaybackPanel.class, "TcgPlaybackPanel.settingsPanel.border.title"), javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.DEFAULT_POSITION, getFont())); // NOI18N
        settingsPanel.setMinimumSize(new java.awt.Dimension(20, 20));
        settingsPanel.setLayout(new java.awt.GridBagLayout());

        marginsPanel.setLayout(new java.awt.GridBagLayout());

        org.openide.awt.Mnemonics.setLocalizedText(seekLabel, org.openide.util.NbBundle.getMessage(TcgPlaybackPanel.class, "TcgPlaybackPanel.seekLabel.text")); // NOI18N
        seekLabel.setMinimumSize(new java.awt.Dimension(0, 0));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 5;
        marginsPanel.add(seekLabel, gridBagConstraints);

        seekTimecodePanel.setMinimumSize(new java.awt.Dimension(0, 0));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 4, 0);
        marginsPanel.add(seekTimecodePanel, gridBagConstraints);

        org.openide.awt.Mnemonics.setLocalizedText(applySeekButton, org.openide.util.NbBundle.getMessage(TcgPlaybackPanel.class, "TcgPlaybackPanel.applySeekButton.text")); // NOI18N
        applySeekButton.setMinimumSize(new java.awt.Dimension(0, 0));
        applySeekButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                applySeekButtonActionPerformed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHEAST;
        gridBagConstraints.insets = new java.awt.Insets(0, 4, 0, 0);
        marginsPanel.add(applySeekButton, gridBagConstraints);

        org.openide.awt.Mnemonics.setLocalizedText(inLabel, org.openide.util.NbBundle.getMessage(TcgPlaybackPanel.class, "TcgPlaybackPanel.inLabel.text")); // NOI18N
        inLabel.setMinimumSize(new java.awt.Dimension(0, 0));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 10;
        marginsPanel.add(inLabel, gridBagConstraints);

        inTimecodePanel.setMinimumSize(new java.awt.Dimension(0, 0));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 10;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 4, 0);
        marginsPanel.add(inTimecodePanel, gridBagConstraints);

        org.openide.awt.Mnemonics.setLocalizedText(setInButton, org.openide.util.NbBundle.getMessage(TcgPlaybackPanel.class, "TcgPlaybackPanel.setInButton.text")); // NOI18N
        setInButton.setMinimumSize(new java.awt.Dimension(0, 0));
        setInButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                setInButtonActionPerformed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 10;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHEAST;
        gridBagConstraints.insets = new java.awt.Insets(0, 4, 0, 0);
        marginsPanel.add(setInButton, gridBagConstraints);

        org.openide.awt.Mnemonics.setLocalizedText(outLabel, org.openide.util.NbBundle.getMessage(TcgPlaybackPanel.class, "TcgPlaybackPanel.outLabel.text")); // NOI18N
        outLabel.setMinimumSize(new java.awt.Dimension(0, 0));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 20;
        marginsPanel.add(outLabel, gridBagConstraints);

        outTimecodePanel.setMinimumSize(new java.awt.Dimension(0, 0));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 20;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 4, 0);
        marginsPanel.add(outTimecodePanel, gridBagConstraints);

        org.openide.awt.Mnemonics.setLocalizedText(setOutButton, org.openide.util.NbBundle.getMessage(TcgPlaybackPanel.class, "TcgPlaybackPanel.setOutButton.text")); // NOI18N
        setOutButton.setMinimumSize(new java.awt.Dimension(0, 0));
        setOutButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                setOutButtonActionPerformed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 20;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHEAST;
        gridBagConstraints.insets = new java.awt.Insets(0, 4, 4, 0);
        marginsPanel.add(setOutButton, gridBagConstraints);

        org.openide.awt.Mnemonics.setLocalizedText(endActionLabel, org.openide.util.NbBundle.getMessage(TcgPlaybackPanel.class, "TcgPlaybackPanel.endActionLabel.text")); // NOI18N
        endActionLabel.setMinimumSize(new java.awt.Dimension(0, 0));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 30;
        marginsPanel.add(endActionLabel, gridBagConstraints);

        org.openide.awt.Mnemonics.setLocalizedText(endActionView, "<ea>"); // NOI18N
        endActionView.setMinimumSize(new java.awt.Dimension(0, 0));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 30;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.SOUTHEAST;
        gridBagConstraints.insets = new java.awt.Insets(4, 4, 2, 0);
        marginsPanel.add(endActionView, gridBagConstraints);

        org.openide.awt.Mnemonics.setLocalizedText(setEndActionButton, org.openide.util.NbBundle.getMessage(TcgPlaybackPanel.class, "TcgPlaybackPanel.setEndActionButton.text")); // NOI18N
        setEndActionButton.setMinimumSize(new java.awt.Dimension(0, 0));
        setEndActionButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                setEndActionButtonActionPerformed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 30;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHEAST;
        // This weight gives column 2 the spare width of the settings grid, and the NORTHEAST
        // anchor keeps the button at its right edge.
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(0, 4, 0, 0);
        marginsPanel.add(setEndActionButton, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(2, 2, 2, 2);
        settingsPanel.add(marginsPanel, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 30;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTH;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 4, 0);
        add(settingsPanel, gridBagConstraints);

        syncPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(null, org.openide.util.NbBundle.getMessage(TcgPlaybackPanel.class, "TcgPlaybackPanel.syncPanel.border.title"), javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.DEFAULT_POSITION, getFont())); // NOI18N
        // A fixed minimum size keeps the sync group from shrinking below 148 by 55 pixels.
        syncPanel.setMinimumSize(new java.awt.Dimension(148, 55));
        syncPanel.setLayout(new java.awt.GridBagLayout());

        syncMarginsPanel.setLayout(new java.awt.GridBagLayout());

        org.openide.awt.Mnemonics.setLocalizedText(syncIconLabel, org.openide.util.NbBundle.getMessage(TcgPlaybackPanel.class, "TcgPlaybackPanel.syncIconLabel.text")); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 0, 2);
        syncMarginsPanel.add(syncIconLabel, gridBagConstraints);

        org.openide.awt.Mnemonics.setLocalizedText(syncLabel, org.openide.util.NbBundle.getMessage(TcgPlaybackPanel.class, "TcgPlaybackPanel.syncLabel.text")); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        syncMarginsPanel.add(syncLabel, gridBagConstraints);

        // The sync button uses the select-sync-source action from the Sync category, bound to this
        // panel's lookup like the transport buttons.
        syncButton.setAction(createTcgControlContextAction(org.openide.awt.Actions.forID("Sync", "com.ixvitix.commander.core.sync.SelectSyncSourceAction")));
        org.openide.awt.Mnemonics.setLocalizedText(syncButton, org.openide.util.NbBundle.getMessage(TcgPlaybackPanel.class, "TcgPlaybackPanel.syncButton.text")); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(0, 8, 4, 0);
        syncMarginsPanel.add(syncButton, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(2, 2, 2, 2);
        syncPanel.add(syncMarginsPanel, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 40;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTH;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 4, 0);
        add(syncPanel, gridBagConstraints);

        // With no gridy set, the filler goes below the last row. Its weighty of 1.0 absorbs the
        // leftover height, so the groups above stay packed at the top.
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTH;
        gridBagConstraints.weighty = 1.0;
        add(filler1, gridBagConstraints);
    }// </editor-fold>//GEN-END:initComponents

    /**
     * The Set In button and the Enter key in the in panel both end in requestInpoint.
     */
    private void setInButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_setInButtonActionPerformed
        requestInpoint();
    }//GEN-LAST:event_setInButtonActionPerformed

    /**
     * The Set Out button and the Enter key in the out panel both end in requestOutpoint.
     */
    private void setOutButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_setOutButtonActionPerformed
        requestOutpoint();
    }//GEN-LAST:event_setOutButtonActionPerformed

    /**
     * The end action is applied only when this button is pressed, not when the selection changes.
     */
    private void setEndActionButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_setEndActionButtonActionPerformed
        requestEndAction();
    }//GEN-LAST:event_setEndActionButtonActionPerformed

    /**
     * A seek is applied only by this button; Enter in the seek panel has no listener.
     */
    private void applySeekButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_applySeekButtonActionPerformed
        requestSeek();
    }//GEN-LAST:event_applySeekButtonActionPerformed

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton applySeekButton;
    private javax.swing.JPanel buttonsPanel;
    private javax.swing.JLabel endActionLabel;
    /**
     * Holds the selection view's component, assigned in initComponents, rather than a label
     * created by this class.
     */
    private javax.swing.JLabel endActionView;
    private javax.swing.Box.Filler filler1;
    private javax.swing.JLabel inLabel;
    /**
     * Besides the layout, read by requestOutpoint for its ordering check and refreshed by
     * updateInpoint.
     */
    private com.ixvitix.commander.core.component.TimecodePanel inTimecodePanel;
    private javax.swing.JPanel marginsPanel;
    private javax.swing.JLabel outLabel;
    /**
     * Besides the layout, read by requestInpoint for its ordering check and refreshed by
     * updateOutpoint.
     */
    private com.ixvitix.commander.core.component.TimecodePanel outTimecodePanel;
    private javax.swing.JButton pauseButton;
    private javax.swing.JButton playButton;
    private javax.swing.JLabel seekLabel;
    private com.ixvitix.commander.core.component.TimecodePanel seekTimecodePanel;
    private javax.swing.JButton setEndActionButton;
    private javax.swing.JButton setInButton;
    private javax.swing.JButton setOutButton;
    /**
     * Made visible or hidden by updateSettingsPanelVisiblity according to the sync state.
     */
    private javax.swing.JPanel settingsPanel;
    private javax.swing.JButton stopButton;
    private javax.swing.JButton syncButton;
    private javax.swing.JLabel syncIconLabel;
    private javax.swing.JLabel syncLabel;
    private javax.swing.JPanel syncMarginsPanel;
    private javax.swing.JPanel syncPanel;
    private javax.swing.JLabel timecodeLabel;
    private javax.swing.JPanel timecodePanel;
    // End of variables declaration//GEN-END:variables
}
