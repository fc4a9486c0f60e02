/*
 * Checks that posting a message and clearing the log each send one event to a registered listener,
 * with the log as the event source.
 */
package com.ixvitix.commander.core.message;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/** The message log window follows the log: a posted message reaches its listeners, then the clear. */
class MessageLogEventTest {

    @Test
    void postedMessageAndClearReachTheListeners() {
        MessageLogImpl log = new MessageLogImpl();
        List<MessageLogEvent> posted = new ArrayList<>();
        List<MessageLogEvent> cleared = new ArrayList<>();
        // Each callback stores its event in its own list, so the assertions can tell posting and
        // clearing apart.
        log.addMessageLogListener(new MessageLogListener() {
            @Override
            public void messagePosted(MessageLogEvent ev) {
                posted.add(ev);
            }

            @Override
            public void messagesCleared(MessageLogEvent ev) {
                cleared.add(ev);
            }
        });
        // Builds an INFO message whose title and text are given with this test class.
        Message message = new MessageBuilder(MessageSeverity.INFO).messageTitle(getClass(), "title")
                .messageText(getClass(), "text").build();
        log.postMessage(message);
        // The clear comes after the post, and the log itself is not checked here, only the events.
        log.clear();

        assertEquals(1, posted.size());
        assertSame(message, posted.get(0).getMessage());
        // The event source is the log the message was posted to.
        assertSame(log, posted.get(0).getSource());
        assertEquals(1, cleared.size());
        // A clear event carries no message.
        assertNull(cleared.get(0).getMessage());
    }
}
