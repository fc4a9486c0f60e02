// Replacement of the maker's com.ixvitix.api class, written from the Commander's calls.
package com.ixvitix.api.cue.impl;

import com.ixvitix.api.cue.CueStackEntrySchedule;

import java.time.DayOfWeek;
import java.time.LocalDateTime;
import java.util.Arrays;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

/**
 * A mutable schedule; a new one passes every day and has no start or end yet.
 */
public class CueStackEntryScheduleImpl implements CueStackEntrySchedule {

    private final int id;
    private int cseId;
    private LocalDateTime start;
    private LocalDateTime end;
    private Set<DayOfWeek> dayOfWeekFilter = EnumSet.allOf(DayOfWeek.class);
    private Integer dayOfMonthFilter;
    private Integer monthFilter;
    private Integer yearFilter;
    private String script;
    private boolean suppress;

    public CueStackEntryScheduleImpl(int id, int cseId) {
        this.id = id;
        this.cseId = cseId;
    }

    /**
     * All values, as the cue database keeps them.
     */
    public CueStackEntryScheduleImpl(int id, int cseId, LocalDateTime start, LocalDateTime end,
            Set<DayOfWeek> dayOfWeekFilter, Integer dayOfMonthFilter, Integer monthFilter, Integer yearFilter,
            String script, boolean suppress) {
        this(id, cseId);
        this.start = start;
        this.end = end;
        this.dayOfWeekFilter = daySet(dayOfWeekFilter);
        this.dayOfMonthFilter = dayOfMonthFilter;
        this.monthFilter = monthFilter;
        this.yearFilter = yearFilter;
        this.script = script;
        this.suppress = suppress;
    }

    @Override
    public int getId() {
        return id;
    }

    @Override
    public int getCseId() {
        return cseId;
    }

    @Override
    public void setCseId(int cseId) {
        this.cseId = cseId;
    }

    @Override
    public LocalDateTime getStart() {
        return start;
    }

    @Override
    public void setStart(LocalDateTime start) {
        this.start = start;
    }

    @Override
    public LocalDateTime getEnd() {
        return end;
    }

    @Override
    public void setEnd(LocalDateTime end) {
        this.end = end;
    }

    @Override
    public Set<DayOfWeek> getDayOfWeekFilter() {
        return Collections.unmodifiableSet(dayOfWeekFilter);
    }

    @Override
    public void setDayOfWeekFilter(Set<DayOfWeek> days) {
        this.dayOfWeekFilter = daySet(days);
    }

    private static Set<DayOfWeek> daySet(Set<DayOfWeek> days) {
        return days.isEmpty() ? EnumSet.noneOf(DayOfWeek.class) : EnumSet.copyOf(days);
    }

    @Override
    public Integer getDayOfMonthFilter() {
        return dayOfMonthFilter;
    }

    @Override
    public void setDayOfMonthFilter(Integer dayOfMonth) {
        if (dayOfMonth != null && (dayOfMonth < 1 || dayOfMonth > 31)) {
            throw new IllegalArgumentException("Day of month must be 1-31: " + dayOfMonth);
        }
        this.dayOfMonthFilter = dayOfMonth;
    }

    @Override
    public Integer getMonthFilter() {
        return monthFilter;
    }

    @Override
    public Integer getYearFilter() {
        return yearFilter;
    }

    @Override
    public String getScript() {
        return script;
    }

    @Override
    public boolean isSuppress() {
        return suppress;
    }

    @Override
    public CueStackEntrySchedule copy() {
        return new CueStackEntryScheduleImpl(id, cseId, start, end, dayOfWeekFilter, dayOfMonthFilter, monthFilter,
                yearFilter, script, suppress);
    }

    private static List<Object> values(CueStackEntrySchedule s) {
        return Arrays.asList(s.getId(), s.getCseId(), s.getStart(), s.getEnd(), s.getDayOfWeekFilter(),
                s.getDayOfMonthFilter(), s.getMonthFilter(), s.getYearFilter(), s.getScript(), s.isSuppress());
    }

    /**
     * Equal to any schedule, mutable or not, with the same values.
     */
    @Override
    public boolean equals(Object obj) {
        return obj instanceof CueStackEntrySchedule && values(this).equals(values((CueStackEntrySchedule) obj));
    }

    @Override
    public int hashCode() {
        return values(this).hashCode();
    }

    @Override
    public String toString() {
        return "CueStackEntrySchedule" + values(this);
    }
}
