package com.ixvitix.api.concurrent.serial;

import static org.junit.jupiter.api.Assertions.*;

import com.ixvitix.api.error.IxvitixApiRuntimeException;
import com.ixvitix.api.swing.concurrent.serial.EDTSerialAccessQueue;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import javax.swing.SwingUtilities;
import org.junit.jupiter.api.Test;

class SerialAccessQueueTest {

    @Test
    void runsTasksOnTheEventThreadAndReportsFailures() throws Exception {
        SerialAccess.initWith(EDTSerialAccessQueue.getInstance());
        SerialAccessQueue queue = SerialAccess.getQueue();
        assertFalse(queue.isHandlerThread());
        assertEquals(Boolean.TRUE, SerialAccess.invokeAndWaitQuiet(SwingUtilities::isEventDispatchThread));
        // on the handler thread a nested call runs at once instead of deadlocking
        assertEquals("inner", queue.invokeAndWaitQuiet(() -> queue.invokeMixed(() -> "inner")));
        InvocationTargetException failure = assertThrows(InvocationTargetException.class,
                () -> queue.invokeMixed(() -> { throw new IOException("disk"); }));
        assertEquals("disk", failure.getCause().getMessage());
        assertThrows(IllegalStateException.class, () -> queue.invokeAndWaitQuiet(() -> { throw new IllegalStateException(); }));
        assertThrows(IxvitixApiRuntimeException.class, () -> queue.invokeAndWaitQuiet(() -> { throw new IOException(); }));
    }
}
