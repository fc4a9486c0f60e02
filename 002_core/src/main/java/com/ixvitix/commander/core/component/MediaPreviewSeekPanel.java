/*
 * Shows a SeekSlider whose in and out handles mirror the in and out points of the media in a
 * MediaSlot, which are stored as fractions from 0 to 1. refresh copies the media values onto the
 * slider, scaled by its maximum, while seekSliderStateChanged writes handle positions back to the
 * slot once a drag ends. The ignoreSeekSliderEvents flag and the two adjusting flags keep these
 * two directions from feeding into each other. A popup menu on the panel and the slider offers to
 * reset the points to the full range.
 */
package com.ixvitix.commander.core.component;

import com.ixvitix.api.model.media.Media;
import com.ixvitix.api.model.media.MediaSlot;
import com.ixvitix.commander.common.laf.swing.SeekSlider;
import com.ixvitix.commander.core.util.PopupInvokerMouseAdapter;

import java.awt.CardLayout;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Seek panel displaying a timeline for media.
 */
@SuppressWarnings("serial")
public class MediaPreviewSeekPanel extends JPanel {

    private static final Logger log = LoggerFactory.getLogger(MediaPreviewSeekPanel.class);

    private MediaSlot mediaSlot;

    /**
     * True while the user drags the in or out handle; seekSliderStateChanged sets and clears them,
     * and quietSetInOut checks them so a refresh does not move a handle mid-drag.
     */
    private boolean inSliderAdjusting;
    private boolean outSliderAdjusting;
    /**
     * True only while quietSetInOut is setting the slider, so the change events that causes are
     * not written back to the slot.
     */
    private boolean ignoreSeekSliderEvents;


    private final JPopupMenu sliderPopupMenu;

    private final Action resetInOutAction;

    private SeekSlider seekSlider;

    private class ResetInOutAction extends AbstractAction {
        public ResetInOutAction() {
            putValue(NAME, "Reset in and out");
            putValue(SHORT_DESCRIPTION, "Reset inpoint and outpoint");
        }

        @Override public void actionPerformed(ActionEvent e) {
            mediaSlot.setMediaInOut(0.0, 1.0);
        }
    }

    public MediaPreviewSeekPanel() {
        initComponents();
        seekSlider.setHideValueRect(true);
        seekSlider.addChangeListener(new ChangeListener() {
            @Override public void stateChanged(ChangeEvent evt) {
                seekSliderStateChanged(evt);
            }
        });

        resetInOutAction = new ResetInOutAction();
        sliderPopupMenu = new JPopupMenu();

        // The same adapter goes on the panel and the slider so the reset menu can be opened from
        // either.
        PopupInvokerMouseAdapter seekMouseAdapter = new PopupInvokerMouseAdapter(sliderPopupMenu);
        addMouseListener(seekMouseAdapter);
        seekSlider.addMouseListener(seekMouseAdapter);
        sliderPopupMenu.add(resetInOutAction);
    }

    public void setMediaSlot(MediaSlot mediaSlot) {
        this.mediaSlot = mediaSlot;
        refresh();
    }

    /**
     * Refresh the component values.
     */
    public void refresh() {
        if (mediaSlot != null && mediaSlot.getMedia() != null) {
            seekSlider.setEnabled(true);
            resetInOutAction.setEnabled(true);

            Media media = mediaSlot.getMedia();
            
            int seekSliderMaximum = seekSlider.getMaximum();
            // Fractions are scaled by the slider maximum and rounded, e.g. a maximum of 1000 and
            // an in point of 0.25 give 250.
            int inInt = (int) Math.round(seekSliderMaximum * media.getIn());
            int outInt = (int) Math.round(seekSliderMaximum * media.getOut());

            quietSetInOut(inInt, outInt);
        } else {
            seekSlider.setEnabled(false);
            quietSetInOut(seekSlider.getMinimum(), seekSlider.getMaximum());
            resetInOutAction.setEnabled(false);
        }
    }

    private void quietSetInOut(int in, int out) {
        if (inSliderAdjusting || outSliderAdjusting) {
            return;
        }
        
        ignoreSeekSliderEvents = true;
        // The finally block clears the flag even if setInOut throws, so later user changes are not
        // ignored.
        try {
            seekSlider.setInOut(in, out);
        } finally {
            ignoreSeekSliderEvents = false;
        }
    }

    private void seekSliderStateChanged(ChangeEvent evt) {
        if (mediaSlot == null) {
            return;
        }

        boolean inChange = false;
        boolean outChange = false;

        if (ignoreSeekSliderEvents) {
            return;
        }

        // While the in handle is held, only the flag is set; the slot is written when an event
        // arrives with neither handle adjusting after a drag, so one drag gives one write.
        if (seekSlider.isInAdjusting()) {
            inSliderAdjusting = true;
        } else {
            inChange = inSliderAdjusting;
            inSliderAdjusting = false;

            if (seekSlider.isOutAdjusting()) {
                outSliderAdjusting = true;
                return;
            } else {
                outChange = outSliderAdjusting;
                outSliderAdjusting = false;
            }

            if (inChange || outChange) {
                // Positions become fractions of the maximum, the inverse of refresh, e.g. in 250
                // and out 800 of 1000 give 0.25 and 0.8.
                double inPosition = seekSlider.getIn() / (double) seekSlider.getMaximum();
                double outPosition = seekSlider.getOut() / (double) seekSlider.getMaximum();

                mediaSlot.setMediaInOut(inPosition, outPosition);
            }
        }
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        seekSlider = new SeekSlider();

        // A CardLayout with one card makes the slider fill the panel.
        setLayout(new CardLayout());
        add(seekSlider, "card2");
    }// </editor-fold>//GEN-END:initComponents

}
