/*
 * Presents a double value as a Swing slider by mapping it onto integer steps from 0 to the step
 * count. Slider moves by the user flow into the integer-mapped value, wrapped in
 * adjustment-started and adjustment-finished events. Value, range and step-count changes from the
 * model are written back to the slider. Two flags break the feedback loop between these two
 * directions. initialize must be called after construction, because only it attaches the
 * listeners.
 */
package com.ixvitix.commander.core.valueview.doublevalue;

import com.ixvitix.api.range.ComparableValueRange;
import com.ixvitix.api.range.DoubleValueRange;
import com.ixvitix.commander.common.utils.GuiUtils;
import com.ixvitix.commander.core.laf.LafConstants;
import com.ixvitix.commander.core.valueview.HighlightValueView;
import com.ixvitix.commander.core.valueview.OnOffValueView;
import com.ixvitix.commander.core.valueview.SwingValueView;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class SliderView extends IntMappedDoubleValueView implements SwingValueView<Double>, OnOffValueView, HighlightValueView {
    private final JSlider slider;

    private boolean highlighted;
    /**
     * Holds the adjusting state from the previous slider event, used to detect when a drag starts
     * and ends.
     */
    private boolean wasAdjusting;
    /**
     * Set while this view writes to the slider, so the change events those writes cause are
     * ignored.
     */
    private boolean disableSliderEvents;
    /**
     * Set while a slider event is being applied to the value, so the slider is not written back
     * during its own change.
     */
    private boolean disableSliderUpdates;

    private Action altAction;
    private Action[] additionalActions;

    public SliderView(Double minimumValue, Double maximumValue, int intSteps) {
        // Value and default both start at the minimum, with horizontal orientation and
        // auto-clamping.
        this(JSlider.HORIZONTAL, true, minimumValue, minimumValue, maximumValue, minimumValue, intSteps);
    }

    public SliderView(int orientation, Double minimumValue, Double maximumValue, int intSteps) {
        this(orientation, true, minimumValue, minimumValue, maximumValue, minimumValue, intSteps);
    }

    public SliderView(int orientation, boolean autoClamping, Double value, Double minimumValue, Double maximumValue, Double defaultValue, int intSteps) {
        super(autoClamping, (ComparableValueRange) new DoubleValueRange(minimumValue, maximumValue), value, defaultValue, intSteps);
        // The slider is created here rather than in initialize, using the step count the
        // superclass already holds.
        slider = createSlider(orientation);
    }

    @Override
    public void initialize() {
        configureSlider();
        super.initialize();
    }

    public Action getAltAction() {
        return altAction;
    }

    public void setAltAction(Action altAction) {
        this.altAction = altAction;
    }

    public Action[] getAdditionalActions() {
        return additionalActions;
    }

    public void setAdditionalActions(Action[] additionalActions) {
        this.additionalActions = additionalActions;
    }

    protected JSlider createSlider(int orientation) {
        return new JSlider(orientation, 0, getIntSteps(), 0);
    }

    protected void configureSlider() {
        slider.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent e) {
                if (disableSliderEvents) {
                    return;
                }

                final boolean adjusting = slider.getValueIsAdjusting();
                // The first adjusting event of a drag fires the start event before the value is
                // applied. The first non-adjusting event after a drag fires the finish event after
                // the value is applied.
                if (adjusting && !wasAdjusting) {
                    fireAdjustmentStartedEvent();
                }

                disableSliderUpdates = true;
                try {
                    sanitizeAndSetIntValue(slider.getValue());
                } finally {
                    disableSliderUpdates = false;
                }

                if (!adjusting && wasAdjusting) {
                    fireAdjustmentFinishedEvent();
                }

                wasAdjusting = adjusting;
            }
        });

        slider.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                // A left click with the menu shortcut modifier held resets the value to its
                // default.
                if (GuiUtils.isMenuShortCutMaskDown(e) && e.getButton() == MouseEvent.BUTTON1) {
                    resetToDefaultValue();
                }
            }
        });
    }

    @Override
    public JComponent getJComponent() {
        return getSlider();
    }

    public JSlider getSlider() {
        return slider;
    }

    @Override
    public boolean isEnabled() {
        return slider.isEnabled();
    }

    @Override
    public void setEnabled(boolean enabled) {
        slider.setEnabled(enabled);
    }

    @Override
    public boolean isHighlighted() {
        return highlighted;
    }

    @Override
    public void setHighlighted(boolean highlighted) {
        if (this.highlighted != highlighted) {
            this.highlighted = highlighted;
            // A null background lets the slider fall back to its look-and-feel default when
            // highlighting ends.
            slider.setBackground(highlighted ? LafConstants.HIGHLIGHT_COLOR : null);
        }
    }

    @Override
    protected void onIntStepsChanged() {
        super.onIntStepsChanged();
        updateSliderView();
    }

    @Override
    protected void onRangeChanged() {
        super.onRangeChanged();
        updateSliderView();
    }

    @Override
    protected void onValueChanged() {
        super.onValueChanged();

        if (!disableSliderUpdates) {
            updateSliderView();
        }
    }

    private void updateSliderView() {
        if (slider != null) {
            disableSliderEvents = true;
            try {
                // The maximum is set before the value so the new value is not clamped to the old
                // maximum. For example, after the steps grow from 100 to 10000, an int value of
                // 5000 survives.
                slider.setMaximum(getIntSteps());
                slider.setValue(getIntValue());
            } finally {
                disableSliderEvents = false;
            }
        }
    }
}
