package com.ixvitix.commander.core.message;

import java.beans.PropertyChangeListener;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * A log of messages.
 * <p>
 * Messages are indexed by {@link MessageIndexKey}. Consistent read access to the
 * logged messages is available through {@link #readAccessMessages(Accessor)}.
 * </p>
 */
public interface MessageLog {

    /**
     * Property names fired to PropertyChangeListeners; listeners match on these exact strings.
     */
    public static final String PROPERTY_STATE = "state";
    public static final String PROPERTY_MESSAGE_COUNT = "messageCount";
    public static final String PROPERTY_ERROR_MESSAGE_COUNT = "errorMessageCount";
    public static final String PROPERTY_WARNING_MESSAGE_COUNT = "warningMessageCount";

    /**
     * Returns the current state of the log.
     *
     * @return the current log state
     */
    public MessageLogState getState();

    /**
     * Returns the number of stored messages.
     *
     * @return the number of stored messages
     */
    public int getMessageCount();

    /**
     * Returns the number of error messages stored in the log.
     *
     * @return the number of error messages stored in the log
     */
    public int getErrorMessageCount();

    /**
     * Returns the number of warning messages stored in the log.
     *
     * @return the number of warning messages stored in the log
     */
    public int getWarningMessageCount();

    /**
     * Returns a snapshot of current log statistics (log state, stored message count,
     * stored error message count etc.).
     * <p>
     * Note that this is <strong>NOT</strong> a copy the log, merely a snapshot of
     * the statistics of the log.
     * </p>
     *
     * @return a snapshot of current log statistics (log state, stored message count,
     * stored error message count etc.)
     */
    public MessageLogStatisticSnapshot getStatisticSnapshot();

    /**
     * Returns all messages or an empty list if there are none.
     *
     * @return all stored messages or an empty list if there are none stored
     */
    public List<Message> getMessages();

    /**
     * Returns all messages with timestamps in the given range.
     *
     * @param from the from time
     * @param to the to time
     *
     * @return all messages in the time range given or an empty list if there are none
     */
    public List<Message> getMessages(Date from, Date to);

    /**
     * Passes the logged messages to the given accessor.
     *
     * @param accessor the accessor instance; must not be null
     */
    public void readAccessMessages(Accessor accessor);

    /**
     * Posts a message to the log.
     *
     * @param message the message; must not be null
     */
    public void postMessage(Message message);

    /**
     * Deletes all messages from the log.
     */
    public void clear();

    /**
     * Adds a property change listener.
     *
     * @param propertyChangeListener the change listener to be notified of future changes
     */
    public void addPropertyChangeListener(PropertyChangeListener propertyChangeListener);

    /**
     * Removes a property change listener.
     *
     * @param propertyChangeListener the change listener to remove
     */
    public void removePropertyChangeListener(PropertyChangeListener propertyChangeListener);

    /**
     * Adds a {@link MessageLog} listener.
     *
     * @param messageLogListener the MessageLogListener instance to add
     */
    public void addMessageLogListener(MessageLogListener messageLogListener);

    /**
     * Removes a {@link MessageLog} listener.
     *
     * @param messageLogListener the MessageLogListener instance to remove
     */
    public void removeMessageLogListener(MessageLogListener messageLogListener);

    /**
     * Accessor for the messages logged.
     *
     * @see MessageLog#readAccessMessages(Accessor)
     */
    public interface Accessor {

        /**
         * Callback method receiving the logged messages.
         *
         * @param messages the map of messages by index key
         */
        public void doWithMessages(Map<MessageIndexKey, Message> messages);

    }

}
