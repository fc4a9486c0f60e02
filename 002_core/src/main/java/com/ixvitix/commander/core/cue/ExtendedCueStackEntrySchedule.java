/*
 * Pairs a primary cue stack entry schedule with a list of suppressing schedules, a time-of-day
 * timecode and an interval, both in nanoseconds. Each constructor rejects a null primary schedule
 * and then checks that the timecode equals the nanosecond of day of the schedule's start, so every
 * instance holds that match. getAllSchedules flattens the primary and the suppressions into
 * immutable copies, with the primary first. Equality and hashing cover all four fields, and the
 * suppression lists are compared in order.
 */
package com.ixvitix.commander.core.cue;

import com.ixvitix.api.cue.CueStackEntrySchedule;
import com.ixvitix.api.cue.immutable.ImmutableCueStackEntrySchedule;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * This class wraps a CueStackEntrySchedule together with its suppressions, timecode and interval.
 */
public class ExtendedCueStackEntrySchedule {

    private final CueStackEntrySchedule schedule;
    /**
     * Each constructor fills its own ArrayList, but getSuppressions returns that same list, so
     * changes made by callers alter this object's equality and hashCode.
     */
    private final List<CueStackEntrySchedule> suppressions;
    /**
     * Nanoseconds since midnight; for example, a start at 10:30:00 gives 37,800 s × 1e9 =
     * 37,800,000,000,000.
     */
    private final long timecodeNanos;
    private final long intervalNanos;

    public ExtendedCueStackEntrySchedule(CueStackEntrySchedule schedule, long intervalNanos) {
        if (schedule == null) {
            throw new IllegalArgumentException("Implementation error! Primary schedule cannot be null");
        }
        this.schedule = schedule;
        suppressions = new ArrayList<>();
        this.intervalNanos = intervalNanos;
        // Derived from the start itself, so validate cannot fail for this constructor.
        timecodeNanos = this.schedule.getStart().toLocalTime().toNanoOfDay();
        validate();
    }

    /**
     * The caller supplies the timecode, so validate throws IllegalStateException unless tcNanos
     * equals the start's nanosecond of day; the suppressions are copied into a new list, and a
     * null list fails inside addAll.
     */
    public ExtendedCueStackEntrySchedule(CueStackEntrySchedule schedule, List<CueStackEntrySchedule> suppressions, long tcNanos, long intervalNanos) {
        if (schedule == null) {
            throw new IllegalArgumentException("Implementation error! Primary schedule cannot be null");
        }
        this.schedule = schedule;
        this.suppressions = new ArrayList<>();
        this.suppressions.addAll(suppressions);
        this.timecodeNanos = tcNanos;
        this.intervalNanos = intervalNanos;
        validate();
    }

    /**
     * Here intervalNanos is an int that is widened to long, which caps it at 2,147,483,647 ns
     * (about 2.15 s); the timecode is derived from the start as in the first constructor.
     */
    public ExtendedCueStackEntrySchedule(ImmutableCueStackEntrySchedule schedule, List<CueStackEntrySchedule> suppressions, int intervalNanos) {
        if (schedule == null) {
            throw new IllegalArgumentException("Implementation error! Primary schedule cannot be null");
        }
        this.schedule = schedule;
        this.suppressions = new ArrayList<>();
        this.suppressions.addAll(suppressions);
        this.intervalNanos = intervalNanos;
        this.timecodeNanos = this.schedule.getStart().toLocalTime().toNanoOfDay();
        validate();
    }

    public long getTimecodeNanos() {
        return timecodeNanos;
    }

    public long getIntervalNanos() {
        return intervalNanos;
    }

    public CueStackEntrySchedule getSchedule() {
        return schedule;
    }

    public List<CueStackEntrySchedule> getSuppressions() {
        return suppressions;
    }

    /**
     * Builds a fresh list of immutable copies, primary first and then the suppressions, so one
     * primary with two suppressions gives three entries.
     */
    public List<ImmutableCueStackEntrySchedule> getAllSchedules() {
        List<ImmutableCueStackEntrySchedule> schedules = new ArrayList<>();
        schedules.add(ImmutableCueStackEntrySchedule.copyOf(schedule));
        for(CueStackEntrySchedule supression : suppressions) {
            schedules.add(ImmutableCueStackEntrySchedule.copyOf(supression));
        }
        return schedules;
    }

    private void validate() {
        long tcNanos = getTimecodeNanos();
        long startNanos = getSchedule().getStart().toLocalTime().toNanoOfDay();
        if (tcNanos != startNanos) {
            throw new IllegalStateException("Implementation error? Mismatching start time (" + startNanos + ") and timecode (" + tcNanos + ")");
        }
    }

    @Override
    public int hashCode() {
        int hash = 3;
        hash = 97 * hash + Objects.hashCode(this.schedule);
        hash = 97 * hash + Objects.hashCode(this.suppressions);
        // Folds the 64-bit long into an int by XOR of its high and low 32 bits.
        hash = 97 * hash + (int) (this.timecodeNanos ^ (this.timecodeNanos >>> 32));
        hash = 97 * hash + (int) (this.intervalNanos ^ (this.intervalNanos >>> 32));
        return hash;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final ExtendedCueStackEntrySchedule other = (ExtendedCueStackEntrySchedule) obj;
        if (this.timecodeNanos != other.timecodeNanos) {
            return false;
        }
        if (this.intervalNanos != other.intervalNanos) {
            return false;
        }
        if (!Objects.equals(this.schedule, other.schedule)) {
            return false;
        }
        if (!Objects.equals(this.suppressions, other.suppressions)) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "ExtendedCueStackEntrySchedule{" + "schedule=" + schedule + ", suppressions=" + suppressions + ", timecodeNanos=" + timecodeNanos + ", intervalNanos=" + intervalNanos + '}';
    }
}
