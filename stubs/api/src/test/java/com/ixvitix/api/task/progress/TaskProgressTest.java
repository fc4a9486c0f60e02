// Tests of the replacement of com.ixvitix.api, written from the Commander's calls.
package com.ixvitix.api.task.progress;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;

class TaskProgressTest {

    @Test
    void progressFiresStepsAndSnapshotsStayPut() {
        TaskProgressImpl progress = new TaskProgressImpl(200L, 20, 3);
        List<Object> steps = new ArrayList<>();
        progress.addPropertyChangeListener(ev -> steps.add(ev.getNewValue()));
        progress.setCurrentStep(50);
        TaskProgress snapshot = progress.snapshot();
        progress.setCurrentStep(101);
        assertEquals(List.of(50L, 101L), steps);
        assertEquals(51, progress.getRoundPercent());
        assertEquals(50, snapshot.getCurrentStep());
        assertFalse(progress.isRateAvailable(), "two samples of the three needed");
        assertEquals(0, new TaskProgressImpl(0L, 20, 3).getRoundPercent());
    }

    @Test
    void rateComesFromTheKeptWindow() {
        TaskProgressHistoryImpl history = new TaskProgressHistoryImpl(3, 2);
        history.updateHistory(0, 1_000);
        assertFalse(history.isRateAvailable());
        assertThrows(IllegalStateException.class, history::getRate);
        history.updateHistory(100, 2_000);
        assertEquals(0.1, history.getRate(), 1e-12);
        history.updateHistory(200, 3_000);
        history.updateHistory(1200, 4_000); // the first sample falls out of the window
        assertEquals(1100.0 / 2_000, history.getRate(), 1e-12);
        history.reset();
        assertFalse(history.isRateAvailable());
    }
}
