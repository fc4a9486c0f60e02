/*
 * Shows and controls the playback position of the leader layer: a slider with a thumb and in/out
 * handles, labels for the in, out, drag, elapsed or remaining time and in/out length, plus
 * play-state icons. Changes from the configuration, the layer control and the current leader
 * playback all lead to updatePositionDisplay and updatePlayStateDisplay. Those write to the
 * widgets through quiet setters, so the slider's own change events are not taken as user input.
 * User drags reach seekSliderStateChanged, which tracks whether the thumb, the in handle or the
 * out handle is moving, previews on every selected layer while the server is paused, and on
 * release applies one seek or in/out change to each selected layer. Around in/out drags, the
 * slider UI's start and end events save and later restore each selected playback's position, and
 * while that preview runs the leader's position events are not shown.
 */
package com.ixvitix.commander.core.component;

import com.ixvitix.api.model.control.Control;
import com.ixvitix.api.model.media.Media;
import com.ixvitix.api.paths.LayerPathBuilder;
import com.ixvitix.api.paths.value.PlayState;
import com.ixvitix.api.timecode.ColonTimecodeFormatter;
import com.ixvitix.api.timecode.Timecode;
import com.ixvitix.api.timecode.TimecodeFactory;
import com.ixvitix.commander.common.configuration.FontConfiguration;
import com.ixvitix.commander.common.identity.IdentityService;
import com.ixvitix.commander.common.laf.IxvitixLafConstants;
import com.ixvitix.commander.common.laf.swing.SeekSlider;
import com.ixvitix.commander.common.laf.swing.SeekSliderUI;
import com.ixvitix.commander.common.utils.GuiUtils;
import com.ixvitix.commander.common.utils.HtmlUtils;
import com.ixvitix.commander.core.configuration.Configuration;
import com.ixvitix.commander.core.layer.LayerControl;
import com.ixvitix.commander.core.layer.LayerIconUtils;
import com.ixvitix.commander.core.layer.LayerMediaSelectionPanel;
import com.ixvitix.commander.core.layer.LayerPlayback;
import com.ixvitix.commander.core.util.ActionUtils;
import com.ixvitix.commander.core.util.AltClickActionInvokerMouseAdapter;
import com.ixvitix.commander.core.util.PopupInvokerMouseAdapter;
import com.ixvitix.commander.core.valueview.ValueViewUtils;
import com.ixvitix.commander.core.valueview.controller.ControllerBinder;
import com.ixvitix.commander.core.valueview.controller.ValueViewController;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

import org.openide.awt.Actions;
import org.openide.awt.Mnemonics;
import org.openide.util.ContextAwareAction;
import org.openide.util.ImageUtilities;
import org.openide.util.Lookup;
import org.openide.util.NbBundle;
import org.openide.util.WeakListeners;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Component for seeking the playback position of the leader layer.
 */
public class SeekPanel extends JPanel {

    /**
     * Builds nanosecond timecodes for the in, out and drag labels; the frame rate is taken from
     * the playback on each call.
     */
    private final TimecodeFactory tcFactory;
    /**
     * Formats the in, out and drag labels and supplies the blank text for disabled views; its
     * prefer-frames setting follows the configuration through framesListener.
     */
    private final ColonTimecodeFormatter tcFormatter;
    /**
     * Arrow icon on modeLabel that opens the time-mode menu; the player variant is used when
     * IdentityService reports a player.
     */
    private static final Icon MODE_ICON_COMMANDER = ImageUtilities.loadImageIcon("com/ixvitix/commander/core/icon/bullet_arrow_down12.png", false);
    private static final Icon MODE_ICON_PLAYER = ImageUtilities.loadImageIcon("com/ixvitix/commander/core/icon/bullet_arrow_down.png", false);
    /**
     * Forced on modeLabel in the player in place of the 12x12 sizes set in initComponents.
     */
    private static final Dimension PLAYER_ICON_DIMENSION = new Dimension(14, 16);

    /**
     * Set to true in the constructor before initComponents runs; it controls whether the in/out
     * info row is visible and is passed to the SeekSlider constructor.
     */
    private final boolean displayInOut;
    /**
     * Drag-state flags kept by seekSliderStateChanged. While one is set, the matching quiet setter
     * leaves the slider alone and updatePositionDisplay skips the label that the user is dragging.
     */
    private boolean seekSliderAdjusting;
    private boolean inSliderAdjusting;
    private boolean outSliderAdjusting;
    /**
     * Raised only around programmatic slider updates, so seekSliderStateChanged returns before it
     * treats them as a user seek.
     */
    private boolean ignoreSeekSliderEvents;
    private final HighlightBorder seekPanelHighlight;
    /**
     * True between the slider UI's in/out drag start and end events; isInOutPreviewActive combines
     * it with the playback's pause state.
     */
    private boolean inOutPreviewActive;

    /**
     * One shared instance, so it can be removed from the old leader playback and added to the new
     * one when the leader changes.
     */
    private final PropertyChangeListener leaderPlaybackListener;
    private final LayerControl layerControl;
    private static final LayerPathBuilder layerPathBuilder = new LayerPathBuilder();

    /**
     * Null when no Configuration is in the lookup. Mode, frames and colour settings then keep
     * their defaults, and saveSeekPanelTimeMode does nothing.
     */
    final Configuration configuration;
    // Held here because the configuration holds them only weakly.
    private PropertyChangeListener framesListener, timeModeListener, brightColorsListener;
    private static final Logger log = LoggerFactory.getLogger(SeekPanel.class);
    /**
     * Positions saved by savePlaybackPositions at the start of an in/out drag, keyed by playback.
     * They are used to seek back at the end and to compute the time labels during the preview.
     */
    private final Map<LayerPlayback, Double> playbackPositions = new HashMap<>();

    /**
     * True only when an IdentityService is found and reports a player; it selects the large font
     * and the player mode icon.
     */
    private final boolean isPlayer;

    private final JPopupMenu modePopupMenu;
    /**
     * When set, tcLabel is drawn bold in brightColor; otherwise it uses notBrightColor, which the
     * constructor reads from tcLabel's foreground.
     */
    private boolean useBrightColor;
    private final Color brightColor = IxvitixLafConstants.DEFAULT_BLUE_DARKER;
    private Color notBrightColor;

    /**
     * Replaced from the configuration in the constructor when a configuration is present.
     */
    private SeekPanelTimeMode currentTimeMode = Configuration.DEFAULT_SEEK_PANEL_TIME_MODE;

    private FontConfiguration fontConfiguration;

    /**
     * Menu action for one time mode. Its name is the plain label, or a bold underlined HTML form
     * when its mode is the current one, so the open menu marks the active choice.
     */
    private final class SeekPanelTimeModeAction extends AbstractAction {

        private static final long serialVersionUID = 1L;
        private final SeekPanelTimeMode mode;
        private final String name;

        /**
         * Any mode other than the two named here still gets an action, named by the enum constant,
         * and a warning is logged.
         */
        private SeekPanelTimeModeAction(SeekPanelTimeMode mode) {
            this.mode = mode;
            if (mode == SeekPanelTimeMode.ELAPSED_AND_TOTAL_TIME) {
                this.name = "Elapsed time";
            } else if (mode == SeekPanelTimeMode.REMAINING_AND_TOTAL_TIME) {
                this.name = "Remaining time";
            } else {
                log.warn("Unknown mode " + mode);
                this.name = mode.name();
            }
            // Runs after the constructor has taken currentTimeMode from the configuration, so the
            // first name already marks the active mode.
            updateSelected();
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // Applies the mode to this panel and refreshes the labels, then stores it in the
            // configuration so it persists; nothing is stored without a configuration.
            setSeekPanelTimeMode(mode);
            saveSeekPanelTimeMode();
        }

        public void updateSelected() {
            if (getSeekPanelTimeMode().equals(mode)) {
                putValue(NAME, HtmlUtils.toHtml(HtmlUtils.wrapHighlightUnderlinedBold(name, null, false, true)));
            } else {
                putValue(NAME, name);
            }
        }
    };

    /**
     * Kept so the popup listener can refresh the name of every action each time the menu opens.
     */
    private final List<SeekPanelTimeModeAction> modeActions = new ArrayList<>();

    @SuppressWarnings("LeakingThisInConstructor")
    public SeekPanel(LayerControl layerControl, Action seekToggleAction, ControllerBinder binder) {

        // Null when the no-argument constructor is used. No leader is then followed, and the
        // context actions are added without rebinding to a layer context.
        this.layerControl = layerControl;
        // check if this is running in player
        IdentityService identityService
                = Lookup.getDefault().lookup(IdentityService.class);
        // Without an IdentityService in the lookup, the panel behaves as it does outside the
        // player.
        this.isPlayer = identityService == null ? false : identityService.isPlayer();
        this.displayInOut = true;

        fontConfiguration = Lookup.getDefault().lookup(FontConfiguration.class);
        tcFactory = TimecodeFactory.getInstance();
        tcFormatter = new ColonTimecodeFormatter();

        // Creates every widget; all the code below assumes the labels and the slider exist.
        initComponents();

        // Drops the fixed 200x15 size from initComponents so the time row sizes to its labels. The
        // drag label's placeholder is cleared so that it shows text only while the thumb is
        // dragged.
        seekTimePanel.setPreferredSize(null);
        dragPositionLabel.setText(null);

        seekInfoPanel.setVisible(displayInOut);

        configuration = Lookup.getDefault().lookup(Configuration.class);
        if (configuration != null) {

            // Initial values are copied from the configuration here; the three listeners below
            // keep them in step afterwards.
            tcFormatter.setPreferFrames(configuration.isUseFramesInTimecodes());
            setSeekPanelTimeMode(configuration.getSeekPanelTimeMode());
            notBrightColor = tcLabel.getForeground();
            setGuiElementBrightColors(configuration.isGuiElementBrightColors());

            // Each listener reapplies one setting and then redraws the labels, since frames, time
            // mode and the bold/colour setting each change the text or look of the labels.
            framesListener = e -> {
                tcFormatter.setPreferFrames(configuration.isUseFramesInTimecodes());
                updatePositionDisplay();
            };
            timeModeListener = e -> {
                setSeekPanelTimeMode(configuration.getSeekPanelTimeMode());
                updatePositionDisplay();
            };
            brightColorsListener = e -> {
                // setGuiElementBrightColors changes only fonts; the colour itself is applied by
                // the updatePositionDisplay call that follows.
                setGuiElementBrightColors(configuration.isGuiElementBrightColors());
                updatePositionDisplay();
            };
            // WeakListeners wraps each listener so the configuration does not keep this panel
            // reachable. The configuration is given as the source so the wrapper can unregister
            // itself once the listener is collected.
            configuration.addPropertyChangeListener("useFramesInTimecodes", WeakListeners.propertyChange(framesListener, configuration));
            configuration.addPropertyChangeListener("seekPanelTimeMode", WeakListeners.propertyChange(timeModeListener, configuration));
            configuration.addPropertyChangeListener("guiElementBrightColors", WeakListeners.propertyChange(brightColorsListener, configuration));
        }

        // Sends each leader property change to the narrowest refresh. A position change updates
        // the thumb and the time labels but not in/out, a mediaInOut change updates the labels and
        // handles but not the thumb, and the other listed properties refresh everything.
        leaderPlaybackListener = evt -> {
            String propertyName = evt.getPropertyName();

            if ("position".equals(propertyName)) {
                LayerPlayback leaderPlayback
                        = layerControl.getLeaderPlayback();
                if (leaderPlayback == null) {
                    return;
                }
                // During an in/out drag preview the playback is moved to the handle position, so
                // its position events are not shown; the labels then use the positions saved at
                // drag start.
                if (!isInOutPreviewActive(leaderPlayback)) {
                    updatePlayStateDisplay();
                    updatePositionDisplay(true, true, false);
                }
            } else if (LayerMediaSelectionPanel.isTimecodeProperty(propertyName)
                    || LayerMediaSelectionPanel.isSyncProperty(propertyName)) {
                updatePlayStateDisplay();
                updatePositionDisplay();
            } else if ("playStateReq".equals(propertyName)) {
                updatePlayStateDisplay();
                updatePositionDisplay();
            } else if ("selectedMediaAddress"
                    .equals(propertyName)) {
                updatePositionDisplay();
            } else if ("mediaInOut".equals(propertyName)) {
                updatePositionDisplay(false, true, true);
            } else if ("mediaFps".equals(propertyName)) {
                updatePositionDisplay();
            }
        };

        // The label shows only an icon; a click opens modePopupMenu through modeLabelMouseClicked.
        modeLabel.setText(null);
        modeLabel.setIcon(isPlayer ? MODE_ICON_PLAYER : MODE_ICON_COMMANDER);
        if (isPlayer) {
            modeLabel.setPreferredSize(PLAYER_ICON_DIMENSION);
            modeLabel.setMinimumSize(PLAYER_ICON_DIMENSION);
        }
        modePopupMenu = new JPopupMenu();
        // construct modePopupMenu
        modeActions.add(new SeekPanelTimeModeAction(SeekPanelTimeMode.ELAPSED_AND_TOTAL_TIME));
        modeActions.add(new SeekPanelTimeModeAction(SeekPanelTimeMode.REMAINING_AND_TOTAL_TIME));
        for (SeekPanelTimeModeAction action : modeActions) {
            modePopupMenu.add(action);
        }
        // Names are refreshed just before the menu shows because the mode can also change through
        // the configuration listener, which does not touch the actions.
        modePopupMenu.addPopupMenuListener(new PopupMenuListener() {

            @Override
            public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
                updateSelectedSeekPanelTimeMode();
            }

            @Override
            public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
            }

            @Override
            public void popupMenuCanceled(PopupMenuEvent e) {
            }

            private void updateSelectedSeekPanelTimeMode() {
                for (SeekPanelTimeModeAction action : modeActions) {
                    action.updateSelected();
                }
            }
        });

        //
        // seek control context menu
        //
        JPopupMenu seekControlPopupMenu;
        seekControlPopupMenu = new JPopupMenu();
        // attach popup
        PopupInvokerMouseAdapter seekMouseAdapter = new PopupInvokerMouseAdapter(seekControlPopupMenu);
        addMouseListener(seekMouseAdapter);
        seekSlider.addMouseListener(seekMouseAdapter);
        // When a toggle action is given, an alt-click on the panel or the slider invokes it, and
        // it heads the context menu. For the slider, the adapter is passed index 0 instead of
        // being appended.
        if (seekToggleAction != null) {
            AltClickActionInvokerMouseAdapter seekAltClickAdapter = new AltClickActionInvokerMouseAdapter(seekToggleAction);
            this.addMouseListener(seekAltClickAdapter);
            GuiUtils.insertMouseListener(seekSlider, seekAltClickAdapter, 0);
            seekControlPopupMenu.add(seekToggleAction);
            seekControlPopupMenu.addSeparator();
        }
        // Each action found under this folder is rebound to the layer control's lookup by
        // createLayerControlContextAction before it becomes a menu item.
        for (Action a : ActionUtils.findActions("Context/SeekPanelMenu")) {
            JMenuItem menuItem = new JMenuItem(createLayerControlContextAction(a));
            // remove empty icon created by platform
            menuItem.setIcon(null);
            seekControlPopupMenu.add(menuItem);
        }

        // create submenu for Go to actions
        JMenu submenu = new JMenu("Go to");
        // Go to actions are grouped in a submenu, which is added even when no action is found.
        for (Action a : ActionUtils.findActions("Context/LayerGoActions")) {
            JMenuItem menuItem = new JMenuItem(createLayerControlContextAction(a));
            // remove empty icon created by platform
            menuItem.setIcon(null);
            submenu.add(menuItem);
        }
        seekControlPopupMenu.add(submenu);

        seekControlPopupMenu.addSeparator();

        // A second folder of actions follows a separator; the reset in/out item closes the menu.
        for (Action a : ActionUtils.findActions("Context/SeekPanelMenu2")) {
            JMenuItem menuItem = new JMenuItem(createLayerControlContextAction(a));
            // remove empty icon created by platform
            menuItem.setIcon(null);
            seekControlPopupMenu.add(menuItem);
        }

        seekControlPopupMenu.addSeparator();

        // get action from normal action context
        Action resetInOutAction = createLayerControlContextAction(Actions.forID("Layer", "com.ixvitix.commander.ResetInOut"));
        // createLayerControlContextAction passes a null action through unchanged, so if
        // Actions.forID finds nothing the item has no action.
        seekControlPopupMenu.add(new JMenuItem(resetInOutAction));

        // Border for this panel, switched on and off by the seek controller below when a binder is
        // given.
        seekPanelHighlight = HighlightBorder.create(this);

        // The controller for the source layer's seek path drives the highlight: its state is
        // copied once now and again on each highlighted change.
        if (binder != null) {
            ValueViewController seekController = binder.getController(
                    layerPathBuilder.getSource().getControl().getSeek());
            seekController.addPropertyChangeListener(evt -> {
                String propertyName = evt.getPropertyName();
                if ("highlighted".equals(propertyName)) {
                    seekPanelHighlight.setHighlighted(seekController.isHighlighted());
                }
            });
            seekPanelHighlight.setHighlighted(seekController.isHighlighted());
        }

        // follow leader changes
        if (layerControl != null) {
            // On a leader change, the shared leaderPlaybackListener moves from the old leader's
            // playback to the new one, so only one playback feeds the display. Both displays are
            // then refreshed because the new leader may be in a different state.
            layerControl.addPropertyChangeListener(evt -> {
                String propertyName = evt.getPropertyName();
                if ("leader".equals(propertyName)) {
                    Control oldLeader = (Control) evt.getOldValue();
                    if (oldLeader != null) {
                        LayerPlayback oldPlayback = layerControl.getLayerPlayback(oldLeader);
                        oldPlayback.removePropertyChangeListener(leaderPlaybackListener);
                    }
                    Control newLeader = (Control) evt.getNewValue();
                    if (newLeader != null) {
                        LayerPlayback newPlayback = layerControl.getLayerPlayback(newLeader);
                        newPlayback.addPropertyChangeListener(leaderPlaybackListener);
                    }

                    updatePlayStateDisplay();
                    updatePositionDisplay();
                }

            });

            // The leader present at construction is attached here, because the listener above
            // reacts only to later leader changes.
            LayerPlayback leaderPlayback
                    = layerControl.getLeaderPlayback();
            if (leaderPlayback != null) {
                leaderPlayback.addPropertyChangeListener(leaderPlaybackListener);
            }

            updatePlayStateDisplay();
            updatePositionDisplay();
        }

        ((SeekSliderUI) seekSlider.getUI()).addPropertyChangeListener((PropertyChangeEvent evt) -> {
            String propertyName = evt.getPropertyName();

            // The slider UI announces handle drags. At the start, every selected playback's
            // position is saved and the preview flag is raised; at the end, the playbacks are
            // sought back and the flag is cleared.
            switch (propertyName) {
                case "inDragStarted":
                case "outDragStarted":
                    savePlaybackPositions();
                    break;
                case "inDragEnded":
                case "outDragEnded":
                    restorePlaybackPositions();
                    break;
                default:
                    break;
            }
        });

        // Applies the configured font, which also clears the fixed sizes that initComponents set.
        setGuiElementSize();

    }

    /**
     * No leader is followed, and no alt-click action or highlight binding is set up.
     */
    public SeekPanel() {
        this(null, null, null);
    }

    /**
     * Returns true only while the preview flag is set and the given playback reports paused.
     * Example: the flag is set but the playback is still playing because the server has not yet
     * switched to pause, so it returns false and position events are still shown.
     */
    private boolean isInOutPreviewActive(LayerPlayback playback) {
        // note, checking playback pause state is needed because it is possible that
        // preview operation has started but has not yet become the server play state
        // (paused)
        if (inOutPreviewActive) {
            return playback.isPaused();
        }
        return inOutPreviewActive;
    }

    /**
     * A null action gives null, and without a layer control the action is returned unchanged.
     * Otherwise the action must implement ContextAwareAction, or the cast throws
     * ClassCastException.
     */
    private Action createLayerControlContextAction(Action action) {
        if (action == null) {
            return null;
        }
        if (layerControl == null) {
            return action;
        }
        ContextAwareAction contextAwareAction = (ContextAwareAction) action;
        return contextAwareAction.createContextAwareInstance(layerControl.getLookup());
    }

    /**
     * The player uses FontConfiguration's large font and the commander its default font; without a
     * FontConfiguration the panel's own font is used. tcLabel is bold while bright colours are on.
     */
    private void setGuiElementSize() {
        Font font;
        if (isPlayer) {
            font = fontConfiguration == null
                    ? super.getFont() : fontConfiguration.getLargeFont();
        } else {
            font = fontConfiguration == null
                    ? super.getFont() : fontConfiguration.getDefaultFont();
        }

        final Font boldFont = font.deriveFont(Font.BOLD);
        tcLabel.setFont(useBrightColor ? boldFont : font);
        tcLabel.setPreferredSize(null);
        slashLabel.setFont(font);
        lengthLabel.setFont(font);
        lengthLabel.setPreferredSize(null);
        inLabel.setFont(font);
        outLabel.setFont(font);
        dragPositionLabel.setFont(font);

        // Preferred and minimum sizes are reset to null so Swing recomputes them from the new
        // fonts, including the panel's 208x62 sizes from initComponents.
        seekTimePanel.setPreferredSize(null);
        setMinimumSize(null);
        setPreferredSize(null);
    }

    /**
     * Only stores the flag and refreshes the fonts; tcLabel's colour changes on the next
     * updatePositionDisplay.
     */
    private void setGuiElementBrightColors(boolean guiElementBrightColors) {
        this.useBrightColor = guiElementBrightColors;

        setGuiElementSize();
    }

    /**
     * Full refresh of the thumb, the time labels and in/out.
     */
    private void updatePositionDisplay() {
        updatePositionDisplay(true, true, true);
    }

    /**
     * Each flag selects part of the refresh: updateValue moves the thumb and sets whether it is
     * enabled, updateTimes rewrites tcLabel, lengthLabel and tcLabel's colour, and updateInOut
     * rewrites the in/out labels and handles. Positions are fractions of the media scaled to the
     * slider maximum; with a maximum of 1000 and a position of 0.2504, the thumb goes to
     * round(250.4) = 250.
     */
    private void updatePositionDisplay(boolean updateValue, boolean updateTimes, boolean updateInOut) {
        LayerPlayback leaderPlayback = layerControl != null ? layerControl.getLeaderPlayback() : null;

        if (leaderPlayback != null) {
            final int seekSliderMaximum;
            seekSliderMaximum = seekSlider.getMaximum();
            Media media = leaderPlayback.getSelectedMediaAddress().getMedia();

            // Without a playback position or a sensible length, the else branch below shows only
            // the disabled view.
            if (leaderPlayback.hasPlaybackPosition()
                    && leaderPlayback.hasSensibleLength()) {

                if (updateValue) {
                    double lastCertainPlaybackPosition = leaderPlayback.getLastCertainPlaybackPosition();
                    int seekSliderValue = (int) Math.round(
                            lastCertainPlaybackPosition * seekSliderMaximum);
                    quietSetSeekSliderValue(seekSliderValue);
                    // The slider stays enabled only if the leader can seek; this is updated only
                    // when updateValue is set.
                    seekSlider.setEnabled(leaderPlayback.canSeek());
                }

                if (updateTimes) {
                    if (media == null) {
                        disableTcViews();
                    } else {
                        // Remaining mode puts a minus sign before the time left up to out, and
                        // elapsed mode shows the time since in. During an in/out preview, both use
                        // the position saved at drag start instead of the live position.
                        if (getSeekPanelTimeMode() == SeekPanelTimeMode.REMAINING_AND_TOTAL_TIME) {
                            long remains;
                            if (isInOutPreviewActive(leaderPlayback)) {
                                remains = leaderPlayback.getRemainingOutLength(
                                        playbackPositions.get(leaderPlayback));
                            } else {
                                remains = leaderPlayback.getRemainingOutLength();
                            }
                            tcLabel.setText("-" + leaderPlayback.formatTime(remains));
                        } else {
                            Timecode tc;
                            if (isInOutPreviewActive(leaderPlayback)) {
                                tc = leaderPlayback.getLastCertainPlaybackPositionTimecodeFromIn(
                                        playbackPositions.get(leaderPlayback));
                            } else {
                                tc = leaderPlayback.getLastCertainPlaybackPositionTimecodeFromIn();
                            }
                            tcLabel.setText(leaderPlayback.formatTime(tc));
                        }
                        // lengthLabel displays the length between in and out
                        lengthLabel.setText(leaderPlayback.formatTime(leaderPlayback.getInOutLength()));
                    }
                    if (useBrightColor) {
                        tcLabel.setForeground(brightColor);
                    } else {
                        tcLabel.setForeground(notBrightColor);
                    }
                }

                if (updateInOut) {
                    if (media == null) {
                        disableInOutViews();
                    } else {
                        int seekSliderIn = (int) Math.round(
                                media.getIn() * seekSliderMaximum);
                        // A handle being dragged keeps the label that seekSliderStateChanged set;
                        // the handles themselves are guarded inside quietSetSeekSliderInOut.
                        if (!inSliderAdjusting) {
                            updateTimecodeLabel(inLabel, seekSliderIn, leaderPlayback);
                        }
                        int seekSliderOut = (int) Math.round(
                                media.getOut() * seekSliderMaximum);
                        if (!outSliderAdjusting) {
                            updateTimecodeLabel(outLabel, seekSliderOut, leaderPlayback);
                        }
                        quietSetSeekSliderInOut(seekSliderIn, seekSliderOut);
                    }
                }

            } else {
                // Everything is blanked, but when media exists the handles still show its in/out
                // and the thumb is parked at in. For example, in 0.1 and out 0.9 with a maximum of
                // 1000 gives a thumb at 100 and handles at 100 and 900.
                if (displayInOut) {
                    disableView();

                    if (media != null) {
                        int seekSliderIn = (int) Math.round(
                                media.getIn() * seekSliderMaximum);
                        int seekSliderOut = (int) Math.round(
                                media.getOut() * seekSliderMaximum);
                        quietSetSeekSliderValue(seekSliderIn);
                        quietSetSeekSliderInOut(seekSliderIn, seekSliderOut);
                    }
                } else {
                    disableView();
                }
            }
        } else {
            disableView();
        }
    }

    /**
     * Disables the thumb at 0, blanks both time labels and both in/out labels, and moves the
     * handles to 0,0.
     */
    private void disableView() {
        disableSeekSlider();
        disableTcViews();
        disableInOutViews();
    }

    private void disableSeekSlider() {
        // disable view
        seekSlider.setEnabled(false);
        quietSetSeekSliderValue(0);
    }

    private void disableTcViews() {
        lengthLabel.setText(tcFormatter.getBlank());
        tcLabel.setText(tcFormatter.getBlank());
    }

    private void disableInOutViews() {
        quietSetSeekSliderInOut(0, 0);
        inLabel.setText(tcFormatter.getBlank());
        outLabel.setText(tcFormatter.getBlank());
    }

    public SeekPanelTimeMode getSeekPanelTimeMode() {
        return currentTimeMode;
    }

    /**
     * Final, so subclasses cannot change a method the constructor calls. Each change redraws the
     * labels at once.
     */
    public final void setSeekPanelTimeMode(SeekPanelTimeMode mode) {
        this.currentTimeMode = mode;
        updatePositionDisplay();
    }

    public void saveSeekPanelTimeMode() {
        if (configuration != null) {
            configuration.setSeekPanelTimeMode(getSeekPanelTimeMode());
        }
    }

    /**
     * Needs a non-null layerControl; every caller runs only on paths where one exists. With no
     * leader, both icons are cleared and the request label is hidden.
     */
    private void updatePlayStateDisplay() {
        LayerPlayback leaderPlayback
                = layerControl.getLeaderPlayback();

        if (leaderPlayback != null) {
            playStateLabel.setIcon(LayerIconUtils.chooseStateIcon(leaderPlayback));
            if (!leaderPlayback.isSynced() && leaderPlayback.isInRequestedPlayState()) {
                // hide request icon if not synced and in requested play state
                playStateReqLabel.setIcon(null);
                playStateReqLabel.setVisible(false);
            } else {
                playStateReqLabel.setIcon(LayerIconUtils.chooseRequestIcon(leaderPlayback));
                playStateReqLabel.setVisible(true);
            }
        } else {
            playStateLabel.setIcon(null);
            playStateReqLabel.setIcon(null);
            playStateReqLabel.setVisible(false);
        }
    }

    /**
     * Sets the thumb without it being taken as user input: the flag makes seekSliderStateChanged
     * return early, and finally clears it even if setValue throws. It is skipped during a thumb
     * drag so updates do not pull the thumb from under the mouse.
     */
    private void quietSetSeekSliderValue(int value) {
        if (seekSliderAdjusting) {
            // don't override the slider while the user drags it
            return;
        }
        ignoreSeekSliderEvents = true;
        try {
            seekSlider.setValue(value);
        } finally {
            ignoreSeekSliderEvents = false;
        }
    }

    /**
     * Same guard for the handles: it is skipped while either handle is held, and the flag hides
     * the resulting change event.
     */
    private void quietSetSeekSliderInOut(int in, int out) {
        if (inSliderAdjusting || outSliderAdjusting) {
            // don't override the in/out handles while the user drags them
            return;
        }
        ignoreSeekSliderEvents = true;
        try {
            seekSlider.setInOut(in, out);
        } finally {
            ignoreSeekSliderEvents = false;
        }
    }

    /**
     * Converts slider units to a fraction; 500 of a 1000 maximum gives 0.5. Handle positions from
     * the slider are ints, so they select this long overload rather than the double one.
     */
    private void playbackSeek(long sliderPosition) {
        playbackSeek((double) sliderPosition / (double) seekSlider.getMaximum());
    }

    /**
     * Seeks every selected layer, not only the leader, to the same fraction; it needs a non-null
     * layerControl.
     */
    private void playbackSeek(double playbackSeekPosition) {
        Set<Control> selectedLayers = layerControl.getSelectedControls();
        for (Control selectedLayer : selectedLayers) {

            LayerPlayback playback
                    = layerControl.getLayerPlayback(selectedLayer);
            playback.seek(playbackSeekPosition);
        }
    }

    /**
     * Starts an in/out drag preview. Old entries are discarded, the last certain position of each
     * selected playback is stored, and the flag makes isInOutPreviewActive report true for paused
     * playbacks.
     */
    private void savePlaybackPositions() {
        playbackPositions.clear();
        Set<Control> selectedLayers = layerControl.getSelectedControls();
        for (Control selectedLayer : selectedLayers) {
            LayerPlayback playback = layerControl.getLayerPlayback(selectedLayer);
            playbackPositions.put(playback, playback.getLastCertainPlaybackPosition());
        }
        inOutPreviewActive = true;
    }

    /**
     * Ends the preview. A playback is sought back only if it is paused and has a saved entry;
     * otherwise a warning is logged and the playback stays where the drag left it. The map is not
     * cleared here; the next drag start clears it.
     */
    private void restorePlaybackPositions() {
        Set<Control> selectedLayers = layerControl.getSelectedControls();
        for (Control selectedLayer : selectedLayers) {
            LayerPlayback playback = layerControl.getLayerPlayback(selectedLayer);
            if (playback.isPaused()
                    && playbackPositions.containsKey(playback)) {
                playback.seek(playbackPositions.get(playback));
            } else {
                log.warn("Implementation error, selected layers/playbacks "
                        + "changed during in/out drag");
            }
        }
        inOutPreviewActive = false;
    }

    /**
     * Turns a slider position into a timecode within the playback's media length at its frame rate
     * and formats it with tcFormatter.
     */
    private void updateTimecodeLabel(JLabel label, int position, LayerPlayback playback) {
        long result = sliderPosition2MediaPosition(position, playback.getMediaInfoLength());
        label.setText(tcFormatter.format(tcFactory.createNanosecondsTimecode(
                result, playback.getMediaFps())));
    }

    /**
     * Scales a slider position to nanoseconds of media. With a maximum of 1000, position 250 and a
     * 60 s length (60,000,000,000 ns), 0.25 × 60e9 rounds to 15,000,000,000; a length of 0 gives
     * 0.
     */
    private long sliderPosition2MediaPosition(int position, long mediaLength) {
        double dragPosition = (double) position / (double) seekSlider.getMaximum();
        return Math.round(dragPosition * (double) mediaLength);
    }

    /**
     * Converts the distance positionB minus positionA into a media duration, so the sign follows
     * the argument order. Example: in 100, out 600, maximum 1000 and a 10 s media give 500 units,
     * which is 5 s. The text comes from the playback's formatTime, not from tcFormatter.
     */
    private void updateMediaLengthLabel(JLabel label, int positionA, int positionB, LayerPlayback playback) {
        int length = positionB - positionA;
        long result = sliderPosition2MediaPosition(length, playback.getMediaInfoLength());
        Timecode tc = tcFactory.createNanosecondsTimecode(result, playback.getMediaFps());
        label.setText(playback.formatTime(tc));
    }

    /**
     * While a handle moves, the labels follow the slider instead of the playback. lengthLabel gets
     * the span from in to out, and in elapsed mode tcLabel gets the span from in to the thumb. In
     * remaining mode, a thumb past out shows zero; otherwise tcLabel shows the span computed from
     * out to the thumb.
     */
    private void updateLabelsDuringInOutDrag(LayerPlayback leaderPlayback) {
        updateMediaLengthLabel(lengthLabel, seekSlider.getIn(), seekSlider.getOut(), leaderPlayback);

        if (getSeekPanelTimeMode() == SeekPanelTimeMode.REMAINING_AND_TOTAL_TIME) {

            // show zero time once the thumb is past out - position is the thumb position
            if (seekSlider.getValue() > seekSlider.getOut()) {
                tcLabel.setText(leaderPlayback.formatTime(tcFactory.createNanosecondsTimecode(0, leaderPlayback.getMediaFps())));
            } else {
                updateMediaLengthLabel(tcLabel, seekSlider.getOut(), seekSlider.getValue(), leaderPlayback);
            }
        } else {
            // time from in to the thumb position
            updateMediaLengthLabel(tcLabel, seekSlider.getIn(), seekSlider.getValue(), leaderPlayback);
        }

    }

    /**
     * This method is called from within the constructor to initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is always
     * regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        // Builds the widgets: the in/drag/out row at grid row 0, the slider at row 3 across three
        // columns, and the play-state icons, a stretching spacer and the time row at row 5.
        // setGuiElementSize later replaces the sizes and fonts set here.
        seekInfoPanel = new JPanel();
        inLabel = new JLabel();
        filler5 = new Box.Filler(new Dimension(0, 0), new Dimension(0, 0), new Dimension(32767, 0));
        dragPositionLabel = new JLabel();
        filler4 = new Box.Filler(new Dimension(0, 0), new Dimension(0, 0), new Dimension(32767, 0));
        outLabel = new JLabel();
        // Gets displayInOut, which the constructor has already set before it calls this method.
        seekSlider = new SeekSlider(displayInOut);
        playStatePanel = new JPanel();
        playStateLabel = new JLabel();
        playStateReqLabel = new JLabel();
        spSpacer = new Box.Filler(new Dimension(0, 0), new Dimension(0, 0), new Dimension(32767, 32767));
        seekTimePanel = new JPanel();
        filler1 = new Box.Filler(new Dimension(0, 0), new Dimension(0, 0), new Dimension(32767, 0));
        tcLabel = new JLabel();
        filler2 = new Box.Filler(new Dimension(3, 0), new Dimension(3, 0), new Dimension(3, 32767));
        slashLabel = new JLabel();
        filler3 = new Box.Filler(new Dimension(3, 0), new Dimension(3, 0), new Dimension(3, 32767));
        lengthLabel = new JLabel();
        filler6 = new Box.Filler(new Dimension(2, 0), new Dimension(2, 0), new Dimension(2, 32767));
        modeLabel = new JLabel();

        setMinimumSize(new Dimension(208, 62));
        setPreferredSize(new Dimension(208, 62));
        setLayout(new GridBagLayout());

        seekInfoPanel.setLayout(new BoxLayout(seekInfoPanel, BoxLayout.LINE_AXIS));

        inLabel.setFont(getFont());
        Mnemonics.setLocalizedText(inLabel, NbBundle.getMessage(SeekPanel.class, "SeekPanel.inLabel.text")); // NOI18N
        seekInfoPanel.add(inLabel);
        seekInfoPanel.add(filler5);

        dragPositionLabel.setFont(getFont());
        Mnemonics.setLocalizedText(dragPositionLabel, NbBundle.getMessage(SeekPanel.class, "SeekPanel.dragPositionLabel.text")); // NOI18N
        seekInfoPanel.add(dragPositionLabel);
        seekInfoPanel.add(filler4);

        outLabel.setFont(getFont());
        Mnemonics.setLocalizedText(outLabel, NbBundle.getMessage(SeekPanel.class, "SeekPanel.outLabel.text")); // NOI18N
        outLabel.setToolTipText(NbBundle.getMessage(SeekPanel.class, "SeekPanel.outLabel.toolTipText")); // NOI18N
        seekInfoPanel.add(outLabel);

        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(4, 6, 2, 6);
        add(seekInfoPanel, gridBagConstraints);

        seekSlider.setBorder(BorderFactory.createEmptyBorder(8, 0, 0, 0));
        seekSlider.setPreferredSize(ValueViewUtils.getDefaultPreferredSizeForViewLabelHeightOnly(getFont(), 200));
        // Every slider change, whether from the user or from code, goes to seekSliderStateChanged.
        seekSlider.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent evt) {
                seekSliderStateChanged(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 1.0;
        add(seekSlider, gridBagConstraints);

        playStatePanel.setLayout(new GridBagLayout());

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.BASELINE_LEADING;
        playStatePanel.add(playStateLabel, gridBagConstraints);

        Mnemonics.setLocalizedText(playStateReqLabel, NbBundle.getMessage(SeekPanel.class, "SeekPanel.playStateReqLabel.text")); // NOI18N
        playStateReqLabel.setHorizontalTextPosition(SwingConstants.LEADING);
        playStateReqLabel.setIconTextGap(3);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.BASELINE_TRAILING;
        gridBagConstraints.insets = new Insets(0, 3, 0, 0);
        playStatePanel.add(playStateReqLabel, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.anchor = GridBagConstraints.BASELINE_LEADING;
        gridBagConstraints.insets = new Insets(2, 5, 2, 0);
        add(playStatePanel, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        add(spSpacer, gridBagConstraints);

        seekTimePanel.setBorder(BorderFactory.createEmptyBorder(1, 0, 1, 0));
        seekTimePanel.setOpaque(false);
        seekTimePanel.setPreferredSize(new Dimension(200, 15));
        seekTimePanel.setLayout(new BoxLayout(seekTimePanel, BoxLayout.X_AXIS));
        seekTimePanel.add(filler1);

        tcLabel.setFont(getFont());
        tcLabel.setHorizontalAlignment(SwingConstants.TRAILING);
        // Placeholder text, overwritten once the position display runs.
        Mnemonics.setLocalizedText(tcLabel, "-00:00:00.000"); // NOI18N
        tcLabel.setToolTipText(NbBundle.getMessage(SeekPanel.class, "SeekPanel.tcLabel.toolTipText")); // NOI18N
        seekTimePanel.add(tcLabel);
        seekTimePanel.add(filler2);

        slashLabel.setFont(getFont());
        Mnemonics.setLocalizedText(slashLabel, NbBundle.getMessage(SeekPanel.class, "SeekPanel.slashLabel.text")); // NOI18N
        seekTimePanel.add(slashLabel);
        seekTimePanel.add(filler3);

        lengthLabel.setFont(getFont());
        lengthLabel.setHorizontalAlignment(SwingConstants.TRAILING);
        Mnemonics.setLocalizedText(lengthLabel, "00:00:00.000"); // NOI18N
        seekTimePanel.add(lengthLabel);
        seekTimePanel.add(filler6);

        modeLabel.setFont(getFont());
        Mnemonics.setLocalizedText(modeLabel, NbBundle.getMessage(SeekPanel.class, "SeekPanel.modeLabel.text")); // NOI18N
        modeLabel.setMaximumSize(new Dimension(32, 32));
        modeLabel.setMinimumSize(new Dimension(12, 12));
        modeLabel.setPreferredSize(new Dimension(12, 12));
        // A click on the mode icon opens the time-mode menu.
        modeLabel.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                modeLabelMouseClicked(evt);
            }
        });
        seekTimePanel.add(modeLabel);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.BASELINE_TRAILING;
        gridBagConstraints.insets = new Insets(2, 0, 2, 7);
        add(seekTimePanel, gridBagConstraints);
    }
    // </editor-fold>//GEN-END:initComponents

    private void seekSliderStateChanged(ChangeEvent evt) {//GEN-FIRST:event_seekSliderStateChanged
        // Nothing happens without a leader playback, which also covers a null layerControl.
        LayerPlayback leaderPlayback
                = layerControl != null ? layerControl.getLeaderPlayback() : null;
        if (leaderPlayback == null) {
            return;
        }

        boolean seekChange = false;
        boolean inChange = false;
        boolean outChange = false;

        // positions are sent during drag only while the server is paused
        boolean sendTimecodeDuringDrag = leaderPlayback.getServerPlayState() == PlayState.PAUSE;

        // The thumb position as a fraction of the maximum, used for thumb seeks.
        double playbackSeekPosition = (double)seekSlider.getValue() / (double)seekSlider.getMaximum();

        // Thumb drag in progress: show the drag time, mark the thumb as adjusting and, while the
        // server is paused, preview by seeking all selected layers. This branch runs before the
        // ignore check.
        if (!inSliderAdjusting && !outSliderAdjusting && seekSlider.getValueIsAdjusting()) {
            updateTimecodeLabel(dragPositionLabel, seekSlider.getValue(), leaderPlayback);

            seekSliderAdjusting = true;

            if (sendTimecodeDuringDrag) {
                playbackSeek(playbackSeekPosition);
            }

            return;
        }

        // First event after a thumb drag ends: remember that a thumb seek finished, then clear the
        // drag state and the drag label.
        seekChange = seekSliderAdjusting;

        seekSliderAdjusting = false;
        dragPositionLabel.setText(null);

        // Programmatic updates from the quiet setters stop here, after the thumb drag state has
        // been cleared.
        if (ignoreSeekSliderEvents) {
            return;
        }

        // In handle moving: the labels follow the handle, and while the server is paused the
        // selected layers move to it as a preview.
        if (seekSlider.isInAdjusting()) {
            inSliderAdjusting = true;
            updateTimecodeLabel(inLabel, seekSlider.getIn(), leaderPlayback);
            updateLabelsDuringInOutDrag(leaderPlayback);

            if (sendTimecodeDuringDrag) {
                playbackSeek(seekSlider.getIn());
            }

            return;
        }

        // Remember an in drag that just ended, then apply the same pattern to the out handle.
        inChange = inSliderAdjusting;

        inSliderAdjusting = false;
        if (seekSlider.isOutAdjusting()) {
            outSliderAdjusting = true;
            updateTimecodeLabel(outLabel, seekSlider.getOut(), leaderPlayback);
            updateLabelsDuringInOutDrag(leaderPlayback);

            if (sendTimecodeDuringDrag) {
                playbackSeek(seekSlider.getOut());
            }

            return;
        }

        // Nothing is being dragged now; the flags captured above decide the one change applied to
        // each selected layer.
        outChange = outSliderAdjusting;

        outSliderAdjusting = false;

        // apply the finished change to all selected layers
        Set<Control> selectedLayers = layerControl.getSelectedControls();
        for (Control selectedLayer : selectedLayers) {

            LayerPlayback playback
                    = layerControl.getLayerPlayback(selectedLayer);

            // A finished thumb drag takes precedence over handle changes. When no drag flag was
            // set, such as for a click or key press, the layers seek to the thumb. Handle
            // positions become fractions: in = 200 with a maximum of 1000 gives 0.2.
            if (seekChange) {
                playback.seek(playbackSeekPosition);
            } else if (inChange && outChange) {
                double playbackInPosition = seekSlider.getIn() / (double) seekSlider.getMaximum();
                double playbackOutPosition = seekSlider.getOut() / (double) seekSlider.getMaximum();
                playback.setMediaInOut(playbackInPosition, playbackOutPosition);
            } else if (inChange) {
                double playbackInPosition = seekSlider.getIn() / (double) seekSlider.getMaximum();
                playback.setMediaIn(playbackInPosition);
            } else if (outChange) {
                double playbackOutPosition = seekSlider.getOut() / (double) seekSlider.getMaximum();
                playback.setMediaOut(playbackOutPosition);
            } else {
                playback.seek(playbackSeekPosition);
            }
        }

    }//GEN-LAST:event_seekSliderStateChanged

    private void modeLabelMouseClicked(MouseEvent evt) {//GEN-FIRST:event_modeLabelMouseClicked
        // Opens the menu at the click point relative to modeLabel; the menu's listener refreshes
        // the item names before it appears.
        modePopupMenu.show(modeLabel, evt.getX(), evt.getY());
    }//GEN-LAST:event_modeLabelMouseClicked

    private JLabel dragPositionLabel;
    private Box.Filler filler1;
    private Box.Filler filler2;
    private Box.Filler filler3;
    private Box.Filler filler4;
    private Box.Filler filler5;
    private Box.Filler filler6;
    private JLabel inLabel;
    private JLabel lengthLabel;
    private JLabel modeLabel;
    private JLabel outLabel;
    private JLabel playStateLabel;
    private JPanel playStatePanel;
    private JLabel playStateReqLabel;
    private JPanel seekInfoPanel;
    private SeekSlider seekSlider;
    private JPanel seekTimePanel;
    private JLabel slashLabel;
    private Box.Filler spSpacer;
    private JLabel tcLabel;
    // End of variables declaration//GEN-END:variables
}
