package com.ixvitix.api.cue.repository.database;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixvitix.api.cue.Cue;
import com.ixvitix.api.cue.CueMacroAction;
import com.ixvitix.api.cue.CueMacroBuilder;
import com.ixvitix.api.cue.CueMacroNetworkCommandLineSeparator;
import com.ixvitix.api.cue.CueMacroUtils;
import com.ixvitix.api.cue.CueParameter;
import com.ixvitix.api.cue.CueStack;
import com.ixvitix.api.cue.CueStackAddress;
import com.ixvitix.api.cue.CueStackEntry;
import com.ixvitix.api.cue.CueStackEntryData;
import com.ixvitix.api.cue.CueStackEntrySchedule;
import com.ixvitix.api.cue.CueTriggerEventParameters;
import com.ixvitix.api.cue.CueTriggerEventType;
import com.ixvitix.api.cue.CueTriggerType;
import com.ixvitix.api.cue.immutable.ImmutableCueMacro;
import com.ixvitix.api.cue.immutable.ImmutableCueParameterData;
import com.ixvitix.api.cue.immutable.ImmutableCueStackEntrySchedule;
import com.ixvitix.api.cue.impl.CueDataImpl;
import com.ixvitix.api.cue.impl.CueStackDataImpl;
import com.ixvitix.api.cue.impl.CueStackEntryDataImpl;
import com.ixvitix.api.cue.impl.CueStackEntryScheduleImpl;
import com.ixvitix.api.cue.repository.database.exceptions.CueIsInUseException;
import com.ixvitix.api.cue.repository.database.exceptions.CueRepositoryFailureException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.time.DayOfWeek;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import standin.player.Model;
import standin.player.Player;

class DatabaseCueRepositoryTest {

    private static Player player;
    private DatabaseCueRepository repo;

    @BeforeAll
    static void startPlayer() throws Exception {
        // first: the player sets H2's bind address before H2 loads
        player = new Player(Player.Options.freePorts()).start();
    }

    @AfterAll
    static void stopPlayer() {
        player.close();
    }

    @BeforeEach
    void open() {
        repo = new DatabaseCueRepository(player.cueDbUrl(), false);
        repo.deleteAllStacks();
        repo.deleteAllCues();
    }

    @AfterEach
    void close() {
        repo.close();
    }

    private static Map<String, CueParameter> params(CueParameter... ps) {
        Map<String, CueParameter> m = new LinkedHashMap<>();
        for (CueParameter p : ps) {
            m.put(p.getPath(), p);
        }
        return m;
    }

    private static String describe(List<CueParameter> ps) {
        StringBuilder sb = new StringBuilder();
        ps.forEach(p -> sb.append(p.getPath()).append(Arrays.toString(p.getValues())).append(' ')
                .append(p.getWaitTime()).append('/').append(p.getFadeTime()).append('/')
                .append(p.getTransitionTypeId()).append(';'));
        return sb.toString();
    }

    @Test
    void cuesKeepTheirValuesParametersAndMacros() {
        CueDataImpl intro = new CueDataImpl(null, "Intro");
        intro.setFadeTimeSeconds(1.5);
        intro.setTransitionTypeId(2);
        List<String> commands = List.of("PLAY 1, now");
        intro.setMacro(new CueMacroBuilder().setCueMacroAction(CueMacroAction.TRIGGER_NETWORK)
                .setNetworkHost("10.0.0.7").setNetworkPort(7000).setNetworkCommands(commands)
                .setNetworkCommandSeparator(CueMacroNetworkCommandLineSeparator.LF)
                .setTextLines(CueMacroUtils.generateTriggerNetworkMacro("10.0.0.7", 7000, commands,
                        CueMacroNetworkCommandLineSeparator.LF)).build());
        Cue first = repo.createCue(intro, params(
                new ImmutableCueParameterData("layer1.composition.x", new Double[] {0.25}, 1000L, null, 3),
                new ImmutableCueParameterData("layer1.composition.name", new String[] {"a,b c%"}, null, null, null),
                new ImmutableCueParameterData("layer1.composition.size", new Long[] {3L, 4L}, null, 5L, null)));
        CueDataImpl foreign = new CueDataImpl(null, "Two");
        // lines another program wrote: kept without the fields line, read back as such
        foreign.setMacro(new CueMacroBuilder().setTextLines(List.of("trigger_cue 1", "trigger_playback 2"))
                .setUnknownCreator(true).build());
        Cue second = repo.createCue(foreign, Map.of());

        List<Cue> all = repo.getAllCues();
        assertEquals(List.of(1, 2), List.of(all.get(0).getData().getNumber(), all.get(1).getData().getNumber()));
        assertEquals(ImmutableCueMacro.copyOf(intro.getMacro()), all.get(0).getData().getMacro());
        assertEquals(1_500_000_000L, all.get(0).getData().getFadeTime());
        assertTrue(all.get(1).getData().getMacro().isUnknownCreator());
        assertEquals(List.of("trigger_cue 1", "trigger_playback 2"), all.get(1).getData().getMacro().getText());
        assertEquals("layer1.composition.name[a,b c%] null/null/null;layer1.composition.size[3, 4] null/5/null;"
                + "layer1.composition.x[0.25] 1000/null/3;", describe(repo.getCueParameters(first.getId())));

        CueDataImpl renamed = new CueDataImpl(repo.getCue(second.getId()).getData());
        renamed.setName("Renamed");
        renamed.setMacro(ImmutableCueMacro.MACRO_NOT_SET);
        assertEquals("Renamed", repo.updateCue(second.getId(), renamed).getData().getName());
        assertEquals(ImmutableCueMacro.MACRO_NOT_SET, repo.getCue(second.getId()).getData().getMacro());
        repo.putCueParameters(first.getId(), params(
                new ImmutableCueParameterData("layer1.composition.x", new Double[] {0.5}, null, null, null)));
        repo.deleteCueParameters(first.getId(), List.of("layer1.composition.size", "layer1.composition.name"));
        assertEquals("layer1.composition.x[0.5] null/null/null;", describe(repo.getCueParameters(first.getId())));
    }

    @Test
    void stacksHoldEntriesWithSchedulesAndKeepTheirCuesInUse() {
        Cue cue = repo.createCue(new CueDataImpl(null, "c"), Map.of());
        CueStackDataImpl main = new CueStackDataImpl(null, "Main");
        main.setExitMacro(new CueMacroBuilder().setCueMacroAction(CueMacroAction.TRIGGER_CUE).setCueNumber(1)
                .setTextLines(CueMacroUtils.generateTriggerCueMacro(1)).build());
        CueStack stack = repo.createCueStack(main);
        assertEquals(main.getExitMacro(), repo.getAllCueStacks().get(0).getData().getExitMacro());

        CueStackEntryDataImpl timed = new CueStackEntryDataImpl(cue.getId(), "timed");
        timed.setTriggerType(CueTriggerType.TIMECODE);
        timed.setTriggerTime(5_000_000_000L);
        CueStackEntryDataImpl onEvent = new CueStackEntryDataImpl(cue.getId(), null);
        onEvent.setTriggerType(CueTriggerType.EVENT);
        onEvent.setTriggerEventType(CueTriggerEventType.END_OF_MEDIA);
        onEvent.setTriggerEventSource("layer1");
        onEvent.setTriggerEventParameters(new CueTriggerEventParameters("x=1"));
        Map<CueStackAddress, CueStackEntryData> entries = new TreeMap<>(Map.of(
                new CueStackAddress(2, 0), onEvent, new CueStackAddress(1, 5), timed));
        List<CueStackEntry> created = repo.createCueStackEntries(stack.getId(), entries);
        List<CueStackEntry> read = repo.getCueStackEntries(stack.getId());
        assertEquals(created.toString(), read.toString());
        assertEquals(new CueStackAddress(1, 5), read.get(0).getKey().getAddress());
        assertEquals(5_000_000_000L, read.get(0).getData().getTriggerTime());
        assertEquals(CueTriggerEventType.END_OF_MEDIA, read.get(1).getData().getTriggerEventType());
        assertEquals(new CueTriggerEventParameters("x=1"), read.get(1).getData().getCueTriggerEventParameters());

        LocalDateTime start = LocalDateTime.of(2024, 3, 1, 20, 0);
        List<ImmutableCueStackEntrySchedule> schedules = repo.createCueStackEntrySchedules(List.of(
                new CueStackEntryScheduleImpl(0, read.get(0).getId(), start, start.plusDays(30),
                        EnumSet.of(DayOfWeek.MONDAY, DayOfWeek.FRIDAY), null, 3, null, "go", false),
                new CueStackEntryScheduleImpl(0, read.get(0).getId(), start, start.plusDays(1),
                        EnumSet.noneOf(DayOfWeek.class), 4, null, 2024, null, true)));
        assertEquals(new ArrayList<CueStackEntrySchedule>(schedules),
                repo.getCueStackEntrySchedules(read.get(0).getKey()));
        repo.applyTimezoneOffsetToAll(-3_600_000_000_000L);
        assertEquals(start.minusHours(1), repo.getCueStackEntrySchedules(read.get(0).getKey()).get(1).getStart());

        assertThrows(CueIsInUseException.class, () -> repo.deleteAllCues());
        repo.deleteCueStackEntries(stack.getId(), List.of(new CueStackAddress(1, 5)));
        assertTrue(repo.getCueStackEntrySchedules(read.get(0).getKey()).isEmpty());
        repo.deleteAllStacks();
        repo.deleteAllCues();
        assertTrue(repo.getAllCues().isEmpty());
    }

    @Test
    void failedTransactionRollsBackAndReadOnlyAccessWritesNothing() throws Exception {
        assertThrows(IOException.class, () -> repo.doInReadWriteTransaction(() -> {
            repo.createCue(new CueDataImpl(null, "lost"), Map.of());
            throw new IOException("file unreadable");
        }));
        assertTrue(repo.getAllCues().isEmpty());
        assertThrows(CueRepositoryFailureException.class, () -> repo.doInReadOnlyTransaction(
                () -> repo.createCue(new CueDataImpl(null, "x"), Map.of())));
        DatabaseCueRepository synced = new DatabaseCueRepository(player.cueDbUrl(), true);
        try {
            assertThrows(CueRepositoryFailureException.class,
                    () -> synced.createCueStack(new CueStackDataImpl(null, "x")));
            assertTrue(synced.isReadOnly() && synced.getAllCueStacks().isEmpty());
        } finally {
            synced.close();
        }
    }

    @Test
    void changesAreAnnouncedOnTheTextPortUnlessTriggersAreOff() throws Exception {
        try (Socket socket = new Socket(Player.HOST, player.textPort())) {
            socket.setSoTimeout(5000);
            Writer out = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
            BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(),
                    StandardCharsets.UTF_8));
            out.write("HELLO client=7 proto=1.0.0 minproto=1.0.0 dataproto=1 impl=1.0.0\n");
            out.flush();
            String hello = in.readLine();
            DatabaseCueRepository announced = new DatabaseCueRepository(
                    Model.decode(hello.replaceAll(".* cuedb=(\\S+).*", "$1")), false);
            try {
                Cue quiet = announced.doInReadWriteTransaction(() -> {
                    announced.disableNotifyTriggers();
                    return announced.createCue(new CueDataImpl(null, "quiet"), Map.of());
                });
                // the connection goes back to the pool announcing again
                Cue loud = announced.createCue(new CueDataImpl(null, "loud"), Map.of());
                for (String line = in.readLine(); !line.equals("CUECHG cue " + loud.getId()); line = in.readLine()) {
                    assertFalse(line.equals("CUECHG cue " + quiet.getId()), line);
                }
            } finally {
                announced.close();
            }
        }
    }
}
