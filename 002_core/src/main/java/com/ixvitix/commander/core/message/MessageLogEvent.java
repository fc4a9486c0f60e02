package com.ixvitix.commander.core.message;

import java.util.EventObject;

/**
 * Event from a {@link MessageLog}: the posted message, or none when the log was cleared.
 */
public class MessageLogEvent extends EventObject {

    private static final long serialVersionUID = 1L;

    /**
     * Transient, so a serialized event loses its message and reads back as a clear (null).
     */
    private final transient Message message;

    public MessageLogEvent(Object source, Message message) {
        super(source);
        this.message = message;
    }

    /**
     * @return the posted message, or null for a clear
     */
    public Message getMessage() {
        return message;
    }
}
