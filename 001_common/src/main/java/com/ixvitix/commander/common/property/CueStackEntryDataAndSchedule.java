/*
 * Holds an immutable cue stack entry's data together with its schedule as one value.
 * CueStackEntryDataAndSchedulePropertyEditor reads both parts to build a single summary string for
 * a property sheet.
 */
package com.ixvitix.commander.common.property;

import com.ixvitix.api.cue.immutable.ImmutableCueStackEntryData;
import com.ixvitix.api.cue.immutable.ImmutableCueStackEntrySchedule;

public class CueStackEntryDataAndSchedule
{
    private final ImmutableCueStackEntryData data;
    private final ImmutableCueStackEntrySchedule schedule;

    public CueStackEntryDataAndSchedule(ImmutableCueStackEntryData data, ImmutableCueStackEntrySchedule schedule)
    {
        this.data = data;
        this.schedule = schedule;
    }

    public ImmutableCueStackEntryData getData()
    {
        return data;
    }

    public ImmutableCueStackEntrySchedule getSchedule()
    {
        return schedule;
    }
}
