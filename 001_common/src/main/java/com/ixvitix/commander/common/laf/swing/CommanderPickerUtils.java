/*
 * Builds new LGoodDatePicker settings objects for date and time pickers. They are themed with the
 * application's colours and, when a FontConfiguration is registered in the global Lookup, with its
 * default font. Each call creates and returns a fresh settings object, so callers can change it
 * without affecting other pickers. Both kinds of picker are set to refuse an empty value.
 */
package com.ixvitix.commander.common.laf.swing;

import com.github.lgooddatepicker.components.DatePickerSettings;
import com.github.lgooddatepicker.components.DatePickerSettings.DateArea;
import com.github.lgooddatepicker.components.TimePickerSettings;
import com.github.lgooddatepicker.optionalusertools.PickerUtilities;
import com.ixvitix.commander.common.configuration.FontConfiguration;
import com.ixvitix.commander.common.laf.IxvitixLafConstants;

import java.time.LocalTime;

import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.FontUIResource;

import org.openide.util.Lookup;

/**
 * Picker utilities.
 * 
 * Custom themed date and time picker settings.
 * 
 */
public class CommanderPickerUtils {
    
    /**
     * Private constructor, so only the static factory methods are used.
     */
    private CommanderPickerUtils() {    
    }

    public static final DatePickerSettings getDefaultDatePickerSettings() {
        DatePickerSettings dateSettings = new DatePickerSettings();
		
		// May be null when no FontConfiguration is registered, in which case the font settings
		// stay at the library defaults.
		FontConfiguration fontConfiguration = Lookup.getDefault().lookup(FontConfiguration.class);
		
		// One background colour covers the calendar panel together with its labels and buttons.
		ColorUIResource graphDefaultBg = IxvitixLafConstants.DEFAULT_GRAPH_BACKGROUND_COLOR;
		
		dateSettings.setColor(DateArea.CalendarBackgroundNormalDates, graphDefaultBg);
		dateSettings.setColor(DateArea.BackgroundOverallCalendarPanel, graphDefaultBg);
		dateSettings.setColor(DateArea.BackgroundMonthAndYearMenuLabels, graphDefaultBg);
		dateSettings.setColor(DateArea.BackgroundTodayLabel, graphDefaultBg);
		dateSettings.setColor(DateArea.BackgroundClearLabel, graphDefaultBg);
		dateSettings.setColor(DateArea.BackgroundMonthAndYearNavigationButtons, graphDefaultBg);
		dateSettings.setColor(DateArea.BackgroundTopLeftLabelAboveWeekNumbers, graphDefaultBg);
		// Selected dates share the normal background, so a selection shows only through the border
		// colour set next.
		dateSettings.setColor(DateArea.CalendarBackgroundSelectedDate, graphDefaultBg);		
		dateSettings.setColor(DateArea.CalendarBorderSelectedDate, IxvitixLafConstants.DEFAULT_FOCUSED_GRAPH_BORDER_COLOR);		
		
		ColorUIResource defaultBg = IxvitixLafConstants.SECONDARY_2;
		
		// The text field keeps the same background in every validity state, so validity is not
		// shown by its colour.
		dateSettings.setColor(DateArea.TextFieldBackgroundValidDate, defaultBg);
		dateSettings.setColor(DateArea.TextFieldBackgroundInvalidDate, defaultBg);
		dateSettings.setColor(DateArea.TextFieldBackgroundVetoedDate, defaultBg);
		dateSettings.setColor(DateArea.TextFieldBackgroundDisallowedEmptyDate, defaultBg);
		
		dateSettings.setColorBackgroundWeekdayLabels(graphDefaultBg, true);
        dateSettings.setColorBackgroundWeekNumberLabels(graphDefaultBg, true);		
		
		if (fontConfiguration!=null) {
			FontUIResource defaultFont = fontConfiguration.getDefaultFont();
			
			// The same font is applied to every group of calendar labels.
			dateSettings.setFontMonthAndYearMenuLabels(defaultFont);
			dateSettings.setFontMonthAndYearNavigationButtons(defaultFont);
			dateSettings.setFontTodayLabel(defaultFont);
			dateSettings.setFontClearLabel(defaultFont);			
			dateSettings.setFontCalendarDateLabels(defaultFont);
			dateSettings.setFontCalendarWeekdayLabels(defaultFont);
			dateSettings.setFontCalendarWeekNumberLabels(defaultFont);			
		}
		
		// Text colour for the field and for every group of calendar labels.
		ColorUIResource defaultText = IxvitixLafConstants.DEFAULT_TEXT_COLOR;

		dateSettings.setColor(DateArea.DatePickerTextValidDate, defaultText);
		dateSettings.setColor(DateArea.TextMonthAndYearMenuLabels, defaultText);
		dateSettings.setColor(DateArea.TextMonthAndYearNavigationButtons, defaultText);
		dateSettings.setColor(DateArea.TextTodayLabel, defaultText);
		dateSettings.setColor(DateArea.TextClearLabel, defaultText);
		dateSettings.setColor(DateArea.CalendarTextNormalDates, defaultText);
		dateSettings.setColor(DateArea.CalendarTextWeekdays, defaultText);
		dateSettings.setColor(DateArea.CalendarTextWeekNumbers, defaultText); 
		
		// Hovered labels take the focus border colour as their background, with black text.
		dateSettings.setColor(DateArea.BackgroundCalendarPanelLabelsOnHover, IxvitixLafConstants.DEFAULT_FOCUSED_GRAPH_BORDER_COLOR);
		dateSettings.setColor(DateArea.TextCalendarPanelLabelsOnHover, IxvitixLafConstants.DEFAULT_BLACK);	
		
		dateSettings.setAllowEmptyDates(false);		
				
        return dateSettings;
    }

    public static final TimePickerSettings getDefaultTimePickerSettings() {
        TimePickerSettings timeSettings = new TimePickerSettings();
		
		FontConfiguration fontConfiguration = Lookup.getDefault().lookup(FontConfiguration.class);
		
		ColorUIResource defaultBg = IxvitixLafConstants.DEFAULT_GRAPH_BACKGROUND_COLOR;
		ColorUIResource defaultText = IxvitixLafConstants.DEFAULT_TEXT_COLOR;				
		
	    // As in the date settings, the text field background is the same for valid, disallowed
	    // empty, invalid and vetoed times.
	    timeSettings.setColor(TimePickerSettings.TimeArea.TextFieldBackgroundValidTime, IxvitixLafConstants.SECONDARY_2);
	    timeSettings.setColor(TimePickerSettings.TimeArea.TextFieldBackgroundDisallowedEmptyTime, IxvitixLafConstants.SECONDARY_2);
	    timeSettings.setColor(TimePickerSettings.TimeArea.TextFieldBackgroundInvalidTime, IxvitixLafConstants.SECONDARY_2);
	    timeSettings.setColor(TimePickerSettings.TimeArea.TextFieldBackgroundVetoedTime, IxvitixLafConstants.SECONDARY_2);        
        
		timeSettings.setColor(TimePickerSettings.TimeArea.TimePickerTextValidTime, defaultText);
		// Invalid and vetoed times are shown through the error text colour instead.
		timeSettings.setColor(TimePickerSettings.TimeArea.TimePickerTextInvalidTime, IxvitixLafConstants.DEFAULT_ERROR_COLOR);
		timeSettings.setColor(TimePickerSettings.TimeArea.TimePickerTextVetoedTime, IxvitixLafConstants.DEFAULT_ERROR_COLOR);
		
		if (fontConfiguration!=null) {
			FontUIResource defaultFont = fontConfiguration.getDefaultFont();
			
            // Fonts are assigned directly to the public fields, one for each of the three validity
            // states.
            timeSettings.fontInvalidTime = defaultFont;
            timeSettings.fontValidTime = defaultFont;
            timeSettings.fontVetoedTime = defaultFont;
		}
		
		// The field shows 24-hour time with seconds, such as 14:05:09, while the drop-down menu
		// lists times without seconds, such as 14:05. Both formats use the settings' locale.
		timeSettings.setFormatForDisplayTime(PickerUtilities.createFormatterFromPatternString("HH:mm:ss", timeSettings.getLocale()));
		timeSettings.setFormatForMenuTimes(PickerUtilities.createFormatterFromPatternString("HH:mm", timeSettings.getLocale()));		
		// The initial time is fixed when the settings are built, so a settings object reused later
		// still starts at that earlier time.
		timeSettings.initialTime = LocalTime.now();
		
		timeSettings.setAllowEmptyTimes(false);
			
		return timeSettings;
    }
    
}
