package com.ixvitix.commander.core.cue;

import com.ixvitix.api.cue.immutable.ImmutableCueStackEntryData;

/**
 * A cue stack entry whose data can stand in for another entry: it gives its current data.
 */
public interface ReplaceCueStackEntryCookie {

    ImmutableCueStackEntryData getImmutableCueStackEntryData();
}
