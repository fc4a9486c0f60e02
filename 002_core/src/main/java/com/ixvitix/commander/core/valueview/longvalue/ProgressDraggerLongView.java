package com.ixvitix.commander.core.valueview.longvalue;

import com.ixvitix.commander.core.laf.LafConstants;
import com.ixvitix.commander.core.valueview.dragger.DraggerOrientation;

import java.awt.Color;
import java.awt.Dimension;

import javax.swing.JComponent;
import javax.swing.JProgressBar;

public class ProgressDraggerLongView extends DraggerLongView {

    /**
     * Created only on first use by getProgressBar.
     */
    private JProgressBar progressBar; //lazy init!
    public static final Color PROGRESS_COLOR = LafConstants.HIGHLIGHT_COLOR;

    /**
     * Creates dragger
     *
     * @param draggerOrientation Dragger's orientation
     * @param autoClamping Marks whether value should be automatically clamped to range
     * @param value Initial value
     * @param minimumValue Minimum value
     * @param maximumValue Maximum value
     * @param defaultValue Default value
     */
    public ProgressDraggerLongView(DraggerOrientation draggerOrientation, boolean autoClamping, Long value, Long minimumValue, Long maximumValue, Long defaultValue) {
        super(draggerOrientation, autoClamping, value, minimumValue, maximumValue, defaultValue);
    }

    public ProgressDraggerLongView(DraggerOrientation draggerOrientation, Long minimumValue, Long maximumValue) {
        super(draggerOrientation, minimumValue, maximumValue);
    }

    public ProgressDraggerLongView(Long minimumValue, Long maximumValue) {
        super(minimumValue, maximumValue);
    }

    private JProgressBar createProgressBar() {
        // The bar starts at the view's minimum; the Long minimum and maximum are cut to int.
        JProgressBar newProgressBar = new JProgressBar(getDraggerOrientation() == DraggerOrientation.HORIZONTAL ? JProgressBar.HORIZONTAL : JProgressBar.VERTICAL, getMinimumValue().intValue(), getMaximumValue().intValue());
        configureProgressBar(newProgressBar);
        return newProgressBar;
    }

    /**
     * Configures the progress bar
     *
     * @param aProgressBar Progress bar to configure
     */
    protected void configureProgressBar(JProgressBar aProgressBar) {
        aProgressBar.setStringPainted(false);

        aProgressBar.setPreferredSize(getDraggerOrientation() == DraggerOrientation.HORIZONTAL ? new Dimension(150, 12) : new Dimension(12, 150));

        aProgressBar.setForeground(PROGRESS_COLOR);    //TODO look and feel: get form UIDefaults

        // Prevent keyboard focusing for progress bar
        aProgressBar.setFocusable(false);
    }

    /**
     * Returns a progress bar mimicking the view's state, presented on the popup window.
     *
     * @return Progress bar
     */
    public JProgressBar getProgressBar() {
        if (progressBar == null) {
            progressBar = createProgressBar();
        }
        // The bar is refreshed on every call, so callers always get its current value and range.
        updateProgressBar(progressBar);
        return progressBar;
    }

    @Override
    protected JComponent getPopupComponent() {
        return getProgressBar();
    }

    @Override
    protected void updatePopupComponent() {
        updateProgressBar(getProgressBar());
    }

    /**
     * Updates progress bar
     *
     * @param bar Progress bar
     */
    protected void updateProgressBar(JProgressBar bar) {
        bar.setMinimum(getMinimumValue().intValue());
        bar.setMaximum(getMaximumValue().intValue());
        // Throws NullPointerException if the view has no value, and values beyond the int range
        // wrap.
        bar.setValue(getValue().intValue());
    }

}
