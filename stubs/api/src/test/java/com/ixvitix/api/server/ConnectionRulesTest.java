package com.ixvitix.api.server;

import com.ixvitix.api.cue.CueStackAddress;
import com.ixvitix.api.cue.CueStackEntryKey;
import com.ixvitix.api.cue.transition.DefaultPlaybackTransitionManager;
import com.ixvitix.api.cue.transition.PlaybackTransition;
import com.ixvitix.api.cue.transition.PlaybackTransitionKey;
import com.ixvitix.api.model.control.ControlAttribute;
import com.ixvitix.api.model.control.impl.SimpleControlAttributeConstraint;
import com.ixvitix.api.model.control.impl.SimpleControlTree;
import com.ixvitix.api.model.control.transition.TransitionState;
import com.ixvitix.api.server.command.set.builder.SetCommandBuilder;
import com.ixvitix.api.server.connection.ServerCompatibilityDecision;
import com.ixvitix.api.server.connection.ServerCompatibilityDecision.DecisionAction;
import com.ixvitix.api.server.connection.StandardServerCompatibilityProblemType;
import com.ixvitix.api.server.connection.impl.AbstractServerCompatibilityCheckingStrategy;
import com.ixvitix.api.server.timebase.LocatedProvider;
import com.ixvitix.api.server.version.ClientInfo;
import com.ixvitix.api.version.VersionNumber;
import com.ixvitix.api.version.VersionNumberImpl;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.Test;

import static com.ixvitix.api.server.connection.StandardServerCompatibilityProblemType.*;
import static org.junit.jupiter.api.Assertions.*;

class ConnectionRulesTest {

    private static ClientInfo client(String proto, String minProto, int data, String impl) {
        return new ClientInfo() {
            public VersionNumber getClientReleaseVersion() {
                return null;
            }

            public VersionNumber getClientProtocolVersion() {
                return new VersionNumberImpl(proto);
            }

            public VersionNumber getClientMinAcceptedProtocolVersion() {
                return new VersionNumberImpl(minProto);
            }

            public VersionNumber getClientImplementationVersion() {
                return new VersionNumberImpl(impl);
            }

            public int getClientDataProtocolVersion() {
                return data;
            }
        };
    }

    private static ServerInfo server(String proto, String minProto, String minData, String impl) {
        return new ServerInfo(new DynamicServerAddress("127.0.0.1", 1, 2), Map.of("name", "s", "proto", proto,
                "minproto", minProto, "dataproto", "2", "mindataproto", minData, "impl", impl));
    }

    /** Records the problems it was asked to decide on; continues. */
    private static final class Recording extends AbstractServerCompatibilityCheckingStrategy {
        final List<Set<StandardServerCompatibilityProblemType>> asked = new ArrayList<>();

        @Override
        protected Set<StandardServerCompatibilityProblemType> detectMoreCompatibilityProblems(ClientInfo c, ServerInfo s) {
            return EnumSet.noneOf(StandardServerCompatibilityProblemType.class);
        }

        @Override
        protected ServerCompatibilityDecision decideForNotFullyCompatible(ClientInfo c, ServerInfo s,
                Set<StandardServerCompatibilityProblemType> problems) {
            asked.add(problems);
            return new ServerCompatibilityDecision(DecisionAction.CONTINUE, problems);
        }
    }

    @Test
    void standardCompatibilityProblems() {
        Recording r = new Recording();
        ServerCompatibilityDecision ok = r.decide(client("2.0.0", "1.0.0", 2, "3.6.0"), server("2.1.0", "2.0.0", "2", "3.6.0"));
        assertFalse(ok.hasAnyProblems());
        assertEquals(List.of(), r.asked, "no problem: the subclass is not asked");

        r.decide(client("1.0.0", "2.0.0", 1, "3.6.0-SNAPSHOT"), server("1.5.0", "1.1.0", "2", "3.6.0-SNAPSHOT"));
        assertEquals(List.of(EnumSet.of(CLIENT_PROTOCOL_NOT_ACCEPTED, SERVER_PROTOCOL_NOT_ACCEPTED,
                CLIENT_DATA_PROTOCOL_NOT_ACCEPTED, UNOFFICIAL_CLIENT, UNOFFICIAL_SERVER)), r.asked);
    }

    @Test
    void setCommandLinesCarryWireValues() {
        SimpleControlTree tree = new SimpleControlTree("t");
        ControlAttribute<String> name = tree.addAttribute("name",
                new SimpleControlAttributeConstraint<>(String.class, 2, null, null, new String[] {"a b,c=%", "é"}, null));
        ControlAttribute<Boolean> on = tree.addAttribute("enabled", new SimpleControlAttributeConstraint<>(Boolean.class, true));
        SetCommandBuilder b = new SetCommandBuilder();
        b.forControl("layer1", "source/selection").appendAttribute(name).appendAttributeAs(on, "on").push();
        b.forControl("layer2", "empty").push();
        Iterator<String> it = b.commandIterator();
        assertEquals("set layer1 source/selection name=a%20b%2Cc%3D%25,é on=1\n", it.next());
        assertFalse(it.hasNext(), "a control without attributes gives no line");
    }

    @Test
    void providerUrls() {
        LocatedProvider ltc = new LocatedProvider("10.0.0.5/ltc12");
        assertEquals(List.of("10.0.0.5", "ltc12", "ltc", 12), List.of(ltc.getHost(), ltc.getSource(),
                ltc.getSourceName(), ltc.getSourceNumber()));
        assertEquals(0, new LocatedProvider("h", "mtc").getSourceNumber());
        for (String bad : new String[] {"ltc1", "/ltc1", "h/", "h/12", "h/a/b"}) {
            assertThrows(IllegalArgumentException.class, () -> new LocatedProvider(bad), bad);
        }
    }

    @Test
    void findingATransitionFollowsTheRunningOneOfTheSameStackOnlyWhenAsked() {
        DefaultPlaybackTransitionManager m = new DefaultPlaybackTransitionManager();
        PlaybackTransitionKey running = new PlaybackTransitionKey(0, new CueStackEntryKey(7, new CueStackAddress(1, 0)));
        PlaybackTransitionKey next = new PlaybackTransitionKey(0, new CueStackEntryKey(7, new CueStackAddress(2, 0)));
        PlaybackTransitionKey otherStack = new PlaybackTransitionKey(0, new CueStackEntryKey(8, new CueStackAddress(2, 0)));
        PlaybackTransition idle = m.findTransition(running, false);
        List<Object[]> replaced = new ArrayList<>();
        m.addPropertyChangeListener(e -> replaced.add(new Object[] {e.getOldValue(), e.getNewValue()}));

        PlaybackTransition run = m.startTransition(running);
        assertSame(idle, replaced.get(0)[0]);
        assertSame(run, replaced.get(0)[1]);
        run.update(TransitionState.FADE, new long[] {500, 250, 0}, new long[] {500, 1000, 0});
        assertEquals(0.25, run.getFadeProgress());
        assertEquals(750, run.getCurrentTime());

        assertSame(run, m.findTransition(next, true));
        assertEquals(TransitionState.IDLE, m.findTransition(otherStack, true).getState());
        run.update(TransitionState.DONE, new long[] {500, 1000, 0}, new long[] {500, 1000, 0});
        assertNotSame(run, m.findTransition(new PlaybackTransitionKey(0,
                new CueStackEntryKey(7, new CueStackAddress(3, 0))), true), "a finished run is not followed");
    }
}
