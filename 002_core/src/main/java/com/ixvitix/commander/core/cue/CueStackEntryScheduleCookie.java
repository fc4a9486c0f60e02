/*
 * What CueStackEntryScheduleAction needs from its target: a display name, a default-start
 * timecode, and reading, replacing or clearing the schedule.
 */
package com.ixvitix.commander.core.cue;

import com.ixvitix.api.timecode.Timecode;

public interface CueStackEntryScheduleCookie {

	String getDisplayName();

	void clearSchedule();

	ExtendedCueStackEntrySchedule getSchedule();

	void setExtendedSchedule(ExtendedCueStackEntrySchedule schedule);

	Timecode getTimecode();
}
