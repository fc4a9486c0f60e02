package com.ixvitix.commander.core.util;

import com.ixvitix.api.util.TimeUtils;

import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.openide.util.NbBundle;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Provides a combo box and a text box where a time duration can easily and
 * conveniently be presented to the user both for the purpose of view
 * (read-only) as well as edit.
 * <p>
 * This duration picker will scale the time provided to it to a readable unit so
 * that conversion to hours/minutes/seconds is seldom required by the user.
 * </p>
 */
public class CommanderDurationPicker extends JPanel {

    private static final Logger log = LoggerFactory.getLogger(CommanderDurationPicker.class);

    /**
     * Units, like Seconds, minutes, hours, etc.
     */
    public static enum DurationUnit {

        SECONDS(1),
        MINUTES(60),
        HOURS(3600),
        DAYS(3600 * 24),
        WEEKS(3600 * 24 * 7),
        /**
         * Months are fixed at 30 days, i.e. 2592000 seconds, so month values do not follow
         * calendar months.
         */
        MONTHS(3600 * 24 * 30) // Just use 30 days as a month for now
        ;

        private final int seconds;
        
        
        private DurationUnit(int seconds) {
            this.seconds = seconds;
        }
        
        /**
         * Maps the unit converted to seconds.
         * 
         * @return the value of this unit as number of seconds
         */
        public int asSeconds() {
            return seconds;
        }

        /**
         * Maps the unit converted to nanoseconds.
         * 
         * @return the value of this unit as number of nanoseconds
         */
        public long asNanos() {
            // Returned as long because the nanosecond value exceeds int, e.g. one hour is
            // 3600000000000.
            return TimeUtils.secondsToNanos(seconds);
        }
    }

    public static CommanderDurationPicker createIntervalPicker() {
        return new CommanderDurationPicker(new DurationUnit[]{DurationUnit.SECONDS, DurationUnit.MINUTES, DurationUnit.HOURS});
    }

    private final Enum<DurationUnit>[] values;
    
    private JComboBox<String> unitComboBox;
    private JTextField valueTextField;

    /**
     * Creates a CommanderDurationPicker UI element that has a combo box and a
     * text box
     */
    public CommanderDurationPicker() {

        this(DurationUnit.values());
    }

    /**
     * Creates a CommanderDurationPicker UI element that has a combo box and a
     * text box. Only the given time units are rendered.
     *
     * @param values restrict unit to these values. This is useful for simpler
     * use cases where not all units may have meaningful semantics
     */
    public CommanderDurationPicker(Enum<DurationUnit>[] values) {
        if (values == null) {
            throw new IllegalArgumentException("Invalid null argument");
        }
        if (values.length == 0) {
            throw new IllegalArgumentException("Invalid argument");
        }
        // The array is kept as passed and used as the combo model, so its order sets the unit
        // shown at index 0.
        this.values = values;
        initComponents();
        setDefaults();
    }

    /**
     * Sets the internal values to 0. This will reset the unit as well.
     */
    public final void setDefaults() {
        setValue(0);
        // Set after setValue(0), which selects SECONDS, so the first listed unit wins even when
        // SECONDS is not among the values.
        unitComboBox.setSelectedIndex(0);
    }

    /**
     * Gets the value in the "selected" unit
     *
     * @return the un-converted value
     */
    private int getValue() {
        // Throws NumberFormatException if the text box holds anything but an integer, including
        // empty text.
        return Integer.parseInt(valueTextField.getText());
    }

    /**
     * Gets the time duration provided by this class as seconds
     *
     * @return the seconds representation of this time duration defined as the
     * conversion from the value in the text box to seconds
     */
    public long getAsSeconds() {
        // Widened to long before multiplying, so e.g. 100000 weeks (604800 * 100000) does not
        // overflow int.
        return (long) ((DurationUnit) unitComboBox.getSelectedItem()).asSeconds() * getValue();
    }

    /**
     * Gets the time duration provided by this class as nanoseconds
     *
     * @return the nanos representation of this time duration defined as the
     * conversion from the value in the text box to nanoseconds
     */
    public long getAsNanos() {
        return ((DurationUnit) unitComboBox.getSelectedItem()).asNanos() * getValue();
    }

    /**
     * Configures the duration picker with the provided value. The provided
     * seconds will be scaled so that the highest suitable unit (closest to
     * zero) are chosen.
     *
     * @param seconds the number of seconds to represent in duration format
     */
    public void setValue(long seconds) {
        if (seconds > DurationUnit.WEEKS.asSeconds() && hasUnit(DurationUnit.WEEKS)) {
            // Strictly greater than, so exactly one week stays in days; values are rounded, e.g.
            // 1000000 seconds gives 2 weeks (1.65).
            int weeks = (int) Math.round((double) seconds / DurationUnit.WEEKS.asSeconds());
            valueTextField.setText(Integer.toString(weeks));
            // If the picker was built without this unit in its model, setSelectedItem leaves the
            // previous selection in place.
            unitComboBox.setSelectedItem(DurationUnit.WEEKS);
        } else if (seconds > DurationUnit.DAYS.asSeconds() && hasUnit(DurationUnit.DAYS)) {
            int days = (int) Math.round((double) seconds / DurationUnit.DAYS.asSeconds());
            valueTextField.setText(Integer.toString(days));
            unitComboBox.setSelectedItem(DurationUnit.DAYS);
        } else if (seconds > DurationUnit.HOURS.asSeconds() && hasUnit(DurationUnit.HOURS)) {
            int hours = (int) Math.round((double) seconds / DurationUnit.HOURS.asSeconds());
            valueTextField.setText(Integer.toString(hours));
            unitComboBox.setSelectedItem(DurationUnit.HOURS);
        } else if (seconds > DurationUnit.MINUTES.asSeconds() && hasUnit(DurationUnit.MINUTES)) {
            int minutes = (int) Math.round((double) seconds / DurationUnit.MINUTES.asSeconds());
            valueTextField.setText(Integer.toString(minutes));
            unitComboBox.setSelectedItem(DurationUnit.MINUTES);
        } else {
            // Zero, negatives and up to 60 seconds stay unscaled in seconds.
            valueTextField.setText(Long.toString(seconds));
            unitComboBox.setSelectedItem(DurationUnit.SECONDS);
        }
    }

    private boolean hasUnit(DurationUnit unit) {
        for (Enum<DurationUnit> value : values) {
            if (value == unit) {
                return true;
            }
        }
        return false;
    }

    /**
     * Configures the duration picker with the provided value. The provided
     * nanos will be scaled so that the highest suitable unit (closest to zero)
     * are chosen.
     *
     * @param nanos the number of nanoseconds to represent in duration format
     */
    public void setValueNanos(long nanos) {
       // The seconds are rounded before scaling, so sub-second precision is lost.
       setValue(Math.round(TimeUtils.nanosToSeconds(nanos)));
    }

    /**
     * Enables the duration picker
     * @param state indicates if picker should be enabled
     */
    @Override
    public void setEnabled(boolean state) {
        // The panel's own enabled flag is not changed; only the two child fields are toggled.
        unitComboBox.setEnabled(state);
        valueTextField.setEnabled(state);
    }
    
    @SuppressWarnings("unchecked")
    private void initComponents() {        
        valueTextField = new JTextField();
        unitComboBox = new JComboBox<String>();

        setLayout(new BoxLayout(this, BoxLayout.LINE_AXIS));

        valueTextField.setText(NbBundle.getMessage(CommanderDurationPicker.class, "CommanderDurationPicker.valueTextField.text")); // NOI18N
        add(valueTextField);

        unitComboBox.setModel(new EnumComboBoxModel(values));
        unitComboBox.setRenderer(new EnumComboBoxRenderer(CommanderDurationPicker.class, "DurationUnit", DurationUnit.values()));
        add(unitComboBox);
    }
}
