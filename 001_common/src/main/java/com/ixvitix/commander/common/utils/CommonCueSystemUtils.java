/*
 * Builds one-line text summaries of cue stack entry triggers, plus helpers that format day-of-week
 * sets and date ranges. The summary always starts with the trigger time as a colon timecode. When
 * a schedule is present, it appends the repeat interval, the day filter in brackets and the date
 * range in parentheses. Timecodes come from the shared formatter and factory, built from
 * nanosecond values. Localized text uses DEFAULT_LOCALE.
 */
package com.ixvitix.commander.common.utils;

import com.ixvitix.api.cue.CueStackEntrySchedule;
import com.ixvitix.api.cue.immutable.ImmutableCueStackEntryData;
import com.ixvitix.api.cue.immutable.ImmutableCueStackEntrySchedule;
import com.ixvitix.api.timecode.ColonTimecodeFormatter;
import com.ixvitix.api.timecode.ColonTimecodeParser;
import com.ixvitix.api.timecode.Timecode;
import com.ixvitix.api.timecode.TimecodeFactory;
import com.ixvitix.api.timecode.TimecodeFormatter;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.FormatStyle;
import java.time.format.TextStyle;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

public class CommonCueSystemUtils {
	private static final TimecodeFormatter tcFormatter = new ColonTimecodeFormatter();
	private static final TimecodeFactory tcFactory = TimecodeFactory.getInstance();
	private static final ColonTimecodeParser tcParser = new ColonTimecodeParser();

	/**
	 * This is read once at class initialization, so later Locale.setDefault calls do not change
	 * it.
	 */
	public static final Locale DEFAULT_LOCALE = Locale.getDefault();

	private CommonCueSystemUtils() {
	}

	public static String summarizeCueStackEntrySchedule(
			ImmutableCueStackEntryData entryData,
			ImmutableCueStackEntrySchedule entrySchedule) {
		// Delegates with the entry's trigger time and trigger interval, both in nanoseconds.
		return summarizeCueStackEntrySchedule(entryData.getTriggerTime(),
				entrySchedule,
				entryData.getTriggerInterval());
	}

	public static String summarizeCueStackEntrySchedule(
			long triggerNanos,
			CueStackEntrySchedule schedule,
			long intervalNanos) {
		StringBuilder builder = new StringBuilder();

		// Without a schedule, the summary is just "TC: " plus the trigger timecode.
		if(schedule == null) {
			builder.append("TC: ");
			builder.append(formatTimecode(triggerNanos));
		} else {
			builder.append("TC: ");
			builder.append(formatTimecode(triggerNanos));
			builder.append(' ');
			// When the interval is positive, the interval text ends with its own trailing space
			// plus the suffix space, giving two spaces before the bracket. When the interval is
			// not positive, this appends nothing and only the single space above precedes the
			// bracket.
			builder.append(formatRecurringTriggerInterval("R: ", intervalNanos, " "));
			builder.append('[');
			builder.append(formatDayOfWeekFilter(
					schedule.getDayOfWeekFilter(),
					"*",
					TextStyle.SHORT,
					DEFAULT_LOCALE));
			builder.append(']');
			builder.append(' ');
			builder.append('(');
			builder.append(formatDateRange(schedule.getStart(),
					schedule.getEnd(),
					FormatStyle.SHORT,
					DEFAULT_LOCALE));
			builder.append(')');
		}

		return builder.toString();
	}

	private static String formatRecurringTriggerInterval(String prefix,
			long interval,
			String suffix) {
		StringBuilder builder = new StringBuilder();

		// A zero or negative interval produces an empty string, with neither prefix nor suffix.
		if(interval > 0) {
			Timecode intervalTc = tcFactory.createNanosecondsTimecode(interval);

			builder.append(prefix);
			// Only nonzero hour, minute and second components are printed, each followed by a
			// space. For example, minutes 1 and seconds 30 give "R: 1m 30s " plus the suffix. A
			// positive interval whose three components are all zero prints just the prefix and
			// suffix.
			if(intervalTc.getHoursComponent() > 0) {
				builder.append(intervalTc.getHoursComponent());
				builder.append("h ");
			}
			if(intervalTc.getMinutesComponent() > 0) {
				builder.append(intervalTc.getMinutesComponent());
				builder.append("m ");
			}
			if(intervalTc.getSecondsComponent() > 0) {
				builder.append(intervalTc.getSecondsComponent());
				builder.append("s ");
			}
			builder.append(suffix);
		}

		return builder.toString();
	}

	private static String formatTimecode(long timeNanos) {
		return tcFormatter.format(tcFactory.createNanosecondsTimecode(timeNanos));
	}

	public static String formatDayOfWeekFilter(
			Set<DayOfWeek> dayOfWeekFilter) {
		return formatDayOfWeekFilter(dayOfWeekFilter,
				"Not set / Any",
				TextStyle.FULL,
				DEFAULT_LOCALE);
	}

	public static String formatDayOfWeekFilter(
			Set<DayOfWeek> dayOfWeekFilter,
			String anyIndicator,
			TextStyle style,
			Locale locale) {
		// When the set holds all seven days, the any indicator is returned instead of a list. An
		// empty set gives an empty string. Listed names follow the set's iteration order.
		if(dayOfWeekFilter.containsAll(Arrays.asList(DayOfWeek.values()))) {
			return anyIndicator;
		}

		List<String> itemDisplayNames = new ArrayList<>();

		for(DayOfWeek item : dayOfWeekFilter) {
			itemDisplayNames.add(item.getDisplayName(style, locale));
		}

		return StringUtils.join(itemDisplayNames, ", ");
	}

	public static String formatDateRange(ZonedDateTime start,
			ZonedDateTime end,
			FormatStyle style,
			Locale locale) {
		// This formatter prints only the date part; the style sets its length.
		DateTimeFormatter formatter = DateTimeFormatter.ofLocalizedDate(style).withLocale(locale);
		LocalDate startLocal = start.toLocalDate();
		LocalDate endLocal = end.toLocalDate();

		// Start and end are compared by calendar date only, so two times on the same day print a
		// single date. Each ZonedDateTime uses its own zone's date, with no conversion between
		// zones.
		if(endLocal.equals(startLocal)) {
			return formatter.format(startLocal);
		}

		return formatter.format(startLocal) + " - " + formatter.format(endLocal);
	}

	public static String formatDateRange(LocalDateTime start,
			LocalDateTime end,
			FormatStyle style,
			Locale locale) {
		DateTimeFormatter formatter = DateTimeFormatter.ofLocalizedDate(style).withLocale(locale);
		LocalDate startDate = start.toLocalDate();
		LocalDate endDate = end.toLocalDate();

		// As in the ZonedDateTime overload, the same date prints once; otherwise the text is
		// "start - end".
		if(endDate.equals(startDate)) {
			return formatter.format(startDate);
		}

		return formatter.format(startDate) + " - " + formatter.format(endDate);
	}
}
