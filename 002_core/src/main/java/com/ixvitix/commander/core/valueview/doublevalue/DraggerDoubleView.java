package com.ixvitix.commander.core.valueview.doublevalue;

import com.ixvitix.api.range.ComparableValueRange;
import com.ixvitix.api.range.DoubleValueRange;
import com.ixvitix.api.util.ApiUtils;
import com.ixvitix.api.util.FormatUtils;
import com.ixvitix.api.util.MathUtils;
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
import java.text.DecimalFormat;
import java.text.ParseException;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.regex.Pattern;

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

public class DraggerDoubleView extends IntMappedDoubleValueView implements SwingValueView<Double>, OnOffValueView, HighlightValueView, GroupValueView, CoordinatedView {

    private static final Logger log = LoggerFactory.getLogger(DraggerDoubleView.class);

    /**
     * The pixel equivalent corresponding to the full range. A full range thus requires that an adjustment covers 200 pixels.
     */
    public static final int FULL_RANGE_PIXEL_EQUIVALENT = 200;

    public static final double SLOW_CHANGE_RATIO = 0.01;
    public static final double FAST_CHANGE_RATIO = 10;

    public static final int DEFAULT_MOUSE_WHEEL_PIXEL_EQUIVALENT = 5;
    public static final int DEFAULT_KEYBOARD_PIXEL_EQUIVALENT = 2;

    /**
     * Precision digits considered in distance computation when dragging.
     */
    public static final int COMPUTATION_PRECISION = 12;

    private static final String DASH = "-";

    // Services -------------------------------------------------------------------------------------------------------------------

    private final CoordinatedViewManager draggerViewManager = Lookup.getDefault().lookup(CoordinatedViewManager.class);

    // Attributes -----------------------------------------------------------------------------------------------------------------

    private final DraggerOrientation draggerOrientation;

    private final ViewLabel label;

    private final PopupSupport popupSupport;

    /**
     * This could be null and then autoChange speed will be used. Negative values are also allowed.
     */
    private Double changeSpeed;

    /**
     * This could be null and then a suitable value will be used. Negative values are also allowed.
     */
    private Double slowChangeSpeed;

    /**
     * This could be null and then a suitable value will be used. Negative values are also allowed.
     */
    private Double fastChangeSpeed;

    private double autoChangeSpeed;

    private double autoSlowChangeSpeed;

    private double autoFastChangeSpeed;

    /**
     * Defaults to {@link #DEFAULT_MOUSE_WHEEL_PIXEL_EQUIVALENT}.
     */
    private int mouseWheelPixelEquivalent = DEFAULT_MOUSE_WHEEL_PIXEL_EQUIVALENT;

    /**
     * Defaults to {@link #DEFAULT_KEYBOARD_PIXEL_EQUIVALENT}.
     */
    private int keyboardPixelEquivalent = DEFAULT_KEYBOARD_PIXEL_EQUIVALENT;

    private boolean highlighted;

    private boolean differentValues;

    /**
     * The presetation format.
     */
    private DecimalFormat presentationFormat = FormatUtils.getDecimalFormat("0.00");

    /**
     * Used to handle negative decimal values that don't have any visible non-zero decimals.
     */
    private static final Pattern minusZeroPattern = Pattern.compile("-0(\\.0+)?");

    /**
     * Standard format used to present the value in the editor.
     */
    private DecimalFormat editionFormat = FormatUtils.getDecimalFormat("0.00##################");

    /**
     * Show the rounding warning?.
     */
    private boolean showRoundingWarning = false;

    /**
     * Defaults to true.
     */
    private boolean wheelValueControlEnabled = true;

    private boolean noEditor;

    /**
     * The editor.
     */
    private ValueViewEditor<Double> editor;

    private final Set<StringValueDecorator> stringValueDecorators = new LinkedHashSet<>();

    private final MouseHandler mouseHandler = new MouseHandler();

    private Timer afterChangeDeactivateTimer;

    /**
     * Are we in a continuous adjustment?.
     */
    private boolean continuousAdjustment;

    /**
     * Adjusting?.
     */
    private boolean adjusting;

    private ComparableValueRange<Double> suggestedRange;

    private class MouseHandler extends MouseAdapter {

        private DragSupport dragSupport;
        private double usedChangeSpeed;
        private double usedSlowChangeSpeed;

        // MouseAdapter ----------------------------------------------------------------------------

        @Override
        public void mouseClicked(MouseEvent e) {
            // Alt + left click runs the alt action and stops here, even when the view is disabled;
            // read-only views skip the action but still return.
            if (!GuiUtils.isMenuShortCutMaskDown(e) && e.isAltDown() && SwingUtilities.isLeftMouseButton(e)) {
                if (!isReadOnly() && altAction != null) {
                    altAction.actionPerformed(new ActionEvent(e.getSource(), 0, "altAction",
                            e.getWhen(),
                            e.getModifiersEx()));
                }
                return;
            }

            if (!isEnabled()) {
                return;
            }
            if (!isReadOnly()) {
                label.requestFocusInWindow();
            }

            // Ctrl/Cmd + click resets to the default value; unlike a drag, this needs no
            // successful focus request.
            if (GuiUtils.isMenuShortCutMaskDown(e) && SwingUtilities.isLeftMouseButton(e)) {
                // Ctrl + click
                if (isReadOnly()) {
                    return;
                }
                resetToDefaultValue();
            }
        }

        @Override
        public void mousePressed(MouseEvent e) {
            if (e.isPopupTrigger()) {
                processPopupTrigger(e);
                return;
            }

            if (!isEnabled()) {
                return;
            }
            if (isReadOnly()) {
                return;
            }
            if (GuiUtils.isMenuShortCutMaskDown(e)) {
                return;
            }
            if (e.isAltDown()) {
                return;
            }

            if (e.getButton() == MouseEvent.BUTTON1) {
                // Dragging starts only if the label has focus or gains it. The focus-lost listener
                // aborts adjustments, so a drag without focus could never be aborted that way.
                if (!label.isFocusOwner()) {
                    boolean canGetFocus = label.requestFocusInWindow();
                    if (!canGetFocus) {
                        return;
                    }
                }

                // Start Dragging...
                usedChangeSpeed = getEffectiveChangeSpeed();
                usedSlowChangeSpeed = getEffectiveSlowChangeSpeed();
                boolean vertical = draggerOrientation == DraggerOrientation.VERTICAL;
                boolean dragSlow = e.isShiftDown();
                dragSupport = new DragSupport(vertical, COMPUTATION_PRECISION,
                        vertical ? e.getPoint().getY() : e.getPoint().getX(),

                        new DragSupport.ValueUpdateSource() {

                            @Override
                            public double getValue() {
                                Double value = DraggerDoubleView.this.getValue();
                                // A null current value is treated as 0 as the drag base.
                                return value != null ? value : 0;
                            }
                        }, dragSlow ? usedSlowChangeSpeed : usedChangeSpeed);

                // A press while the discrete-change timer is pending takes over the activation
                // that is already showing; stopping the timer keeps it from hiding the popup
                // mid-drag, and skipping activate() avoids showing it twice.
                if (afterChangeDeactivateTimer != null) {
                    // Pressed "again" during discrete change becoming and deactivation wait...
                    afterChangeDeactivateTimer.stop();
                    afterChangeDeactivateTimer = null;
                } else {
                    activate();
                }

                // The order matters: the continuous flag is set before the started event, and the
                // adjusting flag after it. abortAdjustment relies on these flags to fire the
                // finish event and end the managed adjustment exactly once.
                continuousAdjustment = true;
                fireAdjustmentStartedEvent();
                adjusting = true;
                if (draggerViewManager != null) {
                    draggerViewManager.adjustmentStarted(DraggerDoubleView.this);
                }

            }
        }

        @Override
        public void mouseReleased(MouseEvent e) {
            if (e.getButton() == MouseEvent.BUTTON1) {

                // The drag field is cleared before the finish events are fired, so a drag event or
                // abort raised during those events finds no active drag, and a release without a
                // matching press fires nothing.
                DragSupport lastDragSupport = dragSupport;
                dragSupport = null;
                if (lastDragSupport != null) {

                    // Finish dragging...
                    deactivate();
                    continuousAdjustment = false;
                    fireAdjustmentFinishedEvent();
                    adjusting = false;
                    if (draggerViewManager != null) {
                        draggerViewManager.adjustmentEnded(DraggerDoubleView.this);
                    }

                }
            }

            // The popup trigger is checked on release as well as on press because platforms differ
            // on which of the two events reports it.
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

            // Keep drag support status...
            boolean vertical = draggerOrientation == DraggerOrientation.VERTICAL;
            boolean dragSlow = e.isShiftDown();
            dragSupport.setSpeed(dragSlow ? usedSlowChangeSpeed : usedChangeSpeed);
            dragSupport.applyAdjustment(vertical ? e.getPoint().getY() : e.getPoint().getX());

            // Update the value in the dialog model...
            sanitizeAndSetValue(dragSupport.getValue());
        }

        @Override
        public void mouseWheelMoved(MouseWheelEvent e) {
            if (!isEnabled()) {
                return;
            }
            if (isReadOnly()) {
                return;
            }
            // The wheel is ignored while a drag is active, so the two inputs never change the
            // value at the same time.
            if (dragSupport != null) {
                // Ignore wheel
                return;
            }
            if (!label.isFocusOwner()) {
                boolean canGetFocus = label.requestFocusInWindow();
                if (!canGetFocus) {
                    return;
                }
            }

            int rotation = e.getWheelRotation();
            // Change a number of pixels depending on rotation
            int turnDistance = -rotation * mouseWheelPixelEquivalent;
            double speed = e.isShiftDown() ? getEffectiveSlowChangeSpeed() : getEffectiveChangeSpeed();
            discreteChange(turnDistance, speed);
        }
    }

    /**
     * Activation is guarded so the popup is shown only on the inactive-to-active transition;
     * deactivation hides it every time.
     */
    private void activate() {
        if (!label.isActive()) {
            label.setActive(true);
            popupSupport.showPopup();
        }
    }

    private void deactivate() {
        label.setActive(false);
        popupSupport.hidePopup();
    }

    // ValueView ------------------------------------------------------------------------------------------------------------------

    @Override
    public boolean isAdjusting() {
        return adjusting;
    }

    /**
     * Tears down any drag or discrete change. It is safe to call repeatedly, because the finish
     * event and the manager notification fire only if their flags are still set.
     */
    @Override
    public void abortAdjustment() {
        if (afterChangeDeactivateTimer != null) {
            afterChangeDeactivateTimer.stop();
            afterChangeDeactivateTimer = null;
        }
        // The handler's drag field is cleared so further drag events are ignored until the next
        // press.
        mouseHandler.dragSupport = null;
        deactivate();
        if (continuousAdjustment) {
            continuousAdjustment = false;
            fireAdjustmentFinishedEvent();
        }
        if (adjusting) {
            adjusting = false;
            if (draggerViewManager != null) {
                draggerViewManager.adjustmentEnded(DraggerDoubleView.this);
            }
        }
    }

    // Internal methods -----------------------------------------------------------------------------------------------------------

    /**
     * Discrete change, from "turns" using a value computed as "distance * speed" (the distance can be any computed value,
     * as a pixel equivalent in this case, the speed can be any suitable value, such as the effective change speed).
     *
     * @param distance the turn distance.
     * @param speed the speed.
     */
    private void discreteChange(int distance, double speed) {
        if (isReadOnly()) {
            return;
        }

        // Discrete change, so start/stop extra activation
        if (afterChangeDeactivateTimer != null) {
            // Started again (more way-points)
            afterChangeDeactivateTimer.restart();
        } else {
            activate();
            // The timer clears its own field before deactivating, so a later press or change sees
            // no pending timer and activates again.
            afterChangeDeactivateTimer = new Timer(300, (ActionEvent e) -> {
                afterChangeDeactivateTimer = null;
                deactivate();
            });
            afterChangeDeactivateTimer.setRepeats(false);
            afterChangeDeactivateTimer.start();
        }

        // Now sanitize the step...
        double valueIncrement = distance * speed;
        // A non-negative precision enforces a minimum step of 10^-precision, so slow speeds or
        // small pixel equivalents still move the value. For example, with precision 2 an increment
        // of 0.004 becomes 0.01, and -0.004 becomes -0.01.
        int precission = getPrecission();
        double newValue;
        if (precission >= 0) {
            // Use max min change level
            double minEffectiveIncrement = Math.pow(0.1, precission);
            // A zero increment counts as positive here, so a zero distance or zero speed still
            // steps up by the minimum increment.
            valueIncrement = (valueIncrement >= 0 ? 1 : -1) * Math.max(Math.abs(valueIncrement), minEffectiveIncrement);

            /*
             * Use last known valid sanitized value to avoid incremental rounding issues...
             */
            newValue = getSanitizedValue() + valueIncrement;
        } else {
            // With a negative precision there is no minimum step and the raw value is used; this
            // assumes getValue() is not null here.
            newValue = getValue() + valueIncrement;
        }

        // Round before setting so that we can deal with numbers like 0.30000000000000004 resulting from 0.1 + 0.2
        newValue = MathUtils.round(newValue, COMPUTATION_PRECISION);

        sanitizeAndSetValue(newValue);
    }

    public DraggerDoubleView(Double minimumValue, Double maximumValue, int intSteps) {
        // Both short constructors use the minimum as the initial and default value, with auto
        // clamping on.
        this(DraggerOrientation.HORIZONTAL, true, minimumValue, minimumValue, maximumValue, minimumValue, intSteps);
    }

    public DraggerDoubleView(DraggerOrientation orientation, Double minimumValue, Double maximumValue, int intSteps) {
        this(orientation, true, minimumValue, minimumValue, maximumValue, minimumValue, intSteps);
    }

    /**
     * Create a view with the given orientation, clamping, value, range and default value.
     *
     * @param draggerOrientation the orientation.
     * @param autoClamping the auto clamping.
     * @param value the value.
     * @param minimumValue the minimum value.
     * @param maximumValue the maximum value.
     * @param defaultValue the default value.
     * @param intSteps the int steps.
     */
    public DraggerDoubleView(
            DraggerOrientation draggerOrientation, boolean autoClamping, Double value, Double minimumValue,
            Double maximumValue, Double defaultValue, int intSteps) {
        super(autoClamping, new DoubleValueRange(minimumValue, maximumValue), value, defaultValue, intSteps);
        this.draggerOrientation = draggerOrientation;
        label = createViewLabel();

        popupSupport = new PopupSupport(new PopupEnvironment() {

            @Override
            public JComponent getAnchorComponent() {
                return label;
            }

            @Override
            public JComponent getPopupComponent() {
                return DraggerDoubleView.this.getPopupComponent();
            }
        }, draggerOrientation == DraggerOrientation.HORIZONTAL ? PopupAnchor.BOTTOM_CENTER : PopupAnchor.LEFT_CENTER);
    }

    // IntMappedDoubleValueView ---------------------------------------------------------------------------------------------

    @Override
    public void initialize() {
        // The auto speeds are computed before super.initialize(), so they are ready for any
        // refresh or range callback it triggers.
        updateAutoChangeSpeed();

        super.initialize();
    }

    // Internal methods -------------------------------------------------------------------------------------------------

    /**
     * Get the popup component shown while adjusting, if any. Defaults to <code>null</code>; it is up to the subclass to use this.
     *
     * @return the popup component.
     */
    protected JComponent getPopupComponent() {
        return null;
    }

    /**
     * Create the label, defaults to create a {@link ViewLabel} with proper configuration.
     *
     * @return the view label.
     */
    protected ViewLabel createViewLabel() {
        ViewLabel newLabel = new ViewLabel(this);

        configureLabel(newLabel);
        return newLabel;
    }

    /**
     * Configure the view label, defaults to add the mouse and focus listeners and configure the keyboard actions.
     *
     * @param aLabel the label.
     */
    protected void configureLabel(ViewLabel aLabel) {
        // The wheel listener is added only when enabled at configuration time;
        // setWheelValueControlEnabled adds or removes it later.
        aLabel.addMouseListener(mouseHandler);
        aLabel.addMouseMotionListener(mouseHandler);
        if (wheelValueControlEnabled) {
            aLabel.addMouseWheelListener(mouseHandler);
        }
        aLabel.addFocusListener(new FocusAdapter() {

            @Override
            public void focusLost(FocusEvent e) {
                // Ensure correct handling for continuous adjustment
                if (DraggerDoubleView.this.adjusting) {
                    // Abort any adjustment
                    abortAdjustment();
                }
            }
        });

        configureKeyboardActions(aLabel);
    }

    /**
     * Configure the keyboard action input and action maps.
     *
     * @param aLabel the label.
     */
    protected void configureKeyboardActions(ViewLabel aLabel) {

        Action initializedEditAction = new AbstractAction() {

            private static final long serialVersionUID = 1L;

            @Override
            public void actionPerformed(ActionEvent e) {

                ValueViewEditor<Double> currentEditor = getCurrentEditor();
                // Typed-start editing needs a text editor; with any other editor, or with no
                // editor, the key is ignored.
                if (!(currentEditor instanceof AsTextValueViewEditor)) {
                    return;
                }

                String command = e.getActionCommand();
                // Each bound key gives a single-character command; anything longer is logged and
                // dropped.
                if (command.length() != 1) {
                    log.warn("Invalid length command [{}]", command);
                    return;
                }
                char firstCommandCharacter = command.charAt(0);
                if (Character.isDigit(firstCommandCharacter)) {
                    // Just pass the command as initial editor text...
                    editValue(command);
                    return;
                }
                if (firstCommandCharacter == '-') {
                    // Just pass the command as initial editor text...
                    editValue(command);
                    return;
                }
                if (firstCommandCharacter == '+') {
                    // Just pass the command as initial editor text...
                    editValue(command);
                    return;
                }
                if (!(firstCommandCharacter == ',' || firstCommandCharacter == '.')) {
                    log.warn("Ignoring unsupported command [{}]", firstCommandCharacter);
                    return;
                }

                /*
                 * To get a decimal separator a decimal editor is necessary...
                 */
                if (currentEditor instanceof DecimalValueViewEditor) {
                    char decimalSeparator = ((DecimalValueViewEditor) currentEditor).getDecimalSeparator();
                    // Only the editor's own decimal separator starts an edit, as "0" plus that
                    // separator; the other separator character is silently ignored.
                    if (firstCommandCharacter == decimalSeparator) {
                        editValue("0" + decimalSeparator);
                    }
                } else {
                    log.debug("Ignoring [{}] as editor is not decimal", firstCommandCharacter);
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
        inputMap.put(KeyStroke.getKeyStroke("COMMA"), "I_EDIT");
        inputMap.put(KeyStroke.getKeyStroke("PERIOD"), "I_EDIT");
        // Mac uses typed character strokes for + and -, other platforms use key names
        if (PlatformUtils.isMac()) {
            // The four key bindings below swap by orientation: vertical uses Up/Down, horizontal
            // uses Left/Right, with Right mapped to increase.
            inputMap.put(KeyStroke.getKeyStroke('+'), "I_EDIT");
            inputMap.put(KeyStroke.getKeyStroke('-'), "I_EDIT");
        } else {
            inputMap.put(KeyStroke.getKeyStroke("PLUS"), "I_EDIT");
            inputMap.put(KeyStroke.getKeyStroke("MINUS"), "I_EDIT");
        }

        // This approach fully handles all single-digits using one action...
        for (int i = 0; i < 10; i++) {
            inputMap.put(KeyStroke.getKeyStroke(Integer.toString(i)), "I_EDIT");
        }

        inputMap.put(KeyStroke.getKeyStroke("DELETE"), "RESET");
        inputMap.put(KeyStroke.getKeyStroke("BACK_SPACE"), "RESET");

        inputMap.put(KeyStroke.getKeyStroke("HOME"), "MINIMUM");
        inputMap.put(KeyStroke.getKeyStroke("END"), "MAXIMUM");

        inputMap.put(KeyStroke.getKeyStroke("PAGE_UP"), "F_INCREASE");
        inputMap.put(KeyStroke.getKeyStroke("PAGE_DOWN"), "F_DECREASE");

        inputMap.put(
                draggerOrientation == DraggerOrientation.VERTICAL ? KeyStroke.getKeyStroke("UP") : KeyStroke.getKeyStroke("RIGHT"),
                "INCREASE");
        inputMap.put(
                draggerOrientation == DraggerOrientation.VERTICAL ? KeyStroke.getKeyStroke("DOWN") : KeyStroke.getKeyStroke("LEFT"),
                "DECREASE");

        inputMap.put(draggerOrientation == DraggerOrientation.VERTICAL ? KeyStroke.getKeyStroke("shift UP")
                : KeyStroke.getKeyStroke("shift RIGHT"), "S_INCREASE");
        inputMap.put(draggerOrientation == DraggerOrientation.VERTICAL ? KeyStroke.getKeyStroke("shift DOWN")
                : KeyStroke.getKeyStroke("shift LEFT"), "S_DECREASE");
    }

    /**
     * Create the editor. This implementation returns a {@link PopupDoubleAsTextEditor} with the edition format set. Subclasses
     * can return <code>null</code> to have no editor.
     *
     * You can install a specific editor using {@link #setEditor(ValueViewEditor)}.
     *
     * @return the editor.
     */
    protected ValueViewEditor<Double> createEditor() {
        PopupDoubleAsTextEditor newEditor = new PopupDoubleAsTextEditor();
        newEditor.setEditFormat(editionFormat);
        return newEditor;
    }

    /**
     * Get the current editor, creating it if not available and possible to create it now.
     *
     * @return the current editor or <code>null</code> if it could not be created.
     */
    public ValueViewEditor<Double> getCurrentEditor() {
        // Once no editor could be created, the result is cached so createEditor is not called
        // again; setEditionFormat and setEditor reset this cache.
        if (noEditor) {
            // Negative caching
            return null;
        }
        if (editor == null) {
            editor = createEditor();
            if (editor == null) {
                // Negative caching if all null...
                noEditor = true;
            }
        }
        return editor;
    }

    /**
     * Edit the value: creates an editor if not already and shows it.
     */
    public void editValue() {
        editValue(null);
    }

    /**
     * Edit the value: creates an editor if not already and shows it.
     *
     * If the editor is an {@link AsTextValueViewEditor}, it is shown with the given initial text.
     */
    public void editValue(String initialText) {
        ValueViewEditor<Double> currentEditor = getCurrentEditor();
        if (currentEditor != null) {

            if (currentEditor instanceof AsTextValueViewEditor) {
                // Always, no difference currently between calls if no initial text is present
                ((AsTextValueViewEditor) currentEditor).showEditor(this, null, initialText);
            } else {
                currentEditor.showEditor(this, null);
            }
        }
    }

    /**
     * The edit action, also the first popup action.
     */
    private final Action editAction = new AbstractAction() {

        private static final long serialVersionUID = 1L;

        {
            this.putValue(NAME, "Edit");
        }

        @Override
        public boolean isEnabled() {
            // Only editable when the view is enabled and not read-only
            return super.isEnabled() && DraggerDoubleView.this.isEnabled() && !DraggerDoubleView.this.isReadOnly();
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            if (isEnabled()) {
                editValue();
            }
        }
    };

    /**
     * We include the edit first by default...
     */
    private final Action[] defaultActions = {
            editAction
    };

    private Action altAction;

    private Action[] additionalActions;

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
     * Returns the edit action followed by the additional actions, if any.
     *
     * @param e the event.
     *
     * @return the popup actions.
     */
    protected Action[] getPopupActions(MouseEvent e) {
        if (additionalActions != null) {
            // The edit action comes first, followed by the additional actions in their given
            // order.
            return ApiUtils.arrayMerge(defaultActions, additionalActions);
        }
        return defaultActions;
    }

    protected void processPopupTrigger(MouseEvent e) {

        /*
         * Note that this does not require being enabled to have popup, this is particularly useful for read-only...
         */
        JPopupMenu menu = GuiUtils.actionsToPopup(getPopupActions(e));
        if (menu == null) {
            return;
        }

        menu.show(getJComponent(), e.getX(), e.getY());
    }

    // ValueView ------------------------------------------------------------------------------------------------------------------

    /**
     * The orientation of this dragger, horizontal by default.
     *
     * @return the orientation.
     */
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
     * Enabled state lives only on the label.
     */
    @Override
    public boolean isEnabled() {
        // We assume that the label is enabled as well
        return label.isEnabled();
    }

    @Override
    public void setEnabled(boolean enabled) {
        label.setEnabled(enabled);
        updateLabelView();
    }

    @Override
    public void setReadOnly(boolean readOnly) {
        super.setReadOnly(readOnly);
        label.setReadOnly(readOnly);
        // Becoming read-only aborts any adjustment in progress; becoming disabled does not, and
        // only the label text changes.
        if (readOnly) {
            // Abort any adjustment when becoming read-only, unlike when becoming disabled...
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

    /**
     * Calls super and updates speeds
     */
    @Override
    protected void onRangeChanged() {
        super.onRangeChanged();

        updateAutoChangeSpeed();
        // The popup is updated only while showing; a hidden popup is expected to refresh when
        // shown.
        if (popupSupport.isPopupShowing()) {
            updatePopupComponent();
        }
    }

    public ComparableValueRange<Double> getSuggestedRange() {
        return suggestedRange;
    }

    public void setSuggestedRange(ComparableValueRange<Double> suggestedRange) {
        this.suggestedRange = suggestedRange;

        updateAutoChangeSpeed();
    }

    /**
     * Custom implementations may override this method to set more complex and independent auto change speed computations. The
     * standard base implementation uses the suggested range if any or the model range, and computes the auto change speed so that
     * dragging {@link #FULL_RANGE_PIXEL_EQUIVALENT} pixels covers the whole range used. The slow and fast auto speeds derive from
     * the change speed set with {@link #setChangeSpeed(java.lang.Double)}, or from the auto change speed if none.
     *
     * The {@link #getEffectiveChangeSpeed() } or {@link #getEffectiveSlowChangeSpeed()} methods are designed and used to make this
     * obvious.
     */
    protected void updateAutoChangeSpeed() {
        // The suggested range takes precedence over the model range for speed. For example, a
        // 0..10 range gives 10 / 200 = 0.05 per pixel, a slow speed of 0.0005 and a fast speed of
        // 0.5.
        double optimalWidth;

        ComparableValueRange<Double> suggested = getSuggestedRange();
        if (suggested != null) {
            optimalWidth = suggested.getMaximumValue() - suggested.getMinimumValue();
        } else {
            optimalWidth = getMaximumValue() - getMinimumValue();
        }

        this.autoChangeSpeed = optimalWidth / FULL_RANGE_PIXEL_EQUIVALENT;

        // Slow and fast speeds depend on current change speed which fallbacks to the auto one...
        autoSlowChangeSpeed = (changeSpeed != null ? changeSpeed : autoChangeSpeed) * SLOW_CHANGE_RATIO;
        autoFastChangeSpeed = (changeSpeed != null ? changeSpeed : autoChangeSpeed) * FAST_CHANGE_RATIO;
    }

    @Override
    protected void refresh() {
        // Update the label view
        updateLabelView();

        // Update popup component
        if (popupSupport != null && popupSupport.isPopupShowing()) {
            updatePopupComponent();
        }
    }

    /**
     * Custom implementations may update by overriding this method. Implementation defaults to do nothing.
     */
    protected void updatePopupComponent() {

    }

    /**
     * Renders the label text: the value in the presentation format, with a leading minus dropped
     * when nothing non-zero is visible, wrapped in "<" and ">" for mixed values, prefixed with "~"
     * when rounding hides precision, then passed through each decorator in insertion order. A
     * disabled view shows only a dash. The null check covers calls made before the label is
     * assigned in the constructor.
     */
    private void updateLabelView() {
        if (label != null) {
            if (isEnabled()) {

                double value = getValue();
                String valueString = presentationFormat.format(value);
                // With the "0.00" format, -0.001 formats as "-0.00"; dropping the first character
                // shows "0.00" so a tiny negative value does not read as negative zero.
                if (minusZeroPattern.matcher(valueString).matches()) {
                    valueString = valueString.substring(1);
                }
                StringBuilder builder = new StringBuilder(valueString.length() + 16);

                if (differentValues) {
                    builder.append('<');
                }

                if (showRoundingWarning) {

                    // Check whether the presented text still parses back to the exact value
                    boolean someFalsificationOccured;
                    try {
                        // The rounding warning compares the shown text, parsed back, with the
                        // exact double. For example 0.125 shown as "0.13" parses to 0.13, which
                        // differs, so "~" is added and the tooltip carries the edition-format
                        // text.
                        double reparsed = presentationFormat.parse(valueString).doubleValue();
                        someFalsificationOccured = value != reparsed;
                    } catch (ParseException ex) {
                        log.warn("Failed to reparse formatted value [" + valueString + "]", ex);

                        /*
                         * No way to know if it took place or not, so assume it did
                         */
                        someFalsificationOccured = true;
                    }

                    if (someFalsificationOccured) {
                        // The most precise sanitized value...
                        builder.append('~');
                        String exactValueString = editionFormat.format(value);
                        if (minusZeroPattern.matcher(exactValueString).matches()) {
                            exactValueString = exactValueString.substring(1);
                        }
                        exactValueString = "Exact value: " + exactValueString;
                        label.setToolTipText(exactValueString);
                    } else {
                        // The tooltip is cleared only while the warning is on; turning the warning
                        // off leaves any earlier tooltip in place.
                        label.setToolTipText(null);
                    }
                }
                builder.append(valueString);

                if (differentValues) {
                    builder.append('>');
                }

                String decoratedValueString = builder.toString();
                // Decorators run in insertion order, each receiving the previous decorator's
                // output, so the order they were added changes the result.
                for (StringValueDecorator decorator : stringValueDecorators) {
                    decoratedValueString = decorator.decorate(decoratedValueString);
                }
                label.setDraggerText(decoratedValueString);

            } else {

                // Disabled view
                label.setDraggerText(DASH);
            }
        }
    }

    /**
     * Get the effective value of the change speed. This is the configured value if present or the auto change speed if not
     * configured.
     *
     * @return the effective change speed.
     */
    public double getEffectiveChangeSpeed() {
        return changeSpeed != null ? changeSpeed : autoChangeSpeed;
    }

    /**
     * Get the effective slow change speed
     *
     * @return the effective slow change speed.
     * @see #getEffectiveChangeSpeed()
     */
    public double getEffectiveSlowChangeSpeed() {
        return slowChangeSpeed != null ? slowChangeSpeed : autoSlowChangeSpeed;
    }

    /**
     * Get the effective fast change speed
     *
     * @return the effective fast change speed.
     * @see #getEffectiveChangeSpeed()
     */
    public double getEffectiveFastChangeSpeed() {
        return fastChangeSpeed != null ? fastChangeSpeed : autoFastChangeSpeed;
    }

    public Double getChangeSpeed() {
        return changeSpeed;
    }

    public void setChangeSpeed(Double changeSpeed) {
        this.changeSpeed = changeSpeed;
        updateAutoChangeSpeed();
    }

    public Double getSlowChangeSpeed() {
        return slowChangeSpeed;
    }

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

    /**
     * The presentation format for the double view.
     *
     * @return the presentation format.
     */
    public DecimalFormat getPresentationFormat() {
        return presentationFormat;
    }

    public void setPresentationFormat(DecimalFormat presentationFormat) {
        if (presentationFormat == null) {
            throw new IllegalArgumentException("Null format");
        }
        // The same format instance is a no-op; changes made inside that instance require an
        // explicit refresh.
        if (this.presentationFormat != presentationFormat) {
            this.presentationFormat = presentationFormat;

            updateLabelView();
        }
    }

    /**
     * The edition format for the double view.
     *
     * @return the edition format.
     */
    public DecimalFormat getEditionFormat() {
        return editionFormat;
    }

    /**
     * Set the editor format.
     *
     * @param editionFormat the edition format.
     */
    public void setEditionFormat(DecimalFormat editionFormat) {
        if (editionFormat == null) {
            throw new IllegalArgumentException("Null format");
        }
        if (this.editionFormat != editionFormat) {

            this.editionFormat = editionFormat;

            // Ensure popup editor is created with the new format
            noEditor = false;
            editor = null;
        }
    }

    public void addStringValueDecorator(StringValueDecorator decorator) {
        // The decorator set ignores duplicates, so the label is re-rendered only on a real change.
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

    public boolean isShowRoundingWarning() {
        return showRoundingWarning;
    }

    public void setShowRoundingWarning(boolean showRoundingWarning) {
        if (this.showRoundingWarning != showRoundingWarning) {
            this.showRoundingWarning = showRoundingWarning;
            updateLabelView();
        }
    }

    public boolean isWheelValueControlEnabled() {
        return wheelValueControlEnabled;
    }

    public void setWheelValueControlEnabled(boolean wheelValueControlEnabled) {
        if (this.wheelValueControlEnabled != wheelValueControlEnabled) {
            this.wheelValueControlEnabled = wheelValueControlEnabled;
            if (wheelValueControlEnabled) {
                label.addMouseWheelListener(mouseHandler);
            } else {
                label.removeMouseWheelListener(mouseHandler);
            }
        }
    }

    /**
     * Get the editor
     *
     * @return the editor or <code>null</code> if none.
     */
    public ValueViewEditor<Double> getEditor() {
        return editor;
    }

    /**
     * Set a specific editor for this model dragger. Set to <code>null</code> to have no editor.
     *
     * @param editor the editor.
     */
    public void setEditor(ValueViewEditor<Double> editor) {
        this.editor = editor;
        // Setting null caches "no editor", so createEditor is not called until the edition format
        // changes.
        this.noEditor = editor == null;
    }

}
