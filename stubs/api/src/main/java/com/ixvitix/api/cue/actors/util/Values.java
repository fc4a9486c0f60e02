// Replacement of the maker's com.ixvitix.api class, written from the Commander's calls.
package com.ixvitix.api.cue.actors.util;

import com.ixvitix.api.cue.CueData;
import com.ixvitix.api.cue.CueMacro;
import com.ixvitix.api.cue.CueParameter;
import com.ixvitix.api.cue.CueStackData;
import com.ixvitix.api.cue.CueStackEntryData;
import com.ixvitix.api.cue.immutable.ImmutableCueMacro;

import java.util.Arrays;
import java.util.List;

/**
 * Value comparison of cue data (the data classes compare by identity), so that subscribers only hear of changes.
 */
public final class Values {

    private Values() {
    }

    public static boolean same(CueData a, CueData b) {
        return Arrays.asList(a.getNumber(), a.getName(), a.getWaitTime(), a.getFadeTime(), a.getHoldTime(),
                a.getTransitionTypeId(), macro(a.getMacro())).equals(Arrays.asList(b.getNumber(), b.getName(),
                b.getWaitTime(), b.getFadeTime(), b.getHoldTime(), b.getTransitionTypeId(), macro(b.getMacro())));
    }

    public static boolean same(CueStackData a, CueStackData b) {
        return Arrays.asList(a.getNumber(), a.getName(), macro(a.getEntryMacro()), macro(a.getExitMacro()))
                .equals(Arrays.asList(b.getNumber(), b.getName(), macro(b.getEntryMacro()), macro(b.getExitMacro())));
    }

    public static boolean same(CueStackEntryData a, CueStackEntryData b) {
        return entry(a).equals(entry(b));
    }

    public static boolean same(CueParameter a, CueParameter b) {
        return Arrays.asList(a.getPath(), Arrays.asList(a.getValues()), a.getWaitTime(), a.getFadeTime(),
                a.getTransitionTypeId()).equals(Arrays.asList(b.getPath(), Arrays.asList(b.getValues()),
                b.getWaitTime(), b.getFadeTime(), b.getTransitionTypeId()));
    }

    private static List<Object> entry(CueStackEntryData d) {
        return Arrays.asList(d.getCueId(), d.getName(), d.getTriggerType(), d.getTriggerTime(), d.getTriggerInterval(),
                d.getTriggerEventType(), d.getTriggerEventSource(), d.getCueTriggerEventParameters());
    }

    private static CueMacro macro(CueMacro m) {
        return m == null ? null : ImmutableCueMacro.copyOf(m);
    }
}
