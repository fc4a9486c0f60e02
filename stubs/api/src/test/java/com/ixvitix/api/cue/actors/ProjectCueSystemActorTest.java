package com.ixvitix.api.cue.actors;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import akka.actor.ActorRef;
import akka.actor.ActorSystem;
import akka.actor.Props;
import akka.actor.UntypedActor;
import akka.pattern.Patterns;

import com.ixvitix.api.cue.CueStackAddress;
import com.ixvitix.api.cue.CueStackEntryKey;
import com.ixvitix.api.cue.CueTriggerType;
import com.ixvitix.api.cue.actors.cue.content.AccessCueContentMessage;
import com.ixvitix.api.cue.actors.cue.content.CueContentAttributeValueMessage;
import com.ixvitix.api.cue.actors.cue.content.CueContentControlAttributeDataMessage;
import com.ixvitix.api.cue.actors.cue.content.CueContentControlListMessage;
import com.ixvitix.api.cue.actors.cue.content.CueContentDataSubscribeMessage;
import com.ixvitix.api.cue.actors.cue.content.CueContentListSubscribeMessage;
import com.ixvitix.api.cue.actors.cue.content.DeleteCueContentMessage;
import com.ixvitix.api.cue.actors.cue.content.GetCueContentModelRequest;
import com.ixvitix.api.cue.actors.cue.content.GetCueContentModelResponse;
import com.ixvitix.api.cue.actors.cue.content.UpdateCueContentMessage;
import com.ixvitix.api.cue.actors.cue.list.CueDataMessage;
import com.ixvitix.api.cue.actors.cue.list.CueDataSubscribeMessage;
import com.ixvitix.api.cue.actors.cue.list.CueIdListMessage;
import com.ixvitix.api.cue.actors.cue.list.CueListSubscribeMessage;
import com.ixvitix.api.cue.actors.cue.list.CueNumberMappingRequest;
import com.ixvitix.api.cue.actors.cue.list.CueNumberMappingResponse;
import com.ixvitix.api.cue.actors.library.ActivateCueStackMessage;
import com.ixvitix.api.cue.actors.library.CueLibraryFocusMessage;
import com.ixvitix.api.cue.actors.library.CueLibraryFocusSubscribeMessage;
import com.ixvitix.api.cue.actors.message.base.GenericResponseMessage;
import com.ixvitix.api.cue.actors.message.cue.AddCueRequest;
import com.ixvitix.api.cue.actors.message.cue.AddCueResponse;
import com.ixvitix.api.cue.actors.message.cue.DeleteCuesRequest;
import com.ixvitix.api.cue.actors.message.cue.GetCueRequest;
import com.ixvitix.api.cue.actors.message.cue.UpdateCueRequest;
import com.ixvitix.api.cue.actors.message.error.GlobalErrorMessage;
import com.ixvitix.api.cue.actors.message.error.InvalidCueIdMessage;
import com.ixvitix.api.cue.actors.message.error.InvalidCueNumberMessage;
import com.ixvitix.api.cue.actors.message.error.RepositoryFailureMessage;
import com.ixvitix.api.cue.actors.message.stack.AddCueStackRequest;
import com.ixvitix.api.cue.actors.message.stack.AddCueStackResponse;
import com.ixvitix.api.cue.actors.message.stack.DeleteCueStackEntrySchedulesRequest;
import com.ixvitix.api.cue.actors.message.stack.DeleteCueStacksRequest;
import com.ixvitix.api.cue.actors.message.stack.UpdateCueStackEntryTimecodeRequest;
import com.ixvitix.api.cue.actors.message.stack.UpdateCueStackRequest;
import com.ixvitix.api.cue.actors.message.stack.UpdateOrAddCueStackEntrySchedulesRequest;
import com.ixvitix.api.cue.actors.stack.content.AccessCueStackContentMessage;
import com.ixvitix.api.cue.actors.stack.content.AppendToCueStackMessage;
import com.ixvitix.api.cue.actors.stack.content.CueStackContentDataMessage;
import com.ixvitix.api.cue.actors.stack.content.CueStackContentDataSubscribeMessage;
import com.ixvitix.api.cue.actors.stack.content.CueStackContentListMessage;
import com.ixvitix.api.cue.actors.stack.content.CueStackContentListSubscribeMessage;
import com.ixvitix.api.cue.actors.stack.content.DeleteCueStackEntriesMessage;
import com.ixvitix.api.cue.actors.stack.content.DuplicateCueStackEntriesMessage;
import com.ixvitix.api.cue.actors.stack.content.InsertWithDataIntoCueStackMessage;
import com.ixvitix.api.cue.actors.stack.list.CueStackDataMessage;
import com.ixvitix.api.cue.actors.stack.list.CueStackDataSubscribeMessage;
import com.ixvitix.api.cue.actors.stack.list.CueStackIdListMessage;
import com.ixvitix.api.cue.actors.stack.list.CueStackListSubscribeMessage;
import com.ixvitix.api.cue.actors.system.ProjectCueSystemActor;
import com.ixvitix.api.cue.actors.system.ProjectCueSystemState;
import com.ixvitix.api.cue.actors.util.AkkaUtils;
import com.ixvitix.api.cue.immutable.ImmutableCueData;
import com.ixvitix.api.cue.immutable.ImmutableCueParameterData;
import com.ixvitix.api.cue.immutable.ImmutableCueStackData;
import com.ixvitix.api.cue.immutable.ImmutableCueStackEntryData;
import com.ixvitix.api.cue.impl.CueDataImpl;
import com.ixvitix.api.cue.impl.CueStackDataImpl;
import com.ixvitix.api.cue.impl.CueStackEntryDataImpl;
import com.ixvitix.api.cue.impl.CueStackEntryScheduleImpl;
import com.ixvitix.api.cue.repository.database.DatabaseCueRepository;
import com.ixvitix.api.model.control.impl.SimpleControlTree;
import com.ixvitix.api.model.control.impl.SimpleControlAttributeConstraint;
import com.ixvitix.api.model.control.path.ControlPath;
import com.ixvitix.api.model.control.path.ControlPathImpl;
import com.ixvitix.api.timecode.TimecodeFactory;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Serializable;
import java.io.Writer;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import scala.concurrent.Await;

import standin.player.Player;

/** The cue system actors on the stand-in's cue database, seen by a subscriber as a cue window sees them. */
class ProjectCueSystemActorTest {

    private static Player player;
    private static ActorSystem system;
    private DatabaseCueRepository repo;
    private ActorRef cueSystem;
    private ProjectCueSystemState state;
    private final BlockingQueue<Object> seen = new LinkedBlockingQueue<>();
    private final List<Object> kept = new ArrayList<>();
    private ActorRef probe;

    /** Puts all it receives into the test's queue. */
    public static class Probe extends UntypedActor {
        private final BlockingQueue<Object> queue;

        public Probe(BlockingQueue<Object> queue) {
            this.queue = queue;
        }

        @Override
        public void onReceive(Object message) {
            queue.add(message);
        }
    }

    @BeforeAll
    static void start() throws Exception {
        // first: the player sets H2's bind address before H2 loads
        player = new Player(Player.Options.freePorts()).start();
        system = ActorSystem.create("cues");
    }

    @AfterAll
    static void stop() {
        system.shutdown();
        player.close();
    }

    @BeforeEach
    void open() throws Exception {
        repo = new DatabaseCueRepository(player.cueDbUrl(), false);
        repo.deleteAllStacks();
        repo.deleteAllCues();
        cueSystem = system.actorOf(Props.create(ProjectCueSystemActor.class, repo, null));
        state = (ProjectCueSystemState) ask(cueSystem, "getState");
        probe = system.actorOf(Props.create(Probe.class, seen));
    }

    @AfterEach
    void close() {
        system.stop(cueSystem);
        system.stop(probe);
        repo.close();
    }

    private static Object ask(ActorRef actor, Object message) throws Exception {
        return Await.result(Patterns.ask(actor, message, AkkaUtils.getDefaultFutureTimeout()),
                AkkaUtils.getDefaultFutureTimeout().duration());
    }

    /** The first message of the type that passes the test; those of the type before it are dropped. */
    private <T> T await(Class<T> type, Predicate<T> test) throws InterruptedException {
        for (int i = 0; ; i++) {
            if (i == kept.size()) {
                Object m = seen.poll(5, TimeUnit.SECONDS);
                if (m == null) {
                    return fail("no " + type.getSimpleName() + " that passes; kept " + kept);
                }
                kept.add(m);
            }
            Object m = kept.get(i);
            if (type.isInstance(m) && test.test(type.cast(m))) {
                kept.subList(0, i + 1).removeIf(type::isInstance);
                return type.cast(m);
            }
        }
    }

    private Integer addCue(String name, Map<String, ImmutableCueParameterData> parameters) throws Exception {
        return ((AddCueResponse) ask(state.getCueListActor(), new AddCueRequest(name, parameters))).getCueId();
    }

    private static List<CueStackAddress> addresses(CueStackContentListMessage m) {
        return m.getList().stream().map(CueStackEntryKey::getAddress).toList();
    }

    private static Map<String, ImmutableCueParameterData> x(double value) {
        return Map.of("layer1.composition.x", new ImmutableCueParameterData("layer1.composition.x",
                new Double[] {value}, null, null, null));
    }

    @Test
    void subscribersSeeCuesAndStacksAddedRenamedDuplicatedAndDeleted() throws Exception {
        state.getCueListActor().tell(new CueListSubscribeMessage(probe), probe);
        await(CueIdListMessage.class, m -> m.getCueIds().isEmpty());
        Integer a = addCue("A", Map.of());
        Integer b = addCue("B", x(0.5));
        await(CueIdListMessage.class, m -> m.getCueIds().equals(List.of(a, b)));
        state.getCueListActor().tell(new CueDataSubscribeMessage(a, probe), probe);
        await(CueDataMessage.class, m -> m.getData().getName().equals("A"));
        assertEquals(2, ((CueNumberMappingResponse) ask(state.getCueListActor(),
                new CueNumberMappingRequest(b, null))).getNumber());

        state.getCueStackListActor().tell(new CueStackListSubscribeMessage(probe), probe);
        state.getCueLibraryActor().tell(new CueLibraryFocusSubscribeMessage(probe), probe);
        Integer s = ((AddCueStackResponse) ask(state.getCueStackListActor(), new AddCueStackRequest("S")))
                .getCueStackId();
        await(CueStackIdListMessage.class, m -> m.getCueStackIds().contains(s));
        state.getCueLibraryActor().tell(new ActivateCueStackMessage(s), null);
        await(CueLibraryFocusMessage.class, m -> s.equals(m.getFocus().getActiveCueStackId()));
        state.getCueStackListActor().tell(new CueStackDataSubscribeMessage(s, probe), probe);
        state.getCueStackListActor().tell(new UpdateCueStackRequest(s,
                ImmutableCueStackData.copyOf(new CueStackDataImpl(1, "Show")), List.of(probe)), probe);
        await(CueStackDataMessage.class, m -> m.getData().getName().equals("Show"));

        ActorRef content = (ActorRef) ask(state.getCueStackContentAccessActor(), new AccessCueStackContentMessage(s));
        content.tell(new CueStackContentListSubscribeMessage(s, probe), probe);
        content.tell(new AppendToCueStackMessage(s, List.of(a, b)), null);
        CueStackAddress one = new CueStackAddress(1, 0);
        CueStackAddress two = new CueStackAddress(2, 0);
        CueStackAddress three = new CueStackAddress(3, 0);
        await(CueStackContentListMessage.class, m -> addresses(m).equals(List.of(one, two)));
        content.tell(new DuplicateCueStackEntriesMessage(s, List.of(new CueStackEntryKey(s, one))), null);
        await(CueStackContentListMessage.class, m -> addresses(m).equals(List.of(one, two, three)));
        assertEquals(a, repo.getCueStackEntries(s).get(2).getData().getCueId());

        CueDataImpl renamed = new CueDataImpl(repo.getCue(a).getData());
        renamed.setName("A2");
        state.getCueListActor().tell(new UpdateCueRequest(a, ImmutableCueData.copyOf(renamed), List.of(probe)), probe);
        await(CueDataMessage.class, m -> m.getData().getName().equals("A2"));

        // another Commander renames the cue; the player's notice (read here as the connection does) brings it
        try (Socket text = new Socket(Player.HOST, player.textPort())) {
            Writer out = new OutputStreamWriter(text.getOutputStream(), StandardCharsets.UTF_8);
            BufferedReader in = new BufferedReader(new InputStreamReader(text.getInputStream(),
                    StandardCharsets.UTF_8));
            out.write("HELLO client=9 proto=1.0.0 minproto=1.0.0 dataproto=1 impl=1.0.0\n");
            out.flush();
            in.readLine();
            Thread notices = new Thread(() -> {
                try {
                    for (String l; (l = in.readLine()) != null; ) {
                        if (l.startsWith("CUECHG ")) {
                            repo.fireRepositoryChanged(l.split(" ")[1]);
                        }
                    }
                } catch (Exception e) {
                    // socket closed
                }
            });
            notices.start();
            DatabaseCueRepository other = new DatabaseCueRepository(player.cueDbUrl(), false);
            renamed.setName("Remote");
            other.updateCue(a, renamed);
            other.close();
            await(CueDataMessage.class, m -> m.getData().getName().equals("Remote"));
        }

        content.tell(new DeleteCueStackEntriesMessage(s, List.of(two)), null);
        await(CueStackContentListMessage.class, m -> addresses(m).equals(List.of(one, three)));
        state.getCueListActor().tell(new DeleteCuesRequest(List.of(b)), null);
        await(CueIdListMessage.class, m -> m.getCueIds().equals(List.of(a)));
        state.getCueStackListActor().tell(new DeleteCueStacksRequest(List.of(s)), null);
        await(CueStackIdListMessage.class, m -> m.getCueStackIds().isEmpty());
        await(CueLibraryFocusMessage.class, m -> m.getFocus().getActiveCueStackId() == null);
        await(CueStackContentListMessage.class, m -> m.getList().isEmpty());
    }

    @Test
    void cueContentIsShownByPathAndStoredAsParameters() throws Exception {
        Integer c = addCue("C", x(0.5));
        ActorRef content = (ActorRef) ask(state.getCueContentAccessActor(), new AccessCueContentMessage(c));
        ControlPath xPath = ControlPathImpl.valueOf("layers[0].composition.x");
        content.tell(new CueContentListSubscribeMessage(c, ControlPath.EMPTY, probe), probe);
        await(CueContentControlListMessage.class, m -> m.getChildren().toString().equals("[COLLECTION:layers]"));
        content.tell(new CueContentDataSubscribeMessage(c, xPath, probe), probe);
        await(CueContentControlAttributeDataMessage.class, m -> m.getData().getValues()[0].equals(0.5));

        content.tell(new CueContentAttributeValueMessage(c, xPath, new Double[] {0.75}), probe);
        await(CueContentControlAttributeDataMessage.class, m -> m.getData().getValues()[0].equals(0.75));
        assertEquals("[0.75]", Arrays.toString(repo.getCueParameters(c).get(0).getValues()));

        // the programmer (player names) saved into the cue, added to its content
        SimpleControlTree programmer = new SimpleControlTree("programmer");
        programmer.addChild("layer1").addChild("composition").addAttribute("y",
                new SimpleControlAttributeConstraint<>(Double.class, 1, null, null, null, null), new Double[] {2.0});
        content.tell(new UpdateCueContentMessage(c, programmer, true), null);
        GetCueContentModelResponse model;
        do {
            model = (GetCueContentModelResponse) ask(content, new GetCueContentModelRequest(c));
        } while (!model.getModel().resolveControl("layers[0].composition").containsAttribute("y"));
        assertEquals(0.75, model.getModel().resolveAttribute(xPath).getValue());

        content.tell(new DeleteCueContentMessage(c, List.of(ControlPathImpl.valueOf("layers[0].composition"))), null);
        await(CueContentControlListMessage.class, m -> m.getChildren().isEmpty());
        assertTrue(repo.getCueParameters(c).isEmpty());
    }

    @Test
    void entrySchedulesFollowTheTriggerTime() throws Exception {
        Integer a = addCue("A", Map.of());
        Integer s = ((AddCueStackResponse) ask(state.getCueStackListActor(), new AddCueStackRequest("S")))
                .getCueStackId();
        ActorRef content = (ActorRef) ask(state.getCueStackContentAccessActor(), new AccessCueStackContentMessage(s));
        content.tell(new AppendToCueStackMessage(s, List.of(a),
                TimecodeFactory.getInstance().createNanosecondsTimecode(3_600_000_000_000L)), null);
        CueStackEntryKey key = new CueStackEntryKey(s, new CueStackAddress(1, 0));
        content.tell(new CueStackContentDataSubscribeMessage(key, probe), probe);
        ImmutableCueStackEntryData entry = await(CueStackContentDataMessage.class,
                m -> m.getData().getTriggerTime() == 3_600_000_000_000L).getData();
        assertEquals(CueTriggerType.TIMECODE, entry.getTriggerType());

        CueStackEntryScheduleImpl daily = new CueStackEntryScheduleImpl(0, 0);
        daily.setStart(LocalDateTime.of(2026, 1, 1, 1, 0));
        daily.setEnd(LocalDateTime.of(2026, 1, 31, 23, 59));
        content.tell(new UpdateOrAddCueStackEntrySchedulesRequest(key, null, List.of(daily), 3_600_000_000_000L,
                60_000_000_000L, List.of(probe)), probe);
        CueStackContentDataMessage scheduled = await(CueStackContentDataMessage.class,
                m -> m.getSchedules().size() == 1);
        assertEquals(60_000_000_000L, scheduled.getData().getTriggerInterval());

        CueStackEntryDataImpl later = new CueStackEntryDataImpl(entry);
        later.setTriggerTime(7_200_000_000_000L);
        content.tell(new UpdateCueStackEntryTimecodeRequest(key, null, ImmutableCueStackEntryData.copyOf(later), null,
                List.of(probe)), probe);
        CueStackContentDataMessage moved = await(CueStackContentDataMessage.class,
                m -> m.getData().getTriggerTime() == 7_200_000_000_000L);
        assertEquals(LocalDateTime.of(2026, 1, 1, 2, 0), moved.getSchedules().get(0).getStart());
        assertEquals(scheduled.getSchedules().get(0).getId(), moved.getSchedules().get(0).getId());

        content.tell(new DeleteCueStackEntrySchedulesRequest(key, null, List.of(probe)), probe);
        await(CueStackContentDataMessage.class, m -> m.getSchedules().isEmpty());
    }

    @Test
    void refusedChangesAreReportedAndLeaveTheRestAlone() throws Exception {
        Integer a = addCue("A", Map.of());
        assertTrue(ask(state.getCueListActor(), new GetCueRequest(a + 100)) instanceof InvalidCueIdMessage);
        assertTrue(ask(state.getCueListActor(), new CueNumberMappingRequest(null, 99))
                instanceof InvalidCueNumberMessage);
        Integer s = ((AddCueStackResponse) ask(state.getCueStackListActor(), new AddCueStackRequest("S")))
                .getCueStackId();
        ActorRef content = (ActorRef) ask(state.getCueStackContentAccessActor(), new AccessCueStackContentMessage(s));
        content.tell(new AppendToCueStackMessage(s, List.of(a, a)), null);
        content.tell(new CueStackContentListSubscribeMessage(s, probe), probe);
        await(CueStackContentListMessage.class, m -> m.getList().size() == 2);

        state.getCueListActor().tell(new UpdateCueRequest(a + 100, repo.getCue(a).getData(), List.of(probe)), probe);
        await(RepositoryFailureMessage.class, m -> true);

        // a cue a stack plays is not deleted; the user is told
        system.eventStream().subscribe(probe, GlobalErrorMessage.class);
        state.getCueListActor().tell(new DeleteCuesRequest(List.of(a)), null);
        assertTrue(await(GlobalErrorMessage.class, m -> true).getMessage().startsWith("Cue 1 was not deleted"));
        assertEquals(1, repo.getAllCues().size());

        // moved entries go before the drop address without moving others; 1.0 and 2.0 leave no room in between
        List<ImmutableCueStackEntryData> data = List.of(ImmutableCueStackEntryData.copyOf(
                new CueStackEntryDataImpl(a, "moved")));
        Object moved = ask(content, new InsertWithDataIntoCueStackMessage(s, List.of(a), new CueStackAddress(1, 0),
                data, List.of(List.of())));
        assertTrue(((GenericResponseMessage) moved).getRequestOk());
        await(CueStackContentListMessage.class, m -> addresses(m).equals(List.of(new CueStackAddress(0, 1),
                new CueStackAddress(1, 0), new CueStackAddress(2, 0))));
        content.tell(new AppendToCueStackMessage(s, List.of(a)), null);
        Object full = ask(content, new InsertWithDataIntoCueStackMessage(s, List.of(a), new CueStackAddress(0, 1),
                data, List.of(List.of())));
        assertFalse(((GenericResponseMessage) full).getRequestOk());
        assertEquals(4, repo.getCueStackEntries(s).size());
    }
}
