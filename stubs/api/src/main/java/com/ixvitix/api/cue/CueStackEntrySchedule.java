// Replacement of the maker's com.ixvitix.api class, written from the Commander's calls.
package com.ixvitix.api.cue;

import java.time.DayOfWeek;
import java.time.LocalDateTime;
import java.util.Set;

/**
 * When a TIMECODE-triggered stack entry (id cseId) runs: from start to end, on the days that pass
 * the filters (a null filter and a full day-of-week set pass every day). A suppressing schedule
 * blocks runs instead. Immutable implementations refuse the setters.
 */
public interface CueStackEntrySchedule {

    int getId();

    int getCseId();

    void setCseId(int cseId);

    LocalDateTime getStart();

    void setStart(LocalDateTime start);

    LocalDateTime getEnd();

    void setEnd(LocalDateTime end);

    Set<DayOfWeek> getDayOfWeekFilter();

    void setDayOfWeekFilter(Set<DayOfWeek> days);

    Integer getDayOfMonthFilter();

    void setDayOfMonthFilter(Integer dayOfMonth);

    Integer getMonthFilter();

    Integer getYearFilter();

    String getScript();

    boolean isSuppress();

    /**
     * A mutable copy.
     */
    CueStackEntrySchedule copy();
}
