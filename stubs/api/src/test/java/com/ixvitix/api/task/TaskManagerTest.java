// Tests of the replacement of com.ixvitix.api, written from the Commander's calls.
package com.ixvitix.api.task;

import static org.junit.jupiter.api.Assertions.*;

import com.ixvitix.api.task.impl.AbstractCountingTaskPayloadBatch;
import com.ixvitix.api.task.impl.SerialTaskExecutor;
import com.ixvitix.api.task.manager.TaskExecutor;
import com.ixvitix.api.task.manager.TaskManager;
import com.ixvitix.api.task.manager.TaskManagerEvent;
import com.ixvitix.api.task.manager.TaskManagerListener;
import com.ixvitix.api.task.progress.TaskProgress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class TaskManagerTest {

    /** A second serial executor class, so that dependent tasks can run on another thread. */
    static class OtherExecutor extends SerialTaskExecutor {
        OtherExecutor() {
            super("other");
        }
    }

    static final List<String> log = Collections.synchronizedList(new ArrayList<>());

    /** Logs its run; waits for its gate when it has one; fails when told to. */
    static class Work implements TaskPayload<String> {
        final String name;
        final Class<? extends TaskExecutor> executor;
        final CountDownLatch started = new CountDownLatch(1);
        final CountDownLatch done = new CountDownLatch(1);
        CountDownLatch gate;
        boolean fail;
        Exception failure;
        TaskOutcome outcome;

        Work(String name, Class<? extends TaskExecutor> executor) {
            this.name = name;
            this.executor = executor;
        }

        public String getDescription() {
            return name;
        }

        public TaskProgress getProgress() {
            return null;
        }

        public Class<? extends TaskExecutor> getExecutorClass() {
            return executor;
        }

        public String execute(Task<String> task) throws Exception {
            log.add("run " + name);
            started.countDown();
            if (gate != null) {
                gate.await();
            }
            if (fail) {
                throw new IllegalStateException("boom");
            }
            return name;
        }

        public void handleExecutionFailure(Exception e) {
            failure = e;
        }

        public void onDone(TaskOutcome o) {
            outcome = o;
            log.add("done " + name + " " + o);
            done.countDown();
        }

        public boolean isAssociatedWith(Object object) {
            return name.equals(object);
        }
    }

    final TaskManager manager = new TaskManager(new SerialTaskExecutor("serial"), new OtherExecutor());

    @AfterEach
    void stop() {
        manager.shutdown(2000);
        log.clear();
    }

    private static void await(CountDownLatch latch) throws InterruptedException {
        assertTrue(latch.await(5, TimeUnit.SECONDS), "timed out");
    }

    @Test
    void dependentTaskRunsAfterItsDependency() throws Exception {
        Work upload = new Work("upload", SerialTaskExecutor.class);
        upload.gate = new CountDownLatch(1);
        Work encode = new Work("encode", OtherExecutor.class);
        Task<String> up = manager.submit(upload, null);
        Task<String> enc = manager.submit(encode, List.of(up));
        await(upload.started);
        assertEquals(TaskState.RUNNING, up.getState());
        assertEquals(TaskState.NEW, enc.getState());
        assertArrayEquals(new Task<?>[]{up}, manager.getAssociatedTaskListSnapshot("upload"));
        upload.gate.countDown();
        await(encode.done);
        assertEquals(List.of("run upload", "done upload SUCCEEDED", "run encode", "done encode SUCCEEDED"), log);
        assertEquals(TaskOutcome.SUCCEEDED, enc.getOutcome());
        assertFalse(manager.containsTasks());
    }

    @Test
    void failureCancelsTheDependents() throws Exception {
        Work upload = new Work("upload", SerialTaskExecutor.class);
        upload.fail = true;
        upload.gate = new CountDownLatch(1);
        Work encode = new Work("encode", OtherExecutor.class);
        Task<String> up = manager.submit(upload, null);
        manager.submit(encode, List.of(up));
        upload.gate.countDown();
        await(encode.done);
        assertEquals(TaskOutcome.FAILED, upload.outcome);
        assertEquals("boom", upload.failure.getMessage());
        assertEquals(TaskOutcome.CANCELED, encode.outcome);
        assertFalse(log.contains("run encode"));
        // a task submitted after its dependency failed is canceled at once
        Work late = new Work("late", OtherExecutor.class);
        manager.submit(late, List.of(up));
        assertEquals(TaskOutcome.CANCELED, late.outcome);
    }

    @Test
    void cancelWaitingAndRunningTasks() throws Exception {
        Work first = new Work("first", SerialTaskExecutor.class);
        first.gate = new CountDownLatch(1);
        Work second = new Work("second", SerialTaskExecutor.class);
        Task<String> running = manager.submit(first, null);
        Task<String> waiting = manager.submit(second, null);
        await(first.started);
        assertEquals(TaskState.WAITING, waiting.getState());
        assertEquals(List.of(running, waiting),
                List.of(manager.getExecutor(SerialTaskExecutor.class).getCurrentTask(), manager.getTask(waiting.getId())));
        assertTrue(waiting.cancel(false));
        assertFalse(waiting.cancel(false));
        assertEquals(TaskOutcome.CANCELED, second.outcome);
        assertNull(manager.getTask(waiting.getId()));
        assertTrue(running.cancel(true));
        await(first.done);
        assertEquals(TaskOutcome.CANCELED, first.outcome, "interrupted while waiting at its gate");
        assertNull(first.failure);
        assertFalse(log.contains("run second"));
    }

    @Test
    void listenersSeeTheTaskLifeAndBulkUpdatesQueueAtTheEnd() throws Exception {
        List<String> events = Collections.synchronizedList(new ArrayList<>());
        CountDownLatch removed = new CountDownLatch(2);
        manager.addTaskManagerListener(new TaskManagerListener() {
            public void taskAdded(TaskManagerEvent ev) {
                events.add(ev.getTask().getPayload().getDescription() + " added");
            }

            public void taskChanged(TaskManagerEvent ev) {
                events.add(ev.getTask().getPayload().getDescription() + " " + ev.getTask().getState());
            }

            public void taskRemoved(TaskManagerEvent ev) {
                events.add(ev.getTask().getPayload().getDescription() + " removed " + ev.getTask().getOutcome());
                removed.countDown();
            }
        });
        Work a = new Work("a", SerialTaskExecutor.class);
        Work b = new Work("b", SerialTaskExecutor.class);
        List<Task<?>> submitted = new ArrayList<>();
        manager.bulkManagerUpdate(() -> {
            submitted.add(manager.submit(a, null));
            submitted.add(manager.submit(b, null));
            assertEquals(TaskState.NEW, submitted.get(0).getState(), "held back during the bulk update");
            assertEquals(2, manager.getTaskCount(Work.class));
        });
        await(removed);
        List<Long> ids = new ArrayList<>();
        manager.getTaskIds(Work.class, ids);
        assertTrue(ids.isEmpty());
        assertEquals(List.of("a added", "b added"), events.subList(0, 2));
        for (String t : new String[]{"a", "b"}) {
            assertEquals(List.of(t + " added", t + " WAITING", t + " RUNNING", t + " removed SUCCEEDED"),
                    events.stream().filter(e -> e.startsWith(t + " ")).toList());
        }
    }

    @Test
    void batchCountsOutcomesAndReportsToItsParent() {
        List<String> finished = new ArrayList<>();
        class Batch extends AbstractCountingTaskPayloadBatch {
            final String name;

            Batch(TaskPayloadBatch parent, String name) {
                super(parent);
                this.name = name;
            }

            protected void onFinish() {
                finished.add(name + " " + getResultCount(TaskOutcome.SUCCEEDED) + "/" + getResultCount(TaskOutcome.FAILED)
                        + "/" + getResultCount(TaskOutcome.CANCELED));
            }
        }
        Batch upload = new Batch(null, "upload");
        Batch sequence = new Batch(upload, "sequence");
        Work single = new Work("single", SerialTaskExecutor.class);
        upload.addPayload(single);
        sequence.addPayload(single);
        sequence.addPayload(single);
        sequence.addComplete();
        sequence.reportCompletion(single, TaskOutcome.SUCCEEDED);
        assertTrue(finished.isEmpty());
        sequence.reportCompletion(single, TaskOutcome.CANCELED);
        assertEquals(List.of("sequence 1/0/1"), finished);
        upload.reportCompletion(single, TaskOutcome.SUCCEEDED);
        assertEquals(List.of("sequence 1/0/1", "upload 1/0/1"), finished);
        assertThrows(IllegalStateException.class, () -> upload.addPayload(single));
    }
}
