// Replacement of the maker's com.ixvitix.api class, written from the Commander's calls.
package com.ixvitix.api.cue.immutable;

import com.ixvitix.api.cue.CueStackEntrySchedule;
import com.ixvitix.api.cue.impl.CueStackEntryScheduleImpl;

import java.time.DayOfWeek;
import java.time.LocalDateTime;
import java.util.Set;

/**
 * A frozen schedule: the setters throw UnsupportedOperationException, {@link #copy()} gives a
 * mutable copy; equal to any schedule with the same values.
 */
public final class ImmutableCueStackEntrySchedule extends CueStackEntryScheduleImpl {

    private ImmutableCueStackEntrySchedule(CueStackEntrySchedule s) {
        super(s.getId(), s.getCseId(), s.getStart(), s.getEnd(), s.getDayOfWeekFilter(), s.getDayOfMonthFilter(),
                s.getMonthFilter(), s.getYearFilter(), s.getScript(), s.isSuppress());
    }

    public static ImmutableCueStackEntrySchedule copyOf(CueStackEntrySchedule schedule) {
        return schedule instanceof ImmutableCueStackEntrySchedule ? (ImmutableCueStackEntrySchedule) schedule
                : new ImmutableCueStackEntrySchedule(schedule);
    }

    @Override
    public void setCseId(int cseId) {
        throw ImmutableCueData.frozen();
    }

    @Override
    public void setStart(LocalDateTime start) {
        throw ImmutableCueData.frozen();
    }

    @Override
    public void setEnd(LocalDateTime end) {
        throw ImmutableCueData.frozen();
    }

    @Override
    public void setDayOfWeekFilter(Set<DayOfWeek> days) {
        throw ImmutableCueData.frozen();
    }

    @Override
    public void setDayOfMonthFilter(Integer dayOfMonth) {
        throw ImmutableCueData.frozen();
    }
}
