/*
 * Read-only view of a cue stack entry, giving its key, cue id, name, immutable data and schedules;
 * TransferCueStackEntry implements it.
 */
package com.ixvitix.commander.core.cue;

import com.ixvitix.api.cue.CueStackEntryKey;
import com.ixvitix.api.cue.immutable.ImmutableCueStackEntryData;
import com.ixvitix.api.cue.immutable.ImmutableCueStackEntrySchedule;

import java.util.List;

public interface TransferCueStackEntryCookie
{
  CueStackEntryKey getKey();


  int getCueId();


  String getCueStackEntryName();


  ImmutableCueStackEntryData getImmutableCueStackEntryData();


  List<ImmutableCueStackEntrySchedule> getImmutableCueStackEntrySchedules();
}
