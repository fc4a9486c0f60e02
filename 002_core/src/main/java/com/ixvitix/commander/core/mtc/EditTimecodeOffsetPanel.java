/*
 * Swing form for a timecode offset, with a format combo, a sign combo, an hh:mm:ss seconds field
 * and a frames field, laid out in a GridBag with a horizontal box for the offset row. setModel
 * copies a model into the widgets while muting the format listener. tryGetValidModel reads the
 * widgets back and collects every problem it finds: a bad pattern, unparseable numbers, too many
 * frames for the format, or an offset outside the limits. It returns a model only when no problem
 * was found. The caller must set the nanosecond min and max before validating, since both start at
 * zero. Choosing a new format clamps an oversized frames value to that format's maximum.
 */
package com.ixvitix.commander.core.mtc;

import com.ixvitix.api.paths.value.TimecodeFormat;
import com.ixvitix.api.util.FormatUtils;
import com.ixvitix.commander.common.laf.swing.Sign;
import com.ixvitix.commander.common.laf.swing.SignComboBoxRenderer;
import com.ixvitix.commander.core.util.EnumComboBoxModel;
import com.ixvitix.commander.core.valueview.ValueViewUtils;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.BevelBorder;
import javax.swing.plaf.basic.BasicComboBoxRenderer;

import org.openide.awt.Mnemonics;
import org.openide.util.NbBundle;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A panel to edit the timecode offset.
 * 
 */
public class EditTimecodeOffsetPanel extends JPanel {

    // ==============
    // Static
    // ==============

    private static final long serialVersionUID = 1L;

    /**
     * Used only at trace level, to keep the parse exceptions behind the user-facing error texts.
     */
    private static final Logger log = LoggerFactory.getLogger(EditTimecodeOffsetPanel.class);

    /**
     * Accepts one or more digits per part, such as 01:02:03 or 100:0:5, and matches() must cover
     * the whole text, so signs, fractions and spaces are rejected.
     */
    private static final Pattern secondsPattern = Pattern.compile("([0-9]+):([0-9]+):([0-9]+)");

    // ==============
    // Instance
    // ==============

    private boolean suppressFormatEvent;

    /** Minimum allowed offset value in nanoseconds */
    private long minTimecodeOffsetNs;

    /** Maximum allowed offset value in nanoseconds */
    private long maxTimecodeOffsetNs;

    private Box.Filler filler1;

    private JComboBox formatComboBox;

    private JLabel formatLabel;

    private JTextField offsetFramesTextField;

    private JLabel offsetLabel;

    private JPanel offsetPanel;

    private JTextField offsetSecondsTextField;

    private JLabel separatorLabel;

    private JComboBox signComboBox;

    /**
     * Constructs an instance of this class.
     */
    public EditTimecodeOffsetPanel() {
        initComponents();
    }

    /**
     * Sets the format visible.
     *
     * @param visible the new format visible
     */
    public void setFormatVisible(boolean visible) {
        // Hiding affects only the display; tryGetValidModel still reads the selected format and
        // uses it for frame limits and nanoseconds.
        formatLabel.setVisible(visible);
        formatComboBox.setVisible(visible);
    }

    /**
     * Gets the min timecode offset nanoseconds.
     *
     * @return the min timecode offset nanoseconds
     */
    public long getMinTimecodeOffsetNs() {
        return minTimecodeOffsetNs;
    }

    /**
     * Sets the min timecode offset nanoseconds.
     *
     * @param minTimecodeOffsetNs the new min timecode offset nanoseconds
     */
    public void setMinTimecodeOffsetNs(long minTimecodeOffsetNs) {
        this.minTimecodeOffsetNs = minTimecodeOffsetNs;
    }

    /**
     * Gets the max timecode offset nanoseconds.
     *
     * @return the max timecode offset nanoseconds
     */
    public long getMaxTimecodeOffsetNs() {
        return maxTimecodeOffsetNs;
    }

    /**
     * Sets the max timecode offset nanoseconds.
     *
     * @param maxTimecodeOffsetNs the new max timecode offset nanoseconds
     */
    public void setMaxTimecodeOffsetNs(long maxTimecodeOffsetNs) {
        this.maxTimecodeOffsetNs = maxTimecodeOffsetNs;
    }

    /**
     * Sets the model.
     *
     * @param model the new model
     */
    public void setModel(EditTimecodeOffsetModel model) {
        // Do not fire format Combo change event for the time being
        suppressFormatEvent = true;

        try {
            // Selecting an item fires the combo's action listener. The flag stops
            // formatComboBoxActionPerformed from clamping the frames field, which at this point
            // still holds the old text.
            formatComboBox.setSelectedItem(model.getFormat());
            signComboBox.setSelectedItem(model.isNegative() ? Sign.NEGATIVE : Sign.POSITIVE);
            // tryGetValidModel accepts only text that matches secondsPattern, so this formatted
            // value must fit hh:mm:ss to be read back.
            offsetSecondsTextField.setText(FormatUtils.formatTimecodeFromSeconds(model.getSeconds()));
            // Integer.parseInt accepts leading zeros, so a zero-padded frame count reads back as
            // the same number.
            offsetFramesTextField.setText(FormatUtils.formatWithAtLeastTwoDigits(model.getFrames(), false, false));
        } finally {
            // The flag is reset in finally, so a failure while filling the widgets cannot leave
            // format changes muted for good.
            suppressFormatEvent = false;
        }
    }

    /**
     * Tries to parse the assembled model and input validation.
     *
     * @param errorListToPopulate A list (or {@code null}) which will be augmented with all found errors
     * @return The valid {@link EditTimecodeOffsetModel model} object or {@code null} in case of an invalid data
     */
    public EditTimecodeOffsetModel tryGetValidModel(List<? super String> errorListToPopulate) {
        // A fresh model is filled even when errors turn up, and it is discarded at the end in that
        // case.
        EditTimecodeOffsetModel model = new EditTimecodeOffsetModel();

        int hours = 0;
        int minutes = 0;
        int seconds = 0;

        TimecodeFormat format = (TimecodeFormat) formatComboBox.getSelectedItem();
        model.setFormat(format);

        Sign sign = (Sign) signComboBox.getSelectedItem();
        model.setNegative(sign == Sign.NEGATIVE);

        List<? super String> errorListToUse;
        // A null argument is replaced by a private list so that the final isEmpty test still
        // decides validity. Pass an empty list, because entries already in it also count as errors
        // and make the result null.
        if (errorListToPopulate != null) {
            errorListToUse = errorListToPopulate;
        } else {
            errorListToUse = new ArrayList<String>();
        }

        Matcher matcher = secondsPattern.matcher(offsetSecondsTextField.getText());

        // On a mismatch, hours, minutes and seconds stay 0 and checking goes on, so frame and
        // range errors are collected along with the format error.
        if (matcher.matches()) {

            // h
            String hoursString = matcher.group(1);
            try {
                // The group holds digits only, so the only way parsing can fail is overflow past
                // Integer.MAX_VALUE, for example 9999999999.
                hours = Integer.parseInt(hoursString);
            } catch (NumberFormatException ex) {
                log.trace("Failed to parse the number of hours", ex);
                errorListToUse.add("Invalid number of hours");
            }
            if (hours < 0) {
                errorListToUse.add("Invalid number of hours");
            }

            // m
            String minutesString = matcher.group(2);
            try {
                minutes = Integer.parseInt(minutesString);
            } catch (NumberFormatException ex) {
                log.trace("Failed to parse the number of minutes", ex);
                errorListToUse.add("Invalid number of minutes");
            }
            if (minutes < 0) {
                errorListToUse.add("Invalid number of minutes");
            }

            // s
            String secondsString = matcher.group(3);
            try {
                seconds = Integer.parseInt(secondsString);
            } catch (NumberFormatException ex) {
                log.trace("Failed to parse the number of seconds", ex);
                errorListToUse.add("Invalid number of seconds");
            }
            if (seconds < 0) {
                errorListToUse.add("Invalid number of seconds");
            }

        } else {
            errorListToUse.add("Offset seconds should be in hh:mm:ss format");
        }

        // Computed in long arithmetic: 01:02:03 gives 3600 + 120 + 3 = 3723 seconds. Minutes or
        // seconds above 59 simply add up, so 00:90:00 gives 5400.
        long totalSeconds = 3600L * hours + 60L * minutes + seconds;
        model.setSeconds(totalSeconds);

        String framesString = offsetFramesTextField.getText();
        int frames = 0;
        try {
            // A blank field throws and is reported, while a leading minus parses and is then
            // caught by the negative check below.
            frames = Integer.parseInt(framesString);
        } catch (NumberFormatException ex) {
            log.trace("Failed to parse the number of frames", ex);
            errorListToUse.add("Invalid number of frames");
        }
        if (frames < 0) {
            errorListToUse.add("Invalid number of frames");
        }
        // The limit comes from the selected format; for example, if getMaxFrames returned 24, then
        // 24 passes and 25 adds this error.
        if (frames > format.getMaxFrames()) {
            errorListToUse.add("Valid frame offset values are from zero to fps-1");
        }
        model.setFrames(frames);

        // Check the min/max values
        long ns = model.getNs();
        // The check uses the signed value from getNs. For example, 65 s and 12 frames at a format
        // whose getFps gives 25 yield 65,000,000,000 + 480,000,000 = 65,480,000,000 ns, which is
        // negated when the sign is negative.
        if (ns < minTimecodeOffsetNs) {
            errorListToUse.add("Minimum offset is " + createNiceMinMaxOffsetQuotation(minTimecodeOffsetNs));
        }
        if (ns > maxTimecodeOffsetNs) {
            errorListToUse.add("Maximum offset is " + createNiceMinMaxOffsetQuotation(maxTimecodeOffsetNs));
        }

        // Any error added anywhere above, including a format or parse error, makes the result
        // null.
        EditTimecodeOffsetModel validModel = errorListToUse.isEmpty() ? model : null;
        return validModel;
    }

    /**
     * The limit is printed as its absolute nanosecond value, and exactly 86,400,000,000,000 ns
     * gets an added "(24 hours)". Any other value shows just the number.
     */
    private String createNiceMinMaxOffsetQuotation(long limit) {
        // A limit of exactly one day is also spelled out as 24 hours
        long aboluteLimit = Math.abs(limit);
        String recognition;
        if (aboluteLimit == TimeUnit.HOURS.toNanos(24)) {
            recognition = " (24 hours)";
        } else {
            recognition = "";
        }

        return Long.toString(aboluteLimit) + " nanoseconds" + recognition;
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    private void initComponents() {

        formatLabel = new JLabel();
        formatComboBox = new JComboBox<>();
        offsetLabel = new JLabel();
        offsetPanel = new JPanel();
        signComboBox = new JComboBox<>();
        // A fixed 4-pixel horizontal gap between the sign combo and the seconds field, which may
        // stretch only vertically.
        filler1 = new Box.Filler(new Dimension(4, 0), new Dimension(4, 0), new Dimension(4, 32767));
        offsetSecondsTextField = new JTextField();
        separatorLabel = new JLabel();
        offsetFramesTextField = new JTextField();

        setLayout(new GridBagLayout());

        formatLabel.setFont(getFont());
        Mnemonics.setLocalizedText(formatLabel, NbBundle.getMessage(EditTimecodeOffsetPanel.class, "EditTimecodeOffsetPanel.formatLabel.text")); // NOI18N
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(4, 4, 4, 4);
        add(formatLabel, gridBagConstraints);

        formatComboBox.setFont(getFont());
        // The combo offers TimecodeFormat.values(), and its items are cast back to TimecodeFormat
        // in tryGetValidModel and in the listener.
        formatComboBox.setModel(new EnumComboBoxModel(TimecodeFormat.values()));
        formatComboBox.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
        // Items are shown by their default description instead of their toString text.
        formatComboBox.setRenderer(new FormatComboBoxRenderer());
        // The listener is attached here, before any setModel call, which is why setModel has to
        // mute it.
        formatComboBox.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                formatComboBoxActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        add(formatComboBox, gridBagConstraints);

        offsetLabel.setFont(getFont());
        Mnemonics.setLocalizedText(offsetLabel, NbBundle.getMessage(EditTimecodeOffsetPanel.class, "EditTimecodeOffsetPanel.offsetLabel.text")); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(4, 4, 4, 4);
        add(offsetLabel, gridBagConstraints);

        offsetPanel.setLayout(new BoxLayout(offsetPanel, BoxLayout.LINE_AXIS));

        signComboBox.setFont(getFont());
        signComboBox.setModel(new EnumComboBoxModel(Sign.values()));
        signComboBox.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
        signComboBox.setRenderer(new SignComboBoxRenderer());
        offsetPanel.add(signComboBox);
        offsetPanel.add(filler1);

        offsetSecondsTextField.setFont(getFont());
        offsetSecondsTextField.setPreferredSize(ValueViewUtils.getDefaultPreferredSizeForViewLabel(getFont()));
        offsetPanel.add(offsetSecondsTextField);

        separatorLabel.setFont(getFont());
        Mnemonics.setLocalizedText(separatorLabel, NbBundle.getMessage(EditTimecodeOffsetPanel.class, "EditTimecodeOffsetPanel.separatorLabel.text")); // NOI18N
        separatorLabel.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
        offsetPanel.add(separatorLabel);

        offsetFramesTextField.setFont(getFont());
        // The frames field takes only its height from the font helper and uses a width of 32,
        // which is narrower than the seconds field.
        offsetFramesTextField.setPreferredSize(ValueViewUtils.getDefaultPreferredSizeForViewLabelHeightOnly(getFont(), 32));
        offsetPanel.add(offsetFramesTextField);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        // The offset row sits on its own grid row below the offset label and spans both columns.
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        add(offsetPanel, gridBagConstraints);
    }

    /**
     * Clamps the frames text when the new format allows fewer frames. For example, 29 becomes 24
     * if getMaxFrames returns 24; smaller values are kept.
     */
    private void formatComboBoxActionPerformed(ActionEvent evt) {
        // Ignore events fired while the model is being set
        if (suppressFormatEvent)
            return;

        // Make sure the number of frames does not overflow
        JComboBox comboBox = (JComboBox) evt.getSource();
        TimecodeFormat format = (TimecodeFormat) comboBox.getSelectedItem();
        int maxFrames = format.getMaxFrames();

        String framesString = offsetFramesTextField.getText();
        int frames;
        try {
            // Unparseable text is left as it is here, and tryGetValidModel reports it when OK is
            // pressed.
            frames = Integer.parseInt(framesString);
        } catch (NumberFormatException ex) {
            // Fail not upon selection change but later
            return;
        }

        if (frames > maxFrames) {
            // The clamped value is written in the same padded form that setModel uses.
            offsetFramesTextField.setText(FormatUtils.formatWithAtLeastTwoDigits(maxFrames, false, false));
        }
    }

    /**
     * Renders each format by its default description; used by the format combo only.
     */
    private static class FormatComboBoxRenderer extends BasicComboBoxRenderer {

        private static final long serialVersionUID = 1L;

        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {

            // Keeps the base renderer's colors and selection styling and replaces only its text.
            BasicComboBoxRenderer renderer = (BasicComboBoxRenderer) super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
            TimecodeFormat format = (TimecodeFormat) value;
            renderer.setText(format.getDefaultDescription());
            return renderer;
        }

    }

}
