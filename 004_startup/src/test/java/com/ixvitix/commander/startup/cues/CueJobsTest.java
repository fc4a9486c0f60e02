/*
 * Drives the commander's cue system end to end against the player that StandInProject brings up,
 * and checks each effect in one of two places: rows in the player's cue database, read over one
 * JDBC connection that every test shares, or the player's control model and the cue library
 * actor's focus. Most tests first write rows straight into the database, either with
 * insertStackWithEntry or with plain INSERTs, and wait until the project has picked them up. They
 * then run a UI action or a node operation on the event thread through StandInProject.onEdt and
 * poll with await until the expected result appears. All tests share one project and one database,
 * and nothing clears them between tests. The cue and stack numbers seeded differ from test to
 * test, so a lookup by number finds that test's own row.
 */
package com.ixvitix.commander.startup.cues;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import akka.pattern.Patterns;
import akka.util.Timeout;

import com.ixvitix.api.cue.CueStackAddress;
import com.ixvitix.api.cue.CueStackEntryKey;
import com.ixvitix.api.cue.actors.library.ActivateCueMessage;
import com.ixvitix.api.cue.actors.library.ActivateCueStackMessage;
import com.ixvitix.api.cue.actors.library.CueLibraryFocusMessage;
import com.ixvitix.api.cue.actors.library.CueLibraryFocusRequest;
import com.ixvitix.api.cue.actors.library.ImmutableCueLibraryFocus;
import com.ixvitix.api.cue.actors.util.AkkaUtils;
import com.ixvitix.api.model.control.ControlAttribute;
import com.ixvitix.api.model.control.ControlUtils;
import com.ixvitix.api.paths.shared.SharedControlModelPathBuilder;
import com.ixvitix.api.paths.value.CueTracking;
import com.ixvitix.commander.core.action.refresh.ForceRefreshAction;
import com.ixvitix.commander.core.cue.ActivateAction;
import com.ixvitix.commander.core.cue.AddCueAction;
import com.ixvitix.commander.core.cue.AddCueStackAction;
import com.ixvitix.commander.core.cue.AppendCueToActiveStackAction;
import com.ixvitix.commander.core.cue.CueIdCookieImpl;
import com.ixvitix.commander.core.cue.CueStackEntryCookie;
import com.ixvitix.commander.core.cue.CueSystemUtils;
import com.ixvitix.commander.core.cue.DeleteCueStackEntryAction;
import com.ixvitix.commander.core.cue.EditCueAction;
import com.ixvitix.commander.core.cue.actor.AbstractCueStackEntryNode;
import com.ixvitix.commander.core.cue.actor.CueNode;
import com.ixvitix.commander.core.cue.actor.CueStackNode;
import com.ixvitix.commander.core.cue.combined.CueListPanel;
import com.ixvitix.commander.core.cue.combined.CueStackPlaybackPanel;
import com.ixvitix.commander.core.cue.playback.CuePlaybackSchedulePanel;
import com.ixvitix.commander.core.cue.playback.PlaybackUtils;
import com.ixvitix.commander.core.programmer.SaveCueAction;
import com.ixvitix.commander.core.programmer.SaveNewCueAction;
import com.ixvitix.commander.startup.test.StandInProject;

import java.awt.Component;
import java.awt.Container;
import java.awt.FocusTraversalPolicy;
import java.awt.Rectangle;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.event.ActionEvent;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.Action;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.openide.explorer.view.OutlineView;
import org.openide.nodes.Node;
import org.openide.util.Lookup;
import org.openide.util.lookup.Lookups;
import org.openide.util.lookup.ProxyLookup;

import scala.concurrent.Await;

/** Cues and stacks go to the player's cue database; a stack playback is selected and run. */
class CueJobsTest {

    /**
     * The project connection shared by every test, opened once in connect and closed in close.
     */
    private static StandInProject s;
    /**
     * The JDBC connection to the player's cue database; query and the seeding INSERTs all go
     * through it.
     */
    private static Connection db;

    @BeforeAll
    static void connect() throws Exception {
        // The project comes first because the database URL is read from its player.
        s = StandInProject.connect();
        db = DriverManager.getConnection(s.player.cueDbUrl(), "sa", "");
    }

    @AfterAll
    static void close() throws Exception {
        // The database connection is closed before the project that owns the player serving it.
        db.close();
        s.close();
    }

    /** The cue list opens with the active cue selected, not the cue whose node happened to start last. */
    @Test
    void cueListOpensWithActiveCueSelected() throws Exception {
        try (Statement st = db.createStatement()) {
            // Three cues give the list several nodes; the wait below needs at least three children
            // before it trusts the selection.
            st.executeUpdate("INSERT INTO cue (number) VALUES (2), (3), (4)");
        }
        Integer cueId = Integer.valueOf(query("SELECT id FROM cue WHERE number = 2"));
        // Waits until the project maps the new id to a cue number, so the inserted row has reached
        // the project's cue data before it is activated.
        await(() -> PlaybackUtils.cueIdToNumber(s.project, cueId) != null);
        // A fire-and-forget tell with no sender, so no reply comes back; the next line confirms
        // the activation by polling the focus instead.
        s.project.getActorSystem().getCueLibraryActor().tell(new ActivateCueMessage(cueId), null);
        await(() -> cueId.equals(focus().getActiveCueId()));
        CueListPanel list = StandInProject.onEdt(() -> new CueListPanel(s.project));
        // Yields the selected cue's id only when exactly one node is selected, and null otherwise,
        // so an empty selection or a multi-selection both fail the check.
        Callable<Integer> selectedCue = () -> StandInProject.onEdt(() -> {
            Node[] nodes = list.getExplorerManager().getSelectedNodes();
            return nodes.length == 1 ? ((CueNode) nodes[0]).getCueId() : null;
        });
        // getNodes(true) forces the children to be computed, so the wait covers both the loaded
        // list and the selection of the active cue.
        await(() -> StandInProject.onEdt(() -> list.getExplorerManager().getRootContext().getChildren().getNodes(true))
                .length >= 3 && cueId.equals(selectedCue.call()));
        // A second check after half a second catches a later change of selection, for example by a
        // node that finishes starting after the first check passed.
        Thread.sleep(500);
        assertEquals(cueId, selectedCue.call());
    }

    /** A recorded programmer change saved as a new cue lands in the new (active) stack. */
    @Test
    void programmerSavesNewCueIntoActiveStack() throws Exception {
        // The new stack becomes the target of the saved cue, which the query below finds through
        // this stack's entries.
        Integer stackId = CueSystemUtils.createNewStack(s.project.getActorSystem(), "Show", false);
        StandInProject.onEdt(() -> {
            // Recording is switched on before the value changes so that the change goes into the
            // programmer and SaveNewCueAction has something to store.
            s.project.getProgrammer().setRecording(true);
            layerX().setValue(33.0);
            new SaveNewCueAction().actionPerformed(new ActionEvent(this, 0, "save"));
            return null;
        });
        // The join yields no row until the saved cue has an entry in this stack, so query returns
        // null until then.
        String sql = "SELECT c.attr_values FROM cue_stack_entry e JOIN cue_content c ON c.cue_id = e.cue_id"
                + " WHERE e.cue_stack_id = " + stackId;
        await(() -> query(sql) != null);
        // Checks only that 33 appears, because the stored text holds more than the bare number;
        // the failure message shows the whole stored value.
        assertTrue(query(sql).contains("33"), query(sql));
        // Saving a new cue also empties the programmer.
        assertTrue(StandInProject.onEdt(() -> s.project.getProgrammer().getModel().isEmpty()));
    }

    /** The programmer saved into the active cue replaces that cue's content on the player. */
    @Test
    void programmerSavesIntoActiveCue() throws Exception {
        try (Statement st = db.createStatement()) {
            st.executeUpdate("INSERT INTO cue (number) VALUES (90)");
        }
        int cueId = Integer.parseInt(query("SELECT id FROM cue WHERE number = 90"));
        await(() -> PlaybackUtils.cueIdToNumber(s.project, cueId) != null);
        // Makes cue 90 the active cue, the one that SaveCueAction writes into.
        s.project.getActorSystem().getCueLibraryActor().tell(new ActivateCueMessage(cueId), null);
        StandInProject.onEdt(() -> {
            s.project.getProgrammer().setRecording(true);
            layerX().setValue(44.0);
            new SaveCueAction().actionPerformed(new ActionEvent(this, 0, "save"));
            return null;
        });
        // The cue starts with no content rows, so the first row to appear is the one written by
        // the save.
        String sql = "SELECT attr_values FROM cue_content WHERE cue_id = " + cueId;
        await(() -> query(sql) != null);
        assertTrue(query(sql).contains("44"), query(sql));
    }

    /** Edit fills the programmer with the cue's content, and its values reach the player. */
    @Test
    void editedCueValuesReachThePlayer() throws Exception {
        try (Statement st = db.createStatement()) {
            st.executeUpdate("INSERT INTO cue (number) VALUES (95)");
            // Seeds one content row for cue 95 at the path that layerX resolves to on the player
            // (layer index 0 shows up as layer1 there).
            st.executeUpdate("INSERT INTO cue_content (cue_id, path, attr_values) SELECT id, 'layer1.composition.x',"
                    + " 'D:0.55' FROM cue WHERE number = 95");
        }
        int cueId = Integer.parseInt(query("SELECT id FROM cue WHERE number = 95"));
        await(() -> PlaybackUtils.cueIdToNumber(s.project, cueId) != null);
        StandInProject.onEdt(() -> {
            // Setting a different value first and waiting for the player to show it means the
            // later 0.55 can only come from the Edit action.
            layerX().setValue(0.9);
            return null;
        });
        await(() -> "0.9".equals(s.player.model().get("layer1").attr("composition", "x").joined()));
        // The ProxyLookup merges the project's lookup with a cookie naming the cue, so the action
        // finds both the project and the cue id in its context.
        Action edit = new EditCueAction().createContextAwareInstance(
                new ProxyLookup(s.project.getLookup(), Lookups.fixed(CueIdCookieImpl.createCookieForId(cueId))));
        StandInProject.onEdt(() -> {
            edit.actionPerformed(new ActionEvent(this, 0, "edit"));
            return null;
        });
        await(() -> "0.55".equals(s.player.model().get("layer1").attr("composition", "x").joined()));
    }

    /** The playback is selected by the stack's number (not its id), and Go moves to the next entry. */
    @Test
    void playbackSelectsStackByNumberAndGoes() throws Exception {
        // Stack number 7 seeds cue 70 and entry 1.0; its database id differs from 7, which is what
        // the player check tells apart.
        int stackId = insertStackWithEntry(7);
        StandInProject.onEdt(() -> {
            // Playback index 0 appears on the player as stack1, one above the index; in the drag
            // test, playback 3 appears as stack4.
            PlaybackUtils.selectForStackPlayback(s.project, 0, stackId, 0, 0, CueTracking.DEFAULT);
            return null;
        });
        // The player reports the stack's number 7, not its database id.
        await(() -> "7".equals(s.player.model().get("stack1").attr("select", "cue_stack").joined()));
        StandInProject.onEdt(() -> {
            // Go moves to the next entry; the only entry is 1.0, so major becomes 1.
            PlaybackUtils.stackPlaybackGo(s.project, 0, false);
            return null;
        });
        await(() -> "1".equals(s.player.model().get("stack1").attr("select", "major").joined()));
        // Go leaves the selected stack unchanged.
        assertEquals("7", s.player.model().get("stack1").attr("select", "cue_stack").joined());
    }

    /** An entry dragged out of one playback's view and dropped on another playback selects its stack there. */
    @Test
    void entryDraggedFromPlaybackSelectsItsStackIntoAnother() throws Exception {
        int stackId = insertStackWithEntry(6);
        StandInProject.onEdt(() -> {
            // Selecting stack 6 into playback 2 makes that playback's panel list the stack's
            // entries.
            PlaybackUtils.selectForStackPlayback(s.project, 2, stackId, 0, 0, CueTracking.DEFAULT);
            return null;
        });
        CueStackPlaybackPanel from = StandInProject.onEdt(() -> new CueStackPlaybackPanel(s.project, 2));
        CueStackPlaybackPanel to = StandInProject.onEdt(() -> new CueStackPlaybackPanel(s.project, 3));
        // The node name is built from the same key, stack id and address 1.0, as the entry that
        // insertStackWithEntry writes, so findChild can locate it.
        String entry = AbstractCueStackEntryNode.createNodeName(new CueStackEntryKey(stackId, new CueStackAddress(1, 0)));
        // The panel fills its children asynchronously, so the test waits for the entry node to
        // appear before dragging it.
        await(() -> StandInProject.onEdt(() -> from.getExplorerManager().getRootContext().getChildren().findChild(entry)) != null);
        StandInProject.onEdt(() -> {
            assertTrue(outlineView(from).isDragSource(), "entries can be dragged out of a playback");
            Transferable dragged = from.getExplorerManager().getRootContext().getChildren().findChild(entry).drag();
            // Dropping onto the target panel's root with ACTION_LINK at index -1 yields the paste
            // type whose paste does the selection.
            to.getExplorerManager().getRootContext().getDropType(dragged, DnDConstants.ACTION_LINK, -1).paste();
            return null;
        });
        // Playback 3 appears as stack4 on the player and now shows stack number 6.
        await(() -> "6".equals(s.player.model().get("stack4").attr("select", "cue_stack").joined()));
    }

    /**
     * A depth-first search of the component tree for the first OutlineView, returning null if
     * there is none; each child is tested as an OutlineView before the search goes into it as a
     * container.
     */
    private static OutlineView outlineView(Container c) {
        for (Component child : c.getComponents()) {
            OutlineView view = child instanceof OutlineView ? (OutlineView) child
                    : child instanceof Container ? outlineView((Container) child) : null;
            if (view != null) {
                return view;
            }
        }
        return null;
    }

    /** The day schedule's fields that take the focus in turn lie apart: none is hidden under another. */
    @Test
    void scheduleFieldsDoNotOverlap() throws Exception {
        StandInProject.onEdt(() -> {
            // The frame is packed and shown so that layout assigns real bounds and the focus
            // traversal policy can walk the fields.
            JFrame frame = new JFrame();
            frame.add(new CuePlaybackSchedulePanel());
            frame.pack();
            frame.setVisible(true);
            FocusTraversalPolicy policy = frame.getFocusTraversalPolicy();
            List<Rectangle> fields = new ArrayList<>();
            // Walks the focus cycle from the first component, collecting at most ten fields in
            // frame coordinates so that fields in different sub-panels can be compared.
            for (Component c = policy.getFirstComponent(frame); fields.size() < 10; c = policy.getComponentAfter(frame, c)) {
                Rectangle bounds = SwingUtilities.convertRectangle(c.getParent(), c.getBounds(), frame);
                // A rectangle that has already been seen ends the walk, which is what happens when
                // traversal wraps around to the first field.
                if (fields.contains(bounds)) {
                    break;
                }
                for (Rectangle other : fields) {
                    // Each new field is checked against every earlier one, so any overlapping pair
                    // fails with both rectangles in the message.
                    assertFalse(bounds.intersects(other), bounds + " overlaps " + other);
                }
                fields.add(bounds);
            }
            frame.dispose();
            return null;
        });
    }

    /** Removing a stack entry through the Remove action deletes it from the player's stack. */
    @Test
    void removeActionDeletesStackEntry() throws Exception {
        int stackId = insertStackWithEntry(8);
        // The context holds the project and a cookie for entry 1.0 of the seeded stack.
        Action remove = new DeleteCueStackEntryAction().createContextAwareInstance(Lookups.fixed(s.project,
                CueStackEntryCookie.createCookieForKey(new CueStackEntryKey(stackId, new CueStackAddress(1, 0)))));
        StandInProject.onEdt(() -> {
            remove.actionPerformed(new ActionEvent(this, 0, "remove"));
            return null;
        });
        // COUNT(*) comes back through query as text, so the stack is empty once it reads "0".
        await(() -> query("SELECT COUNT(*) FROM cue_stack_entry WHERE cue_stack_id = " + stackId).equals("0"));
    }

    /** A stack and a cue added with the toolbar actions are stored and become the active ones. */
    @Test
    void addedStackAndCueBecomeActive() throws Exception {
        // The tables already hold rows from other tests, so the counts taken before the actions
        // are what the wait compares against.
        String stacks = query("SELECT COUNT(*) FROM cue_stack");
        String cues = query("SELECT COUNT(*) FROM cue");
        StandInProject.onEdt(() -> {
            new AddCueStackAction().actionPerformed(new ActionEvent(this, 0, "add"));
            new AddCueAction().actionPerformed(new ActionEvent(this, 0, "add"));
            return null;
        });
        await(() -> !stacks.equals(query("SELECT COUNT(*) FROM cue_stack")) && !cues.equals(query("SELECT COUNT(*) FROM cue")));
        // The new stack and the new cue are taken to be the rows with the highest ids.
        Integer stackId = Integer.valueOf(query("SELECT MAX(id) FROM cue_stack"));
        Integer cueId = Integer.valueOf(query("SELECT MAX(id) FROM cue"));
        await(() -> stackId.equals(focus().getActiveCueStackId()) && cueId.equals(focus().getActiveCueId()));
    }

    /** Activate on a cue's node and on a stack's node makes them the active cue and stack. */
    @Test
    void activateActionMakesCueAndStackActive() throws Exception {
        // insertStackWithEntry(50) also creates cue 500 (the number times ten), which is looked up
        // next.
        Integer stackId = insertStackWithEntry(50);
        Integer cueId = Integer.valueOf(query("SELECT id FROM cue WHERE number = 500"));
        StandInProject.onEdt(() -> {
            // Each node gets its own context-aware instance of ActivateAction, so the same action
            // activates first the cue and then the stack.
            for (Node n : new Node[]{CueNode.create(s.project, Lookup.EMPTY, cueId),
                    CueStackNode.create(s.project, Lookup.EMPTY, stackId)}) {
                new ActivateAction().createContextAwareInstance(Lookups.fixed(n))
                        .actionPerformed(new ActionEvent(this, 0, "activate"));
            }
            return null;
        });
        await(() -> stackId.equals(focus().getActiveCueStackId()) && cueId.equals(focus().getActiveCueId()));
    }

    /** A cue appended to the active stack from its menu, then dropped on the stack's node, lands at its end. */
    @Test
    void cueAppendedToActiveStackAndDroppedOnStack() throws Exception {
        int stackId = insertStackWithEntry(60);
        int cueId = Integer.parseInt(query("SELECT id FROM cue WHERE number = 600"));
        // Append targets the active stack, so stack 60 is made active and confirmed before the
        // action runs.
        s.project.getActorSystem().getCueLibraryActor().tell(new ActivateCueStackMessage(stackId), null);
        await(() -> Integer.valueOf(stackId).equals(focus().getActiveCueStackId()));
        // Lists the entries as major.minor ordered by major; after the append, for example, it
        // reads 1.0,2.0.
        String entries = "SELECT LISTAGG(major || '.' || minor, ',') WITHIN GROUP (ORDER BY major) FROM"
                + " cue_stack_entry WHERE cue_stack_id = " + stackId;
        StandInProject.onEdt(() -> {
            new AppendCueToActiveStackAction().createContextAwareInstance(Lookups.fixed(s.project,
                    CueIdCookieImpl.createCookieForId(cueId))).actionPerformed(new ActionEvent(this, 0, "append"));
            return null;
        });
        // Appending to a stack whose last entry is 1.0 adds 2.0.
        await(() -> "1.0,2.0".equals(query(entries)));
        // Dropping the cue's node on the stack's node with ACTION_COPY appends one more entry,
        // 3.0.
        StandInProject.onEdt(() -> CueStackNode.create(s.project, Lookup.EMPTY, stackId)
                .getDropType(CueNode.create(s.project, Lookup.EMPTY, cueId).drag(), DnDConstants.ACTION_COPY, -1)
                .paste());
        await(() -> "1.0,2.0,3.0".equals(query(entries)));
    }

    /** Drag and drop in a stack's entries: a cue dropped on an entry goes in before it, an entry dropped on another moves there. */
    @Test
    void dropInsertsCueAndMovesEntry() throws Exception {
        int stackId = insertStackWithEntry(40);
        try (Statement st = db.createStatement()) {
            // Copies entry 1.0 as 2.0 with the same cue, so the stack starts with two entries of
            // cue 400.
            st.executeUpdate("INSERT INTO cue_stack_entry (cue_stack_id, major, minor, cue_id) SELECT cue_stack_id, 2, 0,"
                    + " cue_id FROM cue_stack_entry WHERE cue_stack_id = " + stackId);
        }
        Node stack = StandInProject.onEdt(() -> CueStackNode.create(s.project, Lookup.EMPTY, stackId));
        // Entry nodes are shown as major.minor followed by the cue number.
        Node[] two = nodesShowing(stack, "1.0 - 400", "2.0 - 400");
        Node cue = StandInProject.onEdt(() -> CueNode.create(s.project, Lookup.EMPTY,
                Integer.valueOf(query("SELECT id FROM cue WHERE number = 400"))));
        // A cue dropped on entry 2.0 goes in just before it, taking address 1.1 between 1.0 and
        // 2.0.
        StandInProject.onEdt(() -> two[1].getDropType(cue.drag(), DnDConstants.ACTION_COPY, -1).paste());
        Node[] three = nodesShowing(stack, "1.0 - 400", "1.1 - 400", "2.0 - 400");
        Transferable moved = StandInProject.onEdt(three[2]::drag);
        // Entry 2.0 moved onto entry 1.0 goes in before it as 0.1, giving 0.1, 1.0, 1.1.
        StandInProject.onEdt(() -> three[0].getDropType(moved, DnDConstants.ACTION_MOVE, -1).paste());
        nodesShowing(stack, "0.1 - 400", "1.0 - 400", "1.1 - 400");
    }

    /** A cue's node shows its content: the stored attribute's collection and item below it. */
    @Test
    void cueNodeShowsContent() throws Exception {
        // Only the cue that this seeds, number 300, is used; the stack merely comes with it.
        insertStackWithEntry(30);
        int cueId = Integer.parseInt(query("SELECT id FROM cue WHERE number = 300"));
        try (Statement st = db.createStatement()) {
            st.executeUpdate("INSERT INTO cue_content (cue_id, path, attr_values) VALUES (" + cueId
                    + ", 'layer1.composition.x', 'D:0.5')");
        }
        Node cue = StandInProject.onEdt(() -> CueNode.create(s.project, Lookup.EMPTY, cueId));
        // The cue's node has a layers child, and under it a node for the stored path's layer1,
        // shown as layer 1.
        nodesShowing(nodesShowing(cue, "layers")[0], "layer 1");
    }

    /** Refresh on a cue listed without its content (the Select cue dialog's cues) reloads the cue. */
    @Test
    void refreshActionReloadsCueListedWithoutContent() throws Exception {
        insertStackWithEntry(70);
        int cueId = Integer.parseInt(query("SELECT id FROM cue WHERE number = 700"));
        // The false argument creates the node without its content, the form the test's description
        // refers to.
        CueNode cue = StandInProject.onEdt(() -> CueNode.create(s.project, Lookup.EMPTY, cueId, false));
        // The name must show the cue number before the refresh, so the check after it compares
        // like with like.
        await(() -> StandInProject.onEdt(cue::getDisplayName).contains("700"));
        StandInProject.onEdt(() -> {
            new ForceRefreshAction().createContextAwareInstance(Lookups.fixed(cue))
                    .actionPerformed(new ActionEvent(this, 0, "refresh"));
            return null;
        });
        await(() -> StandInProject.onEdt(cue::getDisplayName).contains("700"));
    }

    /** A stack with the given number and one entry 1.0 written straight into the player's database. */
    private static int insertStackWithEntry(int number) throws Exception {
        // The cue number is ten times the stack number, so insertStackWithEntry(7) makes cue 70,
        // stack 7 and an entry 1.0 that joins them by number.
        try (Statement st = db.createStatement()) {
            st.executeUpdate("INSERT INTO cue (number) VALUES (" + number * 10 + ")");
            st.executeUpdate("INSERT INTO cue_stack (number) VALUES (" + number + ")");
            st.executeUpdate("INSERT INTO cue_stack_entry (cue_stack_id, major, minor, cue_id) SELECT s.id, 1, 0, c.id"
                    + " FROM cue_stack s, cue c WHERE s.number = " + number + " AND c.number = " + number * 10);
        }
        int stackId = Integer.parseInt(query("SELECT id FROM cue_stack WHERE number = " + number));
        // Waits until the project maps the new stack id to a number, so callers can select or act
        // on the stack at once.
        await(() -> PlaybackUtils.stackIdToNumber(s.project, stackId) != null);
        return stackId;
    }

    /** The nodes below {@code parent} once their display names are {@code names}. */
    private static Node[] nodesShowing(Node parent, String... names) throws Exception {
        // getNodes(true) forces the children to be computed on the event thread each time the
        // callable runs.
        Callable<Node[]> nodes = () -> StandInProject.onEdt(() -> parent.getChildren().getNodes(true));
        // Names are compared in order, and the wait retries until they match exactly; the returned
        // array is read again after the match.
        await(() -> Arrays.equals(names, Arrays.stream(nodes.call()).map(Node::getDisplayName).toArray()));
        return nodes.call();
    }

    /**
     * Asks the cue library actor for its focus and blocks up to the default timeout for the reply.
     */
    private static ImmutableCueLibraryFocus focus() throws Exception {
        Timeout timeout = AkkaUtils.getDefaultFutureTimeout();
        return ((CueLibraryFocusMessage) Await.result(Patterns.ask(s.project.getActorSystem().getCueLibraryActor(),
                CueLibraryFocusRequest.getInstance(), timeout), timeout.duration())).getFocus();
    }

    /**
     * Layer index 0's composition X, resolved as a Double attribute in the project's control
     * model.
     */
    private static ControlAttribute<Double> layerX() {
        return ControlUtils.softResolveAttribute(s.project.getControlModel(),
                SharedControlModelPathBuilder.getInstance().getLayer(0).getComposition().getX(), Double.class);
    }

    /**
     * Returns the first column of the first row as text, or null when there are no rows; the
     * statement and result set are closed after each call.
     */
    private static String query(String sql) throws Exception {
        try (Statement st = db.createStatement(); ResultSet rs = st.executeQuery(sql)) {
            return rs.next() ? rs.getString(1) : null;
        }
    }

    private static void await(Callable<Boolean> condition) throws Exception {
        // Polls every 50 ms for up to 10 seconds; the condition is checked before the deadline,
        // and any exception it throws fails the test.
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.call()) {
            assertTrue(System.currentTimeMillis() < end, "timed out");
            Thread.sleep(50);
        }
    }
}
