package com.ixvitix.api.cue;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixvitix.api.cue.immutable.ImmutableCueData;
import com.ixvitix.api.cue.immutable.ImmutableCueMacro;
import com.ixvitix.api.cue.immutable.ImmutableCueStackData;
import com.ixvitix.api.cue.immutable.ImmutableCueStackEntrySchedule;
import com.ixvitix.api.cue.impl.CueDataImpl;
import com.ixvitix.api.cue.impl.CueStackDataImpl;
import com.ixvitix.api.cue.impl.CueStackEntryScheduleImpl;
import com.ixvitix.api.cue.impl.CueStackWithEntriesImpl;

import java.time.DayOfWeek;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.List;
import java.util.TreeMap;
import java.util.TreeSet;

import org.junit.jupiter.api.Test;

class CueModelTest {

    @Test
    void editingGoesThroughMutableCopiesOfFrozenData() {
        CueData source = new CueDataImpl(3, "Intro");
        source.setFadeTimeSeconds(1.5);
        ImmutableCueData frozen = ImmutableCueData.copyOf(source);
        source.setName("changed later");
        assertEquals("Intro", frozen.getName());
        assertEquals(1_500_000_000L, frozen.getFadeTime());
        assertSame(frozen, ImmutableCueData.copyOf(frozen));
        assertThrows(UnsupportedOperationException.class, () -> frozen.setName("x"));
        assertFalse(frozen.hasMacro());

        CueData copy = frozen.copy();
        copy.setMacro(new CueMacroBuilder().setCueMacroAction(CueMacroAction.TRIGGER_CUE).setCueNumber(4)
                .setTextLines(CueMacroUtils.generateTriggerCueMacro(4)));
        copy.setHoldTimeSeconds(2);
        ImmutableCueData edited = ImmutableCueData.copyOf(copy);
        assertTrue(edited.hasMacro());
        assertEquals(2.0, edited.getHoldTimeSeconds());
        assertEquals("Intro", edited.getName());

        ImmutableCueStackData stack = ImmutableCueStackData.copyOf(new CueStackDataImpl(1, "Main"));
        assertThrows(UnsupportedOperationException.class, () -> stack.setExitMacro(ImmutableCueMacro.MACRO_NOT_SET));
        CueStackData stackCopy = stack.copy();
        stackCopy.setName("Renamed");
        assertEquals("Main", stack.getName());
    }

    @Test
    void macrosAreValuesAndGeneratedLinesAreChecked() {
        CueMacroBuilder builder = new CueMacroBuilder().setCueMacroAction(CueMacroAction.TRIGGER_NETWORK)
                .setNetworkHost("10.0.0.7").setNetworkPort(7000).setNetworkCommands(Arrays.asList("PLAY \"a\"", "STOP"));
        assertEquals(builder.build(), ImmutableCueMacro.copyOf(builder));
        assertNotEquals(ImmutableCueMacro.MACRO_NOT_SET, builder.build());
        assertEquals(ImmutableCueMacro.MACRO_NOT_SET, new CueMacroBuilder().build());

        assertEquals(Arrays.asList("net_send 10.0.0.7 7000 \"PLAY \\\"a\\\"\\r\\n\"", "net_send 10.0.0.7 7000 \"STOP\\r\\n\""),
                CueMacroUtils.generateTriggerNetworkMacro("10.0.0.7", 7000, builder.getNetworkCommands(),
                        CueMacroNetworkCommandLineSeparator.CRLF));
        assertEquals(List.of("spx_rundown_item \"Show\" \"Main\" \"item 1\" continue"),
                CueMacroUtils.generateSpxControlRundownItemMacro("Show", "Main", "item 1", SpxRundownCommand.CONTINUE));
        assertThrows(IllegalArgumentException.class, () -> CueMacroUtils.generateTriggerNetworkMacro("host", 0,
                List.of("x"), CueMacroNetworkCommandLineSeparator.LF));
        assertThrows(IllegalArgumentException.class, () -> CueMacroUtils.generateSpxControlRundownItemMacro("", "Main",
                "1", SpxRundownCommand.PLAY));
        assertThrows(IllegalArgumentException.class, () -> CueMacroUtils.generateTriggerPlaybackMacro(0));
    }

    @Test
    void entriesOrderByStackThenAddress() {
        TreeSet<CueStackEntryKey> keys = new TreeSet<>(Arrays.asList(new CueStackEntryKey(2, new CueStackAddress(1, 0)),
                new CueStackEntryKey(1, new CueStackAddress(10, 0)), new CueStackEntryKey(1, new CueStackAddress(2, 5)),
                new CueStackEntryKey(1, CueStackAddress.EMPTY)));
        assertEquals("[1:0.0, 1:2.5, 1:10.0, 2:1.0]", keys.toString());
        assertEquals(2, keys.tailSet(new CueStackEntryKey(1, new CueStackAddress(10, 0)), true).size());
        assertTrue(keys.first().getAddress().isZeroEntry());
        assertEquals(CueTriggerType.EVENT, CueTriggerType.valueOf(CueTriggerType.EVENT.getId()));
        assertThrows(IllegalArgumentException.class, () -> CueTriggerType.valueOf(99));

        CueStackEntry entry = entry(new CueStackAddress(1, 0));
        assertThrows(IllegalArgumentException.class, () -> new CueStackWithEntriesImpl(1, new CueStackDataImpl(1, "S"),
                Arrays.asList(entry, entry(new CueStackAddress(1, 0))), new TreeMap<>()));
    }

    private static CueStackEntry entry(CueStackAddress address) {
        return new CueStackEntry() {
            @Override
            public Integer getId() {
                return 7;
            }

            @Override
            public CueStackEntryKey getKey() {
                return new CueStackEntryKey(1, address);
            }

            @Override
            public com.ixvitix.api.cue.immutable.ImmutableCueStackEntryData getData() {
                return null;
            }
        };
    }

    @Test
    void schedulesCompareByValue() {
        CueStackEntryScheduleImpl schedule = new CueStackEntryScheduleImpl(-1, 4);
        schedule.setStart(LocalDateTime.of(2024, 5, 1, 20, 0));
        schedule.setEnd(LocalDateTime.of(2024, 5, 31, 23, 0));
        EnumSet<DayOfWeek> days = EnumSet.of(DayOfWeek.FRIDAY, DayOfWeek.SATURDAY);
        schedule.setDayOfWeekFilter(days);
        days.add(DayOfWeek.MONDAY);
        assertEquals(2, schedule.getDayOfWeekFilter().size());
        assertThrows(IllegalArgumentException.class, () -> schedule.setDayOfMonthFilter(32));

        ImmutableCueStackEntrySchedule frozen = ImmutableCueStackEntrySchedule.copyOf(schedule);
        assertEquals(schedule, frozen);
        assertEquals(frozen, schedule);
        assertEquals(schedule.hashCode(), frozen.hashCode());
        assertThrows(UnsupportedOperationException.class, () -> frozen.setCseId(5));
        CueStackEntrySchedule copy = frozen.copy();
        copy.setCseId(5);
        assertNotEquals(frozen, copy);
        assertEquals(7, new CueStackEntryScheduleImpl(1, 1).getDayOfWeekFilter().size());
    }

    @Test
    void playbackScheduleListsRunsInTimeOrder() {
        ZonedDateTime start = ZonedDateTime.of(2024, 5, 1, 0, 0, 0, 0, ZoneId.of("UTC"));
        CuePlaybackSchedule schedule = new CuePlaybackSchedule(start, start.plusDays(1), Arrays.asList(
                new CuePlaybackScheduleEntry(start.plusHours(20), new CueStackAddress(2, 0), "late"),
                new CuePlaybackScheduleEntry(start.plusHours(8), new CueStackAddress(1, 0), "early")));
        assertEquals("early", schedule.getEntries().get(0).getName());
        assertEquals(2, schedule.getEntries().get(1).getMajor());
        assertThrows(IllegalArgumentException.class, () -> new CuePlaybackSchedule(start, start.minusDays(1), List.of()));
    }
}
