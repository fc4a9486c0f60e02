/*
 * Checks where, and in what order, tasks handed to the EDT helpers run, mostly calling from the
 * test thread, which is not the EDT. It also checks a few component helpers. Results that cross
 * threads go through arrays, a CopyOnWriteArrayList and latches.
 */
package com.ixvitix.commander.common.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseListener;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.openide.util.lookup.AbstractLookup;
import org.openide.util.lookup.InstanceContent;

/** Tasks handed to GuiUtils and EdtExecutor run on the event thread, in the promised order. */
class GuiUtilsTest {

    @Test
    void synchronousTaskRunsOnEdtBeforeReturningAndRethrows() {
        boolean[] onEdt = new boolean[1];
        // Called from the test thread, so the invokeAndWait branch runs and the flag is set before
        // the call returns.
        GuiUtils.executeSynchronousTaskOnEDT(() -> onEdt[0] = SwingUtilities.isEventDispatchThread());
        assertTrue(onEdt[0]);
        IllegalStateException thrown = new IllegalStateException("boom");
        // The very same exception object must come back, not wrapped in InvocationTargetException
        // or IllegalStateException.
        assertSame(thrown, assertThrows(IllegalStateException.class,
                () -> GuiUtils.executeSynchronousTaskOnEDT(() -> { throw thrown; })));
    }

    @Test
    void taskRunsInlineOnEdtAndBucketedTasksRunLaterInOrder() throws Exception {
        List<String> trace = new CopyOnWriteArrayList<>();
        // Inside this task the code is on the EDT, so executeTaskOnEDT runs inline while bucketed
        // tasks are queued for later.
        GuiUtils.executeSynchronousTaskOnEDT(() -> {
            GuiUtils.executeBucketedTaskOnEDT(() -> trace.add("bucket1"));
            GuiUtils.executeTaskOnEDT(() -> trace.add("inline"));
            GuiUtils.executeBucketedTaskOnEDT(() -> trace.add("bucket2"));
            trace.add("end");
        });
        CountDownLatch offEdt = new CountDownLatch(1);
        // Queued after the bucketed tasks, so the test expects the earlier entries to be in the
        // trace once this latch opens.
        GuiUtils.executeTaskOnEDT(() -> {
            trace.add(SwingUtilities.isEventDispatchThread() ? "later-on-edt" : "later-elsewhere");
            offEdt.countDown();
        });
        assertTrue(offEdt.await(5, TimeUnit.SECONDS));
        // "inline" and "end" come first because the inline task ran synchronously within the outer
        // task. Both bucketed tasks follow after it, in submission order.
        assertEquals(List.of("inline", "end", "bucket1", "bucket2", "later-on-edt"), trace);
    }

    @Test
    void edtInstanceContentNotifiesOnEdt() throws Exception {
        InstanceContent content = InstanceContentFactory.createEdtInstanceContent();
        AbstractLookup lookup = new AbstractLookup(content);
        org.openide.util.Lookup.Result<String> result = lookup.lookupResult(String.class);
        // The result is queried once before the listener is added, so the later add counts as a
        // change to it.
        result.allInstances();
        CountDownLatch notified = new CountDownLatch(1);
        boolean[] onEdt = new boolean[1];
        result.addLookupListener(ev -> {
            onEdt[0] = SwingUtilities.isEventDispatchThread();
            notified.countDown();
        });
        // Added from the test thread, yet the listener must run on the EDT.
        content.add("selected");
        assertTrue(notified.await(5, TimeUnit.SECONDS));
        assertTrue(onEdt[0]);
    }

    @Test
    void popupKeepsActionsAsTheyAreWithSeparatorsAndNoneForNoActions() {
        Action edit = new AbstractAction("Edit") {
            @Override
            public void actionPerformed(ActionEvent e) {
            }
        };
        // An empty array gives no menu at all.
        assertNull(GuiUtils.actionsToPopup(new Action[0]));
        JPopupMenu menu = GuiUtils.actionsToPopup(new Action[] {edit, null, edit});
        // Two items plus the separator made for the null entry.
        assertEquals(3, menu.getComponentCount());
        // The menu item holds the caller's action itself.
        assertSame(edit, ((JMenuItem) menu.getComponent(0)).getAction());
        assertTrue(menu.getComponent(1) instanceof JSeparator);
    }

    @Test
    void insertedMouseListenerComesFirst() {
        JLabel label = new JLabel();
        MouseListener existing = new MouseAdapter() { };
        MouseListener altClick = new MouseAdapter() { };
        label.addMouseListener(existing);
        // Index 0 puts the new listener before the one already registered.
        GuiUtils.insertMouseListener(label, altClick, 0);
        assertEquals(List.of(altClick, existing), List.of(label.getMouseListeners()));
    }
}
