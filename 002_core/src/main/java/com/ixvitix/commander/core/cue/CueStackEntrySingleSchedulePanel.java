/*
 * Swing form for editing one cue stack entry schedule: a start date and time, day-of-week and
 * day-of-month filters, an end date, and an optional within-day repeat with an interval and a stop
 * time. setDefaults fills the pickers from a server time, and setSchedule loads an existing
 * ExtendedCueStackEntrySchedule into the same pickers. getSchedule reads them back into a new
 * CueStackEntrySchedule wrapped with the interval in nanoseconds. getValidationErrors must report
 * no errors before getSchedule is called, because getSchedule re-runs it and throws otherwise. The
 * cseId and id pair loaded by setSchedule is passed into the schedule that getSchedule builds, and
 * each setDefaults call resets both to -1.
 */
package com.ixvitix.commander.core.cue;

import com.ixvitix.api.cue.CueStackEntrySchedule;
import com.ixvitix.api.cue.impl.CueStackEntryScheduleImpl;
import com.ixvitix.api.timecode.Timecode;
import com.ixvitix.api.timecode.TimecodeFactory;
import com.ixvitix.api.util.TimeUtils;
import com.ixvitix.api.validation.SimpleValueValidationError;
import com.ixvitix.api.validation.SimpleValueValidationErrors;
import com.ixvitix.api.validation.ValueValidationErrors;
import com.ixvitix.commander.common.laf.swing.CommanderDatePickerPanel;
import com.ixvitix.commander.common.laf.swing.CommanderDayOfMonthPickerPanel;
import com.ixvitix.commander.common.laf.swing.CommanderDayOfWeekPickerPanel;
import com.ixvitix.commander.common.laf.swing.CommanderTimePickerPanel;
import com.ixvitix.commander.core.component.TimecodePanel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.temporal.ChronoUnit;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

import org.openide.awt.Mnemonics;
import org.openide.util.NbBundle;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CueStackEntrySingleSchedulePanel extends JPanel {

	private static final long serialVersionUID = 1L;

	private static final Logger log = LoggerFactory.getLogger(CueStackEntrySingleSchedulePanel.class);

	/**
	 * Stays -1 until setSchedule copies it from a loaded schedule; getSchedule passes it, together
	 * with id, to the CueStackEntryScheduleImpl constructor.
	 */
	private int cseId = -1;
	private int id = -1;
	/**
	 * Set from the zone of the server time given to setDefaults, or by setTimeZone. setSchedule
	 * checks it for null to decide which setDefaults overload to call.
	 */
	private ZoneId targetTimeZone;
	/** Creates new form CueStackEntrySingleSchedulePanel */
	public CueStackEntrySingleSchedulePanel() {
		// initComponents must run first, because the next two lines and setDefaults use the
		// components it creates.
		initComponents();
		durationTimecodePanel.setSignInputVisible(false);
		// The no-argument setDefaults uses the current time in the JVM default zone.
		setDefaults();
	}

	public final void setDefaults() {
		// ZonedDateTime.now() takes the JVM default zone, so this overload also sets
		// targetTimeZone to that zone.
		setDefaults(ZonedDateTime.now());
	}
	
	public final void setDefaults(ZonedDateTime serverTime) {
		if (serverTime == null) {
			// A null server time is rejected up front, because its zone, local time and local date
			// are all read below.
			throw new IllegalArgumentException("Implementation error! Target tz cannot be null");
		}
		targetTimeZone = serverTime.getZone();
		// set defaults, start time is on next half hour
		startTimePicker.setTime(TimeUtils.getNextHalfHour(serverTime.toLocalDateTime().toLocalTime()));
		// The start date is the server's local date, read straight from serverTime, apart from the
		// start time computed above.
		startDatePicker.setDate(serverTime.toLocalDateTime().toLocalDate());
		//set repeat defaults
		setRepeatDefaults();
		// The ids are reset so that a form reused after editing builds a schedule carrying -1 ids
		// rather than the previous schedule's ids.
		cseId = -1;
		id = -1;
	}

	/**
	 * Resets only the repeat part of the form. The end date becomes the current start date, the
	 * interval becomes zero, the stop time becomes the picker's maximum, and both filters return
	 * to their defaults. The interval checkbox is cleared and its two controls are disabled, which
	 * matches the state intervalEnabledCheckBoxActionPerformed sets when the box is unchecked.
	 */
	public void setRepeatDefaults() {
		dailyEndDatePicker.setDate(startDatePicker.getDate());
		durationTimecodePanel.setTimecode(Timecode.ZERO);
		intervalTimePickerPanel.setMax();
		dayOfWeekPickerPanel.setDefaults();
		dayOfMonthPickerPanel.setDefaults();
		intervalEnabledCheckBox.setSelected(false);
		durationTimecodePanel.setEnabled(false);
		intervalTimePickerPanel.setEnabled(false);
	}
	

	/**
	 * Builds a fresh error list on each call, so repeated calls don't pile up errors.
	 */
	public ValueValidationErrors getValidationErrors() {
		SimpleValueValidationErrors errors = new SimpleValueValidationErrors();
		try {
			// The duration is checked even while the interval checkbox is off, so an invalid value
			// left in a disabled field still blocks getSchedule. getTimecode may add its own
			// errors and return null, and in that case the range checks are skipped.
			Timecode timecode = durationTimecodePanel.getTimecode(errors);
			if (timecode != null) {
				long intervalNanos = timecode.getNanoseconds();
				// The allowed range is 0 to one day inclusive. Exactly 24 hours
				// (86,400,000,000,000 ns) passes, and any value above it fails.
				long intervalMax = TimeUnit.DAYS.toNanos(1L);
				if (intervalNanos > intervalMax) {
					errors.addError(new SimpleValueValidationError(intervalNanos, "Interval exceeds maximum value of one day"));
				}
				if (intervalNanos < 0) {
					errors.addError(new SimpleValueValidationError(intervalNanos, "Interval cannot be negative"));
				}
			}
		} catch (NumberFormatException ex) {
			// A parse failure in the duration field is reported as an error instead of
			// propagating.
			errors.addError(new SimpleValueValidationError(null, "Invalid interval number value"));
		}
		if (isStartDateLargerThanEndDate()) {
			errors.addError(new SimpleValueValidationError(null, "Start date cannot be after end date"));
		}
		// This applies only on a single-day schedule with the interval on. For example, a start of
		// 10:00 with a stop of 09:30 on the same date fails. Equal times pass because isAfter is
		// strict.
		if (startDatePicker.getDate().equals(dailyEndDatePicker.getDate()) && intervalEnabledCheckBox.isSelected()
				&& startTimePicker.getTime().isAfter(intervalTimePickerPanel.getTime())) {
			errors.addError(new SimpleValueValidationError(null, "Repeat within day stop time is before start time within same day"));
		}

		return errors;
	}
	
	private boolean isStartDateLargerThanEndDate() {
		// The comparison is strict, so an end date equal to the start date is valid.
		return startDatePicker.getDate().isAfter(dailyEndDatePicker.getDate());
	}

	public ExtendedCueStackEntrySchedule getSchedule() {
		// Validation runs again here, so callers can't build a schedule from an invalid form. The
		// exception marks a caller that skipped getValidationErrors.
		if (getValidationErrors().hasErrors()) {
			throw new IllegalStateException("Implementation error! Please correct validation errors first");
		}
		CueStackEntrySchedule schedule = new CueStackEntryScheduleImpl(id, cseId);
		LocalDate startDate =  startDatePicker.getDate();
		// Sub-second parts are dropped. For example, 10:15:30.250 is stored as 10:15:30.
		LocalTime startTime = startTimePicker.getTime().truncatedTo(ChronoUnit.SECONDS);
		schedule.setStart(LocalDateTime.of(startDate, startTime));
		
		schedule.setDayOfWeekFilter(dayOfWeekPickerPanel.getSelected());
		// When any day of the month is allowed, the filter is stored as null rather than as a
		// specific day.
		if (dayOfMonthPickerPanel.isAnyDay()) {
			schedule.setDayOfMonthFilter(null);
		} else {
			schedule.setDayOfMonthFilter(dayOfMonthPickerPanel.getDay());
		}
		
		LocalDate endDate = dailyEndDatePicker.getDate();
		// With the interval off, the end is the end date at
		// CommanderTimePickerPanel.SAFE_LOCAL_TIME_MAX and intervalNanos stays 0.
		LocalTime endTime = CommanderTimePickerPanel.SAFE_LOCAL_TIME_MAX;
		long intervalNanos = 0;
		if (intervalEnabledCheckBox.isSelected()) {
			// This passes null in place of an error collector, because validation has already
			// passed above. A null result here can only mean the form changed, or the checks
			// disagree, so it is treated as an implementation error.
			Timecode timecode = durationTimecodePanel.getTimecode(null);

			if (timecode == null) {
				throw new IllegalStateException("Implementation error! Please correct validation errors first");
			}
			intervalNanos = timecode.getNanoseconds();
			// With the interval on, the stop time, truncated to seconds like the start time,
			// becomes the time part of the end on the end date.
			endTime = intervalTimePickerPanel.getTime().truncatedTo(ChronoUnit.SECONDS);
		}
		schedule.setEnd(LocalDateTime.of(endDate, endTime));
		
		// The interval travels beside the schedule rather than inside it. A value of 0 means there
		// is no within-day repeat.
		ExtendedCueStackEntrySchedule extendedSchedule = new ExtendedCueStackEntrySchedule(schedule, intervalNanos);
		return extendedSchedule;
	}

	public void setTimeZone(TimeZone serverTimeZone) {
		// A null zone is ignored and the previous zone is kept.
		if (serverTimeZone != null) {
			targetTimeZone = serverTimeZone.toZoneId();
		}
	}
	
	/**
	 * The server time is only used when the schedule is null. In that case, if targetTimeZone is
	 * already set, serverTime must be non-null or setDefaults throws IllegalArgumentException.
	 */
	public void setSchedule(ExtendedCueStackEntrySchedule schedule, ZonedDateTime serverTime) {
		if (schedule == null) {
			if (targetTimeZone == null) {
				setDefaults();
			} else {
				setDefaults(serverTime);
			}
			return;
		}
		if (targetTimeZone != null) {
			targetTimeZone = targetTimeZone;
		}
		CueStackEntrySchedule primary = schedule.getSchedule();
		// Both ids are kept so that getSchedule returns a schedule with the same identity as the
		// one loaded.
		cseId = primary.getCseId();
		id = primary.getId();
		LocalDateTime startDateTime = schedule.getSchedule().getStart();
		LocalDateTime endDateTime = schedule.getSchedule().getEnd();
		startDatePicker.setDate(startDateTime.toLocalDate());
		startTimePicker.setTime(startDateTime.toLocalTime());
		dailyEndDatePicker.setDate(endDateTime.toLocalDate());
		
		// The filters are loaded only for schedules CueSystemUtils treats as daily repeating.
		// Otherwise the filter pickers keep whatever they held before this call.
		if (CueSystemUtils.isDailyRepeatingSchedule(schedule)) {
			dayOfWeekPickerPanel.setSelected(schedule.getSchedule().getDayOfWeekFilter());
			dayOfMonthPickerPanel.setFilter(schedule.getSchedule().getDayOfMonthFilter());
		}

		// One flag drives the checkbox and the enabled state of both interval controls, the same
		// way the checkbox listener does.
		boolean intervalRepeatingSchedule = CueSystemUtils.isIntervalRepeatingSchedule(schedule);
		intervalEnabledCheckBox.setSelected(intervalRepeatingSchedule);
		intervalTimePickerPanel.setEnabled(intervalRepeatingSchedule);
		durationTimecodePanel.setEnabled(intervalRepeatingSchedule);
		// The stop time and duration are loaded only for interval schedules. Otherwise those
		// fields keep their earlier values, and validation still checks them.
		if (intervalRepeatingSchedule) {
			intervalTimePickerPanel.setTime(endDateTime.toLocalTime());
			// The stored nanosecond interval is turned back into a timecode for the duration
			// panel, the reverse of getTimecode().getNanoseconds() in getSchedule.
			durationTimecodePanel.setTimecode(TimecodeFactory.getInstance().createNanosecondsTimecode(schedule.getIntervalNanos()));
		}
	}

	/**
	 * Reads the timecode as nanoseconds since midnight; for example, 3,600,000,000,000 ns sets
	 * 01:00. LocalTime.ofNanoOfDay throws DateTimeException for negative values or values of one
	 * day or more. The start date is left unchanged.
	 */
	void setStartTime(Timecode timecode) {
		LocalTime rawLocalTime = LocalTime.ofNanoOfDay(timecode.getNanoseconds());
		startTimePicker.setTime(rawLocalTime);
	}
	
	/** This method is called from within the constructor to
	 * initialize the form.
	 * WARNING: Do NOT modify this code. The content of this method is
	 * always regenerated by the Form Editor.
	 */
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        paddingPanel = new JPanel();
        basicPanel = new JPanel();
        startDateLabel = new JLabel();
        startDatePicker = new CommanderDatePickerPanel();
        startTimeLabel = new JLabel();
        startTimePicker = new CommanderTimePickerPanel();
        calendarRepeatPanel = new JPanel();
        dailyRepeatPanel = new JPanel();
        dayOfWeekLabel = new JLabel();
        dayOfWeekPickerPanel = new CommanderDayOfWeekPickerPanel();
        dayOfMonthLabel = new JLabel();
        dayOfMonthPickerPanel = new CommanderDayOfMonthPickerPanel();
        endDateLabel1 = new JLabel();
        dailyEndDatePicker = new CommanderDatePickerPanel();
        dayRepeatPanel = new JPanel();
        intervalRepeatPanel = new JPanel();
        intervalEnabledCheckBox = new JCheckBox();
        intervalLabel = new JLabel();
        durationTimecodePanel = new TimecodePanel();
        endDateLabel3 = new JLabel();
        intervalTimePickerPanel = new CommanderTimePickerPanel();

        // paddingPanel stacks three titled sections in rows 0, 20 and 30. They hold, in order, the
        // start date and time, the calendar filters with the end date, and the within-day interval
        // row.
        setLayout(new GridBagLayout());

        paddingPanel.setLayout(new GridBagLayout());

        basicPanel.setBorder(BorderFactory.createTitledBorder(null, NbBundle.getMessage(CueStackEntrySingleSchedulePanel.class, "CueStackEntrySingleSchedulePanel.basicPanel.border.title"), TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, getFont())); // NOI18N
        basicPanel.setLayout(new GridBagLayout());

        Mnemonics.setLocalizedText(startDateLabel, NbBundle.getMessage(CueStackEntrySingleSchedulePanel.class, "CueStackEntrySingleSchedulePanel.startDateLabel.text")); // NOI18N
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.insets = new Insets(0, 2, 0, 0);
        basicPanel.add(startDateLabel, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        // The sparse grid indexes such as 0 and 10 only fix the order of cells, because
        // GridBagLayout gives unused columns and rows no size.
        gridBagConstraints.gridx = 10;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 0.6;
        gridBagConstraints.insets = new Insets(0, 4, 4, 0);
        basicPanel.add(startDatePicker, gridBagConstraints);

        Mnemonics.setLocalizedText(startTimeLabel, NbBundle.getMessage(CueStackEntrySingleSchedulePanel.class, "CueStackEntrySingleSchedulePanel.startTimeLabel.text")); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 10;
        gridBagConstraints.insets = new Insets(0, 2, 0, 0);
        basicPanel.add(startTimeLabel, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 10;
        gridBagConstraints.gridy = 10;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 0.6;
        gridBagConstraints.insets = new Insets(0, 4, 4, 0);
        basicPanel.add(startTimePicker, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        paddingPanel.add(basicPanel, gridBagConstraints);

        calendarRepeatPanel.setBorder(BorderFactory.createTitledBorder(null, NbBundle.getMessage(CueStackEntrySingleSchedulePanel.class, "CueStackEntrySingleSchedulePanel.calendarRepeatPanel.border.title"), TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, getFont())); // NOI18N
        calendarRepeatPanel.setLayout(new GridBagLayout());

        dailyRepeatPanel.setLayout(new GridBagLayout());

        Mnemonics.setLocalizedText(dayOfWeekLabel, NbBundle.getMessage(CueStackEntrySingleSchedulePanel.class, "CueStackEntrySingleSchedulePanel.dayOfWeekLabel.text")); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 20;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 4, 0, 0);
        dailyRepeatPanel.add(dayOfWeekLabel, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 10;
        gridBagConstraints.gridy = 20;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 0.6;
        gridBagConstraints.insets = new Insets(0, 4, 4, 4);
        dailyRepeatPanel.add(dayOfWeekPickerPanel, gridBagConstraints);

        Mnemonics.setLocalizedText(dayOfMonthLabel, NbBundle.getMessage(CueStackEntrySingleSchedulePanel.class, "CueStackEntrySingleSchedulePanel.dayOfMonthLabel.text")); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 30;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 4, 0, 0);
        dailyRepeatPanel.add(dayOfMonthLabel, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 10;
        gridBagConstraints.gridy = 30;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.ipadx = 4;
        gridBagConstraints.ipady = 4;
        gridBagConstraints.weightx = 0.6;
        gridBagConstraints.insets = new Insets(0, 4, 4, 4);
        dailyRepeatPanel.add(dayOfMonthPickerPanel, gridBagConstraints);

        Mnemonics.setLocalizedText(endDateLabel1, NbBundle.getMessage(CueStackEntrySingleSchedulePanel.class, "CueStackEntrySingleSchedulePanel.endDateLabel1.text")); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 50;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 4, 0, 0);
        dailyRepeatPanel.add(endDateLabel1, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 10;
        gridBagConstraints.gridy = 50;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 0.6;
        gridBagConstraints.insets = new Insets(0, 4, 4, 4);
        dailyRepeatPanel.add(dailyEndDatePicker, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 10;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        calendarRepeatPanel.add(dailyRepeatPanel, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 20;
        gridBagConstraints.gridwidth = 20;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.insets = new Insets(4, 0, 0, 0);
        paddingPanel.add(calendarRepeatPanel, gridBagConstraints);

        dayRepeatPanel.setBorder(BorderFactory.createTitledBorder(null, NbBundle.getMessage(CueStackEntrySingleSchedulePanel.class, "CueStackEntrySingleSchedulePanel.dayRepeatPanel.border.title"), TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, getFont())); // NOI18N
        dayRepeatPanel.setLayout(new GridBagLayout());

        intervalRepeatPanel.setLayout(new GridBagLayout());

        Mnemonics.setLocalizedText(intervalEnabledCheckBox, NbBundle.getMessage(CueStackEntrySingleSchedulePanel.class, "CueStackEntrySingleSchedulePanel.intervalEnabledCheckBox.text")); // NOI18N
        // The checkbox listener only toggles whether the interval controls are enabled; it leaves
        // their values alone.
        intervalEnabledCheckBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                intervalEnabledCheckBoxActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 10;
        gridBagConstraints.gridy = 40;
        intervalRepeatPanel.add(intervalEnabledCheckBox, gridBagConstraints);

        Mnemonics.setLocalizedText(intervalLabel, NbBundle.getMessage(CueStackEntrySingleSchedulePanel.class, "CueStackEntrySingleSchedulePanel.intervalLabel.text")); // NOI18N
        intervalLabel.setToolTipText(NbBundle.getMessage(CueStackEntrySingleSchedulePanel.class, "CueStackEntrySingleSchedulePanel.intervalLabel.toolTipText")); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 20;
        gridBagConstraints.gridy = 40;
        gridBagConstraints.insets = new Insets(0, 4, 0, 0);
        intervalRepeatPanel.add(intervalLabel, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 30;
        gridBagConstraints.gridy = 40;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 0.6;
        gridBagConstraints.insets = new Insets(0, 4, 4, 4);
        intervalRepeatPanel.add(durationTimecodePanel, gridBagConstraints);

        Mnemonics.setLocalizedText(endDateLabel3, NbBundle.getMessage(CueStackEntrySingleSchedulePanel.class, "CueStackEntrySingleSchedulePanel.endDateLabel3.text")); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 40;
        gridBagConstraints.gridy = 40;
        gridBagConstraints.insets = new Insets(0, 4, 0, 0);
        intervalRepeatPanel.add(endDateLabel3, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 50;
        gridBagConstraints.gridy = 40;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 0.6;
        gridBagConstraints.insets = new Insets(0, 4, 4, 4);
        intervalRepeatPanel.add(intervalTimePickerPanel, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 10;
        gridBagConstraints.gridy = 20;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(2, 0, 0, 0);
        dayRepeatPanel.add(intervalRepeatPanel, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 30;
        gridBagConstraints.gridwidth = 20;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.insets = new Insets(4, 0, 0, 0);
        paddingPanel.add(dayRepeatPanel, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(4, 4, 4, 4);
        // The padding panel fills this whole panel, with a 4-pixel inset on every side.
        add(paddingPanel, gridBagConstraints);
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Unchecking the box disables the interval controls without clearing them, so
     * getValidationErrors still checks the hidden duration value.
     */
    private void intervalEnabledCheckBoxActionPerformed(ActionEvent evt) {//GEN-FIRST:event_intervalEnabledCheckBoxActionPerformed
		boolean enabled = intervalEnabledCheckBox.isSelected();
		durationTimecodePanel.setEnabled(enabled);
		intervalTimePickerPanel.setEnabled(enabled);
    }//GEN-LAST:event_intervalEnabledCheckBoxActionPerformed

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JPanel basicPanel;
    private JPanel calendarRepeatPanel;
    /**
     * Holds the end date for every schedule, not only repeating ones; getSchedule always builds
     * the end from it.
     */
    private CommanderDatePickerPanel dailyEndDatePicker;
    private JPanel dailyRepeatPanel;
    private JLabel dayOfMonthLabel;
    private CommanderDayOfMonthPickerPanel dayOfMonthPickerPanel;
    private JLabel dayOfWeekLabel;
    private CommanderDayOfWeekPickerPanel dayOfWeekPickerPanel;
    private JPanel dayRepeatPanel;
    /**
     * Holds the within-day repeat interval, which getSchedule turns into nanoseconds.
     */
    private TimecodePanel durationTimecodePanel;
    private JLabel endDateLabel1;
    private JLabel endDateLabel3;
    private JCheckBox intervalEnabledCheckBox;
    private JLabel intervalLabel;
    private JPanel intervalRepeatPanel;
    /**
     * Holds the within-day stop time, which becomes the end time only while the interval checkbox
     * is selected.
     */
    private CommanderTimePickerPanel intervalTimePickerPanel;
    private JPanel paddingPanel;
    private JLabel startDateLabel;
    private CommanderDatePickerPanel startDatePicker;
    private JLabel startTimeLabel;
    private CommanderTimePickerPanel startTimePicker;
    // End of variables declaration//GEN-END:variables
}
