/*
 * Shows a long value as a label that changes when dragged, scrolled with the mouse wheel or driven
 * by keys, with a popup menu and an optional text editor for typing a value. A left press creates
 * a DragSupport at the speed picked by shift. Drag events feed it the pointer coordinate and pass
 * its rounded value to sanitizeAndSetValue, and the release ends the drag. Wheel and key input
 * instead go through discreteChange, which keeps the label active with a short timer. During a
 * drag two flags drive the adjustment-started and finished events and the coordinated view manager
 * calls, and abortAdjustment resets them when focus is lost or the view becomes read-only. Step
 * sizes come from the range width divided by 200 unless explicit speeds are set.
 */
package com.ixvitix.commander.core.valueview.longvalue;

import com.ixvitix.api.range.ComparableValueRange;
import com.ixvitix.api.range.LongValueRange;
import com.ixvitix.api.util.ApiUtils;
import com.ixvitix.commander.common.utils.GuiUtils;
import com.ixvitix.commander.common.utils.PlatformUtils;
import com.ixvitix.commander.core.popup.PopupEnvironment;
import com.ixvitix.commander.core.popup.PopupSupport;
import com.ixvitix.commander.core.util.DragSupport;
import com.ixvitix.commander.core.valueview.AsTextValueViewEditor;
import com.ixvitix.commander.core.valueview.GroupValueView;
import com.ixvitix.commander.core.valueview.HighlightValueView;
import com.ixvitix.commander.core.valueview.OnOffValueView;
import com.ixvitix.commander.core.valueview.StringValueDecorator;
import com.ixvitix.commander.core.valueview.SwingValueView;
import com.ixvitix.commander.core.valueview.ValueViewEditor;
import com.ixvitix.commander.core.valueview.ViewLabel;
import com.ixvitix.commander.core.valueview.coordinated.CoordinatedView;
import com.ixvitix.commander.core.valueview.coordinated.CoordinatedViewManager;
import com.ixvitix.commander.core.valueview.dragger.DraggerOrientation;
import com.ixvitix.commander.core.valueview.dragger.PopupAnchor;

import java.awt.event.ActionEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.util.LinkedHashSet;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.openide.util.Lookup;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Long editor component that displays a label that has a similar interaction to a slider.
 */
public class DraggerLongView extends LongValueView implements SwingValueView<Long>, OnOffValueView,
        HighlightValueView, GroupValueView, CoordinatedView {
    private static final Logger log = LoggerFactory.getLogger(DraggerLongView.class);

    /**
     * Drag distance in pixels over which the whole range, or the suggested range, is covered;
     * updateAutoChangeSpeed divides the range width by it, so a range of 0 to 1000 gives 5 units
     * per pixel.
     */
    public static final int FULL_RANGE_PIXEL_EQUIVALENT = 200;
    /**
     * Multipliers applied to the base speed for the automatic slow and fast speeds; with a base of
     * 5 units per pixel, slow is 0.05 and fast is 50.
     */
    public static final double SLOW_CHANGE_RATIO = 0.01;
    public static final double FAST_CHANGE_RATIO = 10;
    /**
     * Pixel distances that one wheel notch and one arrow or page key press stand for in
     * discreteChange; with a base speed of 5, a key press moves the value by 10 and a notch by 25.
     */
    public static final int DEFAULT_MOUSE_WHEEL_PIXEL_EQUIVALENT = 5;
    public static final int DEFAULT_KEYBOARD_PIXEL_EQUIVALENT = 2;

    /**
     * Looked up once from the global Lookup and may be null, so every notification below checks it
     * first.
     */
    private final CoordinatedViewManager draggerViewManager = Lookup.getDefault().lookup(CoordinatedViewManager.class);

    private final DraggerOrientation draggerOrientation;
    private final ViewLabel label;
    private final PopupSupport popupSupport;

    /**
     * Explicit speed overrides in units per pixel; null means the matching automatic value is used
     * by the getEffective methods.
     */
    private Double changeSpeed;
    private Double slowChangeSpeed;
    private Double fastChangeSpeed;

    /**
     * Derived speeds recomputed by updateAutoChangeSpeed; the slow and fast ones scale changeSpeed
     * when it is set, otherwise autoChangeSpeed.
     */
    private double autoChangeSpeed;
    private double autoSlowChangeSpeed;
    private double autoFastChangeSpeed;

    private int mouseWheelPixelEquivalent = DEFAULT_MOUSE_WHEEL_PIXEL_EQUIVALENT;
    private int keyboardPixelEquivalent = DEFAULT_KEYBOARD_PIXEL_EQUIVALENT;

    private boolean highlighted;
    /**
     * When true the label wraps the value in angle brackets.
     */
    private boolean differentValues;
    private boolean wheelValueControlEnabled = true;

    /**
     * Set once createEditor returned null or setEditor got null, so getCurrentEditor stops trying
     * to create an editor.
     */
    private boolean noEditor;
    private ValueViewEditor<Long> editor;

    /**
     * Insertion-ordered, so decorators are applied in the order added, and adding the same one
     * twice has no effect.
     */
    private final Set<StringValueDecorator> stringValueDecorators = new LinkedHashSet<StringValueDecorator>();

    private final MouseHandler mouseHandler = new MouseHandler();

    /**
     * Non-null only while the short active period after a wheel or key change is running; a mouse
     * press takes over that period instead of activating again.
     */
    private Timer afterChangeDeactivateTimer;

    /**
     * continuousAdjustment records that an adjustment-finished event is still owed, adjusting that
     * the coordinated view manager still has to be told the adjustment ended; a drag sets both and
     * release or abort clears them.
     */
    private boolean continuousAdjustment;
    private boolean adjusting;

    /**
     * When set, its width replaces the real range's width in computing the automatic speeds.
     */
    private ComparableValueRange<Long> suggestedRange;

    private final Action editAction = new AbstractAction() {
        private static final long serialVersionUID = 1L;

        {
            putValue(Action.NAME, "Edit");
        }

        @Override
        public boolean isEnabled() {
            // Combines the action's own flag with the view's state, so the Edit menu item and key
            // bindings go dead while the label is disabled or read-only.
            return super.isEnabled() && DraggerLongView.this.isEnabled() && !DraggerLongView.this.isReadOnly();
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // Checks again so a direct call on a disabled or read-only view does nothing.
            if (isEnabled()) {
                DraggerLongView.this.editValue();
            }
        }
    };

    /**
     * First entries of every popup menu; getPopupActions appends additionalActions after them.
     */
    private final Action[] defaultActions = {
            editAction
    };

    /**
     * Run by an alt left click in mouseClicked when the view is not read-only.
     */
    private Action altAction;

    private Action[] additionalActions;

    /**
     * One listener shared for mouse, motion and wheel events of the label; its dragSupport is
     * non-null only between a left press that started a drag and the matching release or abort.
     */
    private class MouseHandler extends MouseAdapter {
        private DragSupport dragSupport;

        /**
         * Speeds captured at press time, so changing the speed settings during a drag does not
         * affect it; shift only switches between these two.
         */
        private double usedChangeSpeed;

        private double usedSlowChangeSpeed;

        @Override
        public void mouseClicked(MouseEvent e) {
            // alt click
            if (!GuiUtils.isMenuShortCutMaskDown(e) && e.isAltDown()
                    && SwingUtilities.isLeftMouseButton(e)) {
                if (!isReadOnly() && altAction != null) {
                    // context action click?
                    altAction.actionPerformed(
                            new ActionEvent(e.getSource(), 0, "altAction", e.getWhen(), e.getModifiersEx()));
                }
                // Returning here even when no alt action ran keeps an alt click from taking focus
                // below.
                return;
            }

            if (!isEnabled()) {
                return;
            }
            if (!isReadOnly()) {
                // Clicking focuses the label so its key bindings, registered for WHEN_FOCUSED,
                // take effect.
                label.requestFocusInWindow();
            }
            // reset to default on ctrl click?
            if (GuiUtils.isMenuShortCutMaskDown(e) && (e.getButton() == MouseEvent.BUTTON1)) {
                if (isReadOnly()) {
                    return;
                }
                resetToDefaultValue();
            }
        }

        @Override
        public void mousePressed(MouseEvent e) {
            // Checked before the enabled and read-only tests, so the popup menu opens even on a
            // disabled or read-only view.
            if (e.isPopupTrigger()) {
                processPopupTrigger(e);
                // return immediately if a popup menu is shown
                return;
            }
            if (!isEnabled()) {
                return;
            }
            if (isReadOnly()) {
                return;
            }
            // Presses with the menu shortcut or alt key belong to the reset and alt-action clicks
            // handled in mouseClicked, so they start no drag.
            if (GuiUtils.isMenuShortCutMaskDown(e)) {
                return;
            }
            if (e.isAltDown()) {
                return;
            }
            if (e.getButton() == MouseEvent.BUTTON1) {
                // update dragging and focus
                if (!label.isFocusOwner()) {
                    // No drag starts without focus; losing focus later aborts the adjustment
                    // through the focus listener added in configureLabel.
                    boolean canGetFocus = label.requestFocusInWindow();
                    if (!canGetFocus) {
                        return;
                    }
                }
                usedChangeSpeed = getEffectiveChangeSpeed();
                usedSlowChangeSpeed = getEffectiveSlowChangeSpeed();
                boolean vertical = draggerOrientation == DraggerOrientation.VERTICAL;
                boolean dragSlow = e.isShiftDown();
                // The start coordinate is Y for a vertical dragger and X otherwise; the value
                // source reads the current value back, with null read as 0.
                dragSupport = new DragSupport(vertical, -1,
                        vertical ? e.getPoint().getY() : e.getPoint().getX(),
                        new DragSupport.ValueUpdateSource() {

                            @Override
                            public double getValue() {
                                Long value = DraggerLongView.this.getValue();
                                return value != null ? value.longValue() : 0d;
                            }
                        }, dragSlow ? usedSlowChangeSpeed : usedChangeSpeed);
                // A pending timer means a wheel or key change left the label active, so the timer
                // is cancelled and the label stays active instead of activating again;
                // mouseReleased then deactivates it.
                if (afterChangeDeactivateTimer != null) {
                    afterChangeDeactivateTimer.stop();
                    afterChangeDeactivateTimer = null;
                } else {
                    activate();
                }
                // Both flags go up here and come down in mouseReleased or abortAdjustment, so the
                // finished event and the manager's end call happen once per drag.
                continuousAdjustment = true;
                fireAdjustmentStartedEvent();
                adjusting = true;
                if (draggerViewManager != null) {
                    draggerViewManager.adjustmentStarted(DraggerLongView.this);
                }
            }
        }

        @Override
        public void mouseReleased(MouseEvent e) {
            if (e.getButton() == MouseEvent.BUTTON1) {
                // The field is cleared before finalizing, so later drag events are ignored, and a
                // release with no drag in progress, such as after abortAdjustment, changes
                // nothing.
                DragSupport lastDragSupport = dragSupport;
                this.dragSupport = null;
                if (lastDragSupport != null) {
                    // finalize dragging
                    deactivate();
                    continuousAdjustment = false;
                    fireAdjustmentFinishedEvent();
                    adjusting = false;
                    if (draggerViewManager != null) {
                        draggerViewManager.adjustmentEnded(DraggerLongView.this);
                    }
                }
            }
            // Popup triggers are tested on release as well as press because platforms differ in
            // which of the two reports them.
            if (e.isPopupTrigger()) {
                processPopupTrigger(e);
            }
        }

        @Override
        public void mouseDragged(MouseEvent e) {
            if (!isEnabled()) {
                return;
            }
            if (isReadOnly()) {
                return;
            }
            if (dragSupport == null) {
                return;
            }
            boolean vertical = (draggerOrientation == DraggerOrientation.VERTICAL);
            boolean dragSlow = e.isShiftDown();
            // The speed is set on every event so pressing or releasing shift mid-drag switches
            // speed.
            dragSupport.setSpeed(dragSlow ? usedSlowChangeSpeed : usedChangeSpeed);
            dragSupport.applyAdjustment(vertical ? e.getPoint().getY() : e.getPoint().getX());
            // DragSupport works in doubles; its value is rounded to the nearest long before the
            // sanitizing setter.
            long longValue = Math.round(dragSupport.getValue());
            sanitizeAndSetValue(longValue);
        }

        @Override
        public void mouseWheelMoved(MouseWheelEvent e) {
            if (!isEnabled()) {
                return;
            }
            if (isReadOnly()) {
                return;
            }
            // Wheel input is ignored while a drag is in progress.
            if (dragSupport != null) {
                return;
            }
            // update dragging and focus
            if (!label.isFocusOwner()) {
                boolean canGetFocus = label.requestFocusInWindow();
                if (!canGetFocus) {
                    return;
                }
            }
            int rotation = e.getWheelRotation();
            // Swing reports a negative rotation for turning the wheel up or away, which becomes a
            // positive distance and so an increase; one notch down with 5 pixels at speed 5 gives
            // -25.
            int turnDistance = -rotation * mouseWheelPixelEquivalent;
            double speed = e.isShiftDown() ? getEffectiveSlowChangeSpeed() : getEffectiveChangeSpeed();
            discreteChange(turnDistance, speed);
        }
    }

    private void activate() {
        // Only the change to active shows the popup, so repeated calls while active do not show it
        // again.
        if (!label.isActive()) {
            label.setActive(true);
            // popup?
            popupSupport.showPopup();
        }
    }

    private void deactivate() {
        label.setActive(false);
        popupSupport.hidePopup();
    }

    @Override
    public boolean isAdjusting() {
        return adjusting;
    }

    @Override
    public void abortAdjustment() {
        // Stops the post-change timer, drops the drag so the release handler has nothing to
        // finalize, and clears the active state; the finished event and manager call happen only
        // if a drag raised their flags, so calling this twice or with nothing in progress fires
        // nothing extra.
        if (afterChangeDeactivateTimer != null) {
            afterChangeDeactivateTimer.stop();
            afterChangeDeactivateTimer = null;
        }
        mouseHandler.dragSupport = null;
        deactivate();
        if (continuousAdjustment) {
            continuousAdjustment = false;
            fireAdjustmentFinishedEvent();
        }
        if (adjusting) {
            adjusting = false;
            if (draggerViewManager != null) {
                draggerViewManager.adjustmentEnded(DraggerLongView.this);
            }
        }
    }

    /**
     * The first wheel or key change activates the label and starts a one-shot 300 ms timer that
     * deactivates it; each further change within that time restarts the timer, so a burst of
     * changes keeps the label active until 300 ms after the last one.
     */
    private void discreteChange(int distance, double speed) {
        if (isReadOnly()) {
            return;
        }
        if (afterChangeDeactivateTimer != null) {
            // reset timer
            afterChangeDeactivateTimer.restart();
        } else {
            // activate now
            activate();
            // set timer to deactivate it
            afterChangeDeactivateTimer = new Timer(300, e -> {
                // The field is cleared before deactivating so the next change starts a new timer
                // rather than restarting this finished one.
                afterChangeDeactivateTimer = null;
                deactivate();
            });
            afterChangeDeactivateTimer.setRepeats(false);
            afterChangeDeactivateTimer.start();
        }
        // The step is at least one unit in size, so slow speeds on small ranges still move the
        // value: 2 pixels at 0.05 gives 0.1, which becomes 1; a zero product counts as
        // non-negative and becomes +1.
        double valueIncrement = distance * speed;
        // at least 1 or -1
        valueIncrement = ((valueIncrement >= 0) ? 1d : -1d) * Math.max(Math.abs(valueIncrement), 1);
        // The step starts from the sanitized current value, and the sum is rounded to the nearest
        // long.
        double newValue = getSanitizedValue().longValue() + valueIncrement;
        sanitizeAndSetValue(Math.round(newValue));
    }

    /**
     * Creates a new instance with <code>HORIZONTAL</code> orientation using
     * the given minimum value as current value and default value.
     *
     * @param minimumValue the minimum value of the range of values (also
     *    used as current value and default value)
     * @param maximumValue the maximum value of the range of values
     */
    public DraggerLongView(Long minimumValue, Long maximumValue) {
        this(DraggerOrientation.HORIZONTAL, true, minimumValue, minimumValue, maximumValue, minimumValue);
    }

    /**
     * Creates a new instance with the given orientation using the given
     * minimum value as current value and default value.
     *
     * @param minimumValue the minimum value of the range of values (also
     *    used as current value and default value)
     * @param maximumValue the maximum value of the range of values
     */
    public DraggerLongView(DraggerOrientation orientation, Long minimumValue, Long maximumValue) {
        this(orientation, true, minimumValue, minimumValue, maximumValue, minimumValue);
    }

    public DraggerLongView(DraggerOrientation draggerOrientation, boolean autoClamping, Long value, Long minimumValue,
            Long maximumValue, Long defaultValue) {
        // Auto-clamping and the range go to the superclass; orientation, label and popup support
        // are assigned only afterwards, so they are still null while the superclass constructor
        // runs.
        super(autoClamping, new LongValueRange(minimumValue, maximumValue), value, defaultValue);
        this.draggerOrientation = draggerOrientation;
        // Field initializers have run by now, so mouseHandler and wheelValueControlEnabled are
        // ready when configureLabel registers listeners.
        this.label = createViewLabel();
        // The popup anchors below the centre of a horizontal label and to the left of a vertical
        // one; its component is fetched on demand through getPopupComponent.
        this.popupSupport = new PopupSupport(new PopupEnvironment() {

            @Override
            public JComponent getAnchorComponent() {
                return DraggerLongView.this.label;
            }

            @Override
            public JComponent getPopupComponent() {
                return DraggerLongView.this.getPopupComponent();
            }
        }, (draggerOrientation == DraggerOrientation.HORIZONTAL) ? PopupAnchor.BOTTOM_CENTER : PopupAnchor.LEFT_CENTER);
    }

    @Override
    public void initialize() {
        // Speeds are computed from the range before the superclass initialization runs.
        updateAutoChangeSpeed();
        super.initialize();
    }

    /**
     * Returns null in this class; overriding it supplies the component that PopupSupport shows.
     */
    protected JComponent getPopupComponent() {
        return null;
    }

    protected ViewLabel createViewLabel() {
        ViewLabel newLabel = new ViewLabel(this);
        configureLabel(newLabel);
        return newLabel;
    }

    /**
     * Wheel listening depends on wheelValueControlEnabled at configure time, and later toggling
     * goes through setWheelValueControlEnabled; the focus listener aborts any adjustment on focus
     * loss, so no drag outlives focus.
     */
    protected void configureLabel(ViewLabel aLabel) {
        aLabel.addMouseListener(mouseHandler);
        aLabel.addMouseMotionListener(mouseHandler);
        if (wheelValueControlEnabled) {
            aLabel.addMouseWheelListener(mouseHandler);
        }
        aLabel.addFocusListener(new FocusAdapter() {

            @Override
            public void focusLost(FocusEvent e) {
                if (adjusting) {
                    abortAdjustment();
                }
            }
        });
        configureKeyboardActions(aLabel);
    }

    protected void configureKeyboardActions(ViewLabel aLabel) {
        // Bound to digits and signs: when the current editor is text-based, it opens that editor
        // with the one-character action command as initial text; commands whose length is not one
        // are logged and ignored.
        Action initializedEditAction = new AbstractAction() {
            private static final long serialVersionUID = 1L;

            @Override
            public void actionPerformed(ActionEvent e) {
                ValueViewEditor<Long> currentEditor = getCurrentEditor();
                if (!(currentEditor instanceof AsTextValueViewEditor)) {
                    return;
                }
                String command = e.getActionCommand();
                if (command.length() != 1) {
                    log.warn("Invalid length command [{}]", command);
                    return;
                }
                char firstCommandCharacter = command.charAt(0);
                if (Character.isDigit(firstCommandCharacter)) {
                    editValue(command);
                } else if (firstCommandCharacter == '-') {
                    // 'minus' sign
                    editValue(command);
                } else if (firstCommandCharacter == '+') {
                    // 'plus' sign
                    editValue(command);
                } else {
                    log.warn("Ignoring unsupported command [{}]", firstCommandCharacter);
                }
            }
        };

        Action resetToDefaultAction = new AbstractAction() {
            private static final long serialVersionUID = 1L;

            @Override
            public void actionPerformed(ActionEvent e) {
                resetToDefaultValue();
            }
        };

        Action resetToMinimumAction = new AbstractAction() {
            private static final long serialVersionUID = 1L;

            @Override
            public void actionPerformed(ActionEvent e) {
                resetToMinimumValue();
            }
        };

        Action resetToMaximumAction = new AbstractAction() {
            private static final long serialVersionUID = 1L;

            @Override
            public void actionPerformed(ActionEvent e) {
                resetToMaximumValue();
            }
        };

        Action increaseAction = new AbstractAction() {
            private static final long serialVersionUID = 1L;

            @Override
            public void actionPerformed(ActionEvent e) {
                // Keyboard steps treat keyboardPixelEquivalent as a drag distance at the normal,
                // slow or fast speed; discreteChange enforces the minimum step.
                discreteChange(keyboardPixelEquivalent, getEffectiveChangeSpeed());
            }
        };

        Action decreaseAction = new AbstractAction() {
            private static final long serialVersionUID = 1L;

            @Override
            public void actionPerformed(ActionEvent e) {
                discreteChange(-keyboardPixelEquivalent, getEffectiveChangeSpeed());
            }
        };

        Action slowIncreaseAction = new AbstractAction() {
            private static final long serialVersionUID = 1L;

            @Override
            public void actionPerformed(ActionEvent e) {
                discreteChange(keyboardPixelEquivalent, getEffectiveSlowChangeSpeed());
            }
        };

        Action slowDecreaseAction = new AbstractAction() {
            private static final long serialVersionUID = 1L;

            @Override
            public void actionPerformed(ActionEvent e) {
                discreteChange(-keyboardPixelEquivalent, getEffectiveSlowChangeSpeed());
            }
        };

        Action fastIncreaseAction = new AbstractAction() {
            private static final long serialVersionUID = 1L;

            @Override
            public void actionPerformed(ActionEvent e) {
                discreteChange(keyboardPixelEquivalent, getEffectiveFastChangeSpeed());
            }
        };

        Action fastDecreaseAction = new AbstractAction() {
            private static final long serialVersionUID = 1L;

            @Override
            public void actionPerformed(ActionEvent e) {
                discreteChange(-keyboardPixelEquivalent, getEffectiveFastChangeSpeed());
            }
        };

        // Action names link the two maps: ActionMap holds the actions by name and the WHEN_FOCUSED
        // InputMap maps keys to those names, so the keys work only while the label has focus.
        ActionMap actionMap = aLabel.getActionMap();
        actionMap.put("EDIT", editAction);
        actionMap.put("I_EDIT", initializedEditAction);
        actionMap.put("RESET", resetToDefaultAction);
        actionMap.put("MINIMUM", resetToMinimumAction);
        actionMap.put("MAXIMUM", resetToMaximumAction);
        actionMap.put("INCREASE", increaseAction);
        actionMap.put("DECREASE", decreaseAction);
        actionMap.put("S_INCREASE", slowIncreaseAction);
        actionMap.put("S_DECREASE", slowDecreaseAction);
        actionMap.put("F_INCREASE", fastIncreaseAction);
        actionMap.put("F_DECREASE", fastDecreaseAction);
        InputMap inputMap = aLabel.getInputMap(JComponent.WHEN_FOCUSED);
        inputMap.put(KeyStroke.getKeyStroke("ENTER"), "EDIT");
        inputMap.put(KeyStroke.getKeyStroke("SPACE"), "EDIT");
        // On macOS the plus and minus bindings use typed characters; elsewhere they use key codes.
        if (PlatformUtils.isMac()) {
            inputMap.put(KeyStroke.getKeyStroke('+'), "I_EDIT");
            inputMap.put(KeyStroke.getKeyStroke('-'), "I_EDIT");
        } else {
            inputMap.put(KeyStroke.getKeyStroke("PLUS"), "I_EDIT");
            inputMap.put(KeyStroke.getKeyStroke("MINUS"), "I_EDIT");
        }
        // Binds the digit keys 0 to 9 to start a text edit.
        for (int i = 0; i < 10; i++) {
            inputMap.put(KeyStroke.getKeyStroke(Integer.toString(i)), "I_EDIT");
        }
        // Delete and backspace reset to the default value, Home and End jump to the range ends,
        // and Page Up and Page Down use the fast speed in both orientations.
        inputMap.put(KeyStroke.getKeyStroke("DELETE"), "RESET");
        inputMap.put(KeyStroke.getKeyStroke("BACK_SPACE"), "RESET");
        inputMap.put(KeyStroke.getKeyStroke("HOME"), "MINIMUM");
        inputMap.put(KeyStroke.getKeyStroke("END"), "MAXIMUM");
        inputMap.put(KeyStroke.getKeyStroke("PAGE_UP"), "F_INCREASE");
        inputMap.put(KeyStroke.getKeyStroke("PAGE_DOWN"), "F_DECREASE");
        // In the horizontal layout, RIGHT increases and LEFT decreases, as a drag to the right does.
        inputMap.put((draggerOrientation == DraggerOrientation.VERTICAL) ? KeyStroke.getKeyStroke("UP")
                : KeyStroke.getKeyStroke("RIGHT"), "INCREASE");
        inputMap.put((draggerOrientation == DraggerOrientation.VERTICAL) ? KeyStroke.getKeyStroke("DOWN")
                : KeyStroke.getKeyStroke("LEFT"), "DECREASE");
        inputMap.put((draggerOrientation == DraggerOrientation.VERTICAL) ? KeyStroke.getKeyStroke("shift UP")
                : KeyStroke.getKeyStroke("shift RIGHT"), "S_INCREASE");
        inputMap.put((draggerOrientation == DraggerOrientation.VERTICAL) ? KeyStroke.getKeyStroke("shift DOWN")
                : KeyStroke.getKeyStroke("shift LEFT"), "S_DECREASE");
    }

    /**
     * Called lazily by getCurrentEditor; returning null from an override leaves the view without
     * an editor.
     */
    protected ValueViewEditor<Long> createEditor() {
        PopupLongAsTextEditor newEditor = new PopupLongAsTextEditor();
        return newEditor;
    }

    /**
     * The result of createEditor is cached, including null through noEditor, so createEditor runs
     * at most once until setEditor is called.
     */
    public ValueViewEditor<Long> getCurrentEditor() {
        if (noEditor) {
            return null;
        }
        if (editor == null) {
            editor = createEditor();
            noEditor = (editor == null);
        }
        return editor;
    }

    /**
     * Open edit mode and show appropriate component to change value.
     */
    public void editValue() {
        this.editValue(null);
    }

    /**
     * Does nothing without an editor; only text-based editors receive initialText, others open
     * without it.
     */
    public void editValue(String initialText) {
        ValueViewEditor<Long> currentEditor = getCurrentEditor();
        if (currentEditor != null) {
            if (currentEditor instanceof AsTextValueViewEditor) {
                ((AsTextValueViewEditor) currentEditor).showEditor(this, null, initialText);
            } else {
                currentEditor.showEditor(this, null);
            }
        }
    }

    @Override
    public Action getAltAction() {
        return altAction;
    }

    @Override
    public void setAltAction(Action altAction) {
        this.altAction = altAction;
    }

    @Override
    public Action[] getAdditionalActions() {
        return additionalActions;
    }

    @Override
    public void setAdditionalActions(Action[] additionalActions) {
        this.additionalActions = additionalActions;
    }

    /**
     * The event is not used here; default actions come first, followed by additionalActions when
     * set.
     */
    protected Action[] getPopupActions(MouseEvent e) {
        if (additionalActions != null) {
            return ApiUtils.arrayMerge(defaultActions, additionalActions);
        }
        return defaultActions;
    }

    protected void processPopupTrigger(MouseEvent e) {
        // When GuiUtils returns null no menu is shown; otherwise the menu opens at the event point
        // relative to the label.
        JPopupMenu menu = GuiUtils.actionsToPopup(getPopupActions(e));
        if (menu == null) {
            return;
        }
        menu.show(getJComponent(), e.getX(), e.getY());
    }

    public DraggerOrientation getDraggerOrientation() {
        return draggerOrientation;
    }

    @Override
    public JComponent getJComponent() {
        return label;
    }

    public JLabel getLabel() {
        return label;
    }

    /**
     * Enabled state lives on the label, so the view and the label cannot disagree.
     */
    @Override
    public boolean isEnabled() {
        return label.isEnabled();
    }

    @Override
    public void setEnabled(boolean enabled) {
        // The label text is refreshed because a disabled view shows "-" instead of the value.
        label.setEnabled(enabled);
        updateLabelView();
    }

    @Override
    public void setReadOnly(boolean readOnly) {
        super.setReadOnly(readOnly);
        label.setReadOnly(readOnly);
        // Switching to read-only ends any drag or post-change active period in progress.
        if (readOnly) {
            abortAdjustment();
        }
    }

    @Override
    public void setIneffective(boolean ineffective) {
        super.setIneffective(ineffective);
        label.setIneffective(ineffective);
    }

    @Override
    public boolean isHighlighted() {
        return highlighted;
    }

    @Override
    public void setHighlighted(boolean highlighted) {
        // Only a real change updates the label, avoiding a redundant text update.
        if (this.highlighted != highlighted) {
            this.highlighted = highlighted;
            label.setHighlighted(highlighted);
            updateLabelView();
        }
    }

    @Override
    public boolean isDifferentValues() {
        return differentValues;
    }

    @Override
    public void setDifferentValues(boolean differentValues) {
        if (this.differentValues != differentValues) {
            this.differentValues = differentValues;
            updateLabelView();
        }
    }

    @Override
    protected void onRangeChanged() {
        // Automatic speeds follow the new range width, and an open popup is refreshed.
        super.onRangeChanged();
        updateAutoChangeSpeed();
        if (popupSupport.isPopupShowing()) {
            updatePopupComponent();
        }
    }

    public ComparableValueRange<Long> getSuggestedRange() {
        return suggestedRange;
    }

    public void setSuggestedRange(ComparableValueRange<Long> suggestedRange) {
        // Recomputes the automatic speeds, since a non-null suggested range overrides the real
        // range's width and null restores it.
        this.suggestedRange = suggestedRange;
        updateAutoChangeSpeed();
    }

    protected void updateAutoChangeSpeed() {
        double optimalWidth;
        ComparableValueRange<Long> suggested = getSuggestedRange();
        if (suggested != null) {
            // Each bound is converted to double before subtracting, so even the full long range
            // gives a finite width without long overflow.
            optimalWidth = (double) suggested.getMaximumValue().longValue() - suggested.getMinimumValue().longValue();
        } else {
            optimalWidth = (double) getMaximumValue().longValue() - getMinimumValue().longValue();
        }
        autoChangeSpeed = optimalWidth / FULL_RANGE_PIXEL_EQUIVALENT;
        // Slow and fast automatic speeds scale an explicit changeSpeed when one is set, so they
        // stay proportional to it.
        autoSlowChangeSpeed = (changeSpeed != null ? changeSpeed : autoChangeSpeed) * SLOW_CHANGE_RATIO;
        autoFastChangeSpeed = (changeSpeed != null ? changeSpeed : autoChangeSpeed) * FAST_CHANGE_RATIO;
    }

    @Override
    protected void refresh() {
        updateLabelView();
        // popupSupport is null if this runs before the constructor has assigned it.
        if ((popupSupport != null) && popupSupport.isPopupShowing()) {
            updatePopupComponent();
        }
    }

    protected void updatePopupComponent() {
        // nothing here
    }

    private void updateLabelView() {
        if (label == null) {
            // super call initially
            return;
        }
        // Disabled views show "-"; enabled ones show the value, wrapped as <42> when
        // differentValues is set, then passed through each decorator in turn, each getting the
        // previous one's output.
        if (isEnabled()) {
            Long value = getValue();
            String valueString = value.toString();
            StringBuilder builder = new StringBuilder(valueString.length() + 4);
            if (differentValues) {
                builder.append('<');
            }
            builder.append(valueString);
            if (differentValues) {
                builder.append('>');
            }
            String decoratedValueString = builder.toString();
            for (StringValueDecorator decorator : stringValueDecorators) {
                decoratedValueString = decorator.decorate(decoratedValueString);
            }
            label.setDraggerText(decoratedValueString);
        } else {
            label.setDraggerText("-");
        }
    }

    public double getEffectiveChangeSpeed() {
        return (changeSpeed != null) ? changeSpeed : autoChangeSpeed;
    }

    public double getEffectiveSlowChangeSpeed() {
        return (slowChangeSpeed != null) ? slowChangeSpeed : autoSlowChangeSpeed;
    }

    public double getEffectiveFastChangeSpeed() {
        return (fastChangeSpeed != null) ? fastChangeSpeed : autoFastChangeSpeed;
    }

    public Double getChangeSpeed() {
        return changeSpeed;
    }

    /**
     * Also recomputes the automatic slow and fast speeds, which scale this value; null brings back
     * the range-based speed.
     */
    public void setChangeSpeed(Double changeSpeed) {
        this.changeSpeed = changeSpeed;
        updateAutoChangeSpeed();
    }

    public Double getSlowChangeSpeed() {
        return slowChangeSpeed;
    }

    /**
     * No recomputation is needed because an explicit slow or fast speed is used directly; null
     * falls back to the automatic one.
     */
    public void setSlowChangeSpeed(Double slowChangeSpeed) {
        this.slowChangeSpeed = slowChangeSpeed;
    }

    public Double getFastChangeSpeed() {
        return fastChangeSpeed;
    }

    public void setFastChangeSpeed(Double fastChangeSpeed) {
        this.fastChangeSpeed = fastChangeSpeed;
    }

    public int getMouseWheelPixelEquivalent() {
        return mouseWheelPixelEquivalent;
    }

    /**
     * Read on each wheel event, so changes apply at once; 0 still moves by one unit because
     * discreteChange enforces a minimum step.
     */
    public void setMouseWheelPixelEquivalent(int mouseWheelPixelEquivalent) {
        this.mouseWheelPixelEquivalent = mouseWheelPixelEquivalent;
    }

    public int getKeyboardPixelEquivalent() {
        return keyboardPixelEquivalent;
    }

    public void setKeyboardPixelEquivalent(int keyboardPixelEquivalent) {
        this.keyboardPixelEquivalent = keyboardPixelEquivalent;
    }

    public PopupAnchor getPopupAnchor() {
        return popupSupport.getPopupAnchor();
    }

    public void setPopupAnchor(PopupAnchor popupAnchor) {
        popupSupport.setPopupAnchor(popupAnchor);
    }

    public void addStringValueDecorator(StringValueDecorator decorator) {
        // Only a decorator that was not yet present triggers a label update.
        boolean added = stringValueDecorators.add(decorator);
        if (added) {
            updateLabelView();
        }
    }

    public void removeStringValueDecorator(StringValueDecorator decorator) {
        boolean removed = stringValueDecorators.remove(decorator);
        if (removed) {
            updateLabelView();
        }
    }

    public boolean isWheelValueControlEnabled() {
        return wheelValueControlEnabled;
    }

    public void setWheelValueControlEnabled(boolean wheelValueControlEnabled) {
        // The listener is added or removed only on a real change, so it is never registered twice.
        if (this.wheelValueControlEnabled != wheelValueControlEnabled) {
            this.wheelValueControlEnabled = wheelValueControlEnabled;
            if (wheelValueControlEnabled) {
                label.addMouseWheelListener(mouseHandler);
            } else {
                label.removeMouseWheelListener(mouseHandler);
            }
        }
    }

    public ValueViewEditor<Long> getEditor() {
        return editor;
    }

    public void setEditor(ValueViewEditor<Long> editor) {
        // Replaces the cached editor; null marks the view as having no editor, and
        // getCurrentEditor then returns null without calling createEditor.
        this.editor = editor;
        this.noEditor = (editor == null);
    }
}
