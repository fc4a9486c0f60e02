/*
 * Shows a dragger-controlled double value as a progress bar inside the popup. The bar's range runs
 * from 0 to the integer step count, and its position is the current integer-mapped value. Both are
 * refreshed whenever the bar is fetched or the popup component is updated. The bar is created
 * lazily on first request and reused afterwards.
 */
package com.ixvitix.commander.core.valueview.doublevalue;

import com.ixvitix.commander.core.laf.LafConstants;
import com.ixvitix.commander.core.valueview.dragger.DraggerOrientation;

import java.awt.Color;
import java.awt.Dimension;

import javax.swing.JComponent;
import javax.swing.JProgressBar;

public class ProgressDraggerDoubleView extends DraggerDoubleView {
    private JProgressBar progressBar;
    public static final Color PROGRESS_COLOR = LafConstants.HIGHLIGHT_COLOR;

    public ProgressDraggerDoubleView(DraggerOrientation draggerOrientation, boolean autoClamping, Double value, Double minimumValue, Double maximumValue, Double defaultValue, int intSteps) {
        super(draggerOrientation, autoClamping, value, minimumValue, maximumValue, defaultValue, intSteps);
    }

    public ProgressDraggerDoubleView(DraggerOrientation draggerOrientation, Double minimumValue, Double maximumValue, int intSteps) {
        super(draggerOrientation, minimumValue, maximumValue, intSteps);
    }

    public ProgressDraggerDoubleView(Double minimumValue, Double maximumValue, int intSteps) {
        super(minimumValue, maximumValue, intSteps);
    }

    private JProgressBar createProgressBar() {
        // Orientation follows the dragger's and the minimum stays 0, so with 10000 steps an int
        // value of 2500 fills a quarter of the bar.
        JProgressBar newProgressBar = new JProgressBar(getDraggerOrientation() == DraggerOrientation.HORIZONTAL ? JProgressBar.HORIZONTAL : JProgressBar.VERTICAL, 0, getIntSteps());
        configureProgressBar(newProgressBar);
        return newProgressBar;
    }

    protected void configureProgressBar(JProgressBar aProgressBar) {
        aProgressBar.setStringPainted(false);
        aProgressBar.setPreferredSize(getDraggerOrientation() == DraggerOrientation.HORIZONTAL ? new Dimension(150, 12) : new Dimension(12, 150));
        aProgressBar.setForeground(PROGRESS_COLOR);
        aProgressBar.setFocusable(false);
    }

    public JProgressBar getProgressBar() {

        if (progressBar == null) {
            progressBar = createProgressBar();
        }

        // Refreshes on every call, so callers get a bar that matches the current step count and
        // value rather than the state at creation.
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

    protected void updateProgressBar(JProgressBar bar) {
        bar.setMaximum(getIntSteps());
        bar.setValue(getIntValue());
    }

}
