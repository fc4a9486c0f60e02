package com.ixvitix.commander.core.message;

import java.beans.PropertyChangeListener;
import java.util.Date;
import java.util.List;

/**
 * Tracks the messages of a {@link MessageLog} that are new since the start of the
 * tracking period.
 * <p>
 * Each instance has a tracking period start. Calls to this instance can be made to
 * return Messages and properties (counts) of Messages that have occurred since the
 * tracking period started.
 * </p>
 */
public interface MessageLogAccessTracker {

    /**
     * Property names fired by a tracker; they are separate from the MessageLog names so both can
     * be told apart.
     */
    public static final String PROPERTY_STATE_FOR_NEW_MESSAGES = "stateForNewMessages";
    public static final String PROPERTY_NEW_MESSAGE_COUNT = "newMessageCount";
    public static final String PROPERTY_NEW_ERROR_MESSAGE_COUNT = "newErrorMessageCount";
    public static final String PROPERTY_NEW_WARNING_MESSAGE_COUNT = "newWarningMessageCount";
    public static final String PROPERTY_TRACKING_PERIOD_START = "trackingPeriodStart";

    /**
     * Returns the state of this access tracker for the new messages.
     *
     * @return the state of this access tracker
     */
    public MessageLogState getStateForNewMessages();

    /**
     * Returns a count of tracked messages.
     * <p>
     * {@link #reset()} will reset the count to 0.
     * </p>
     *
     * @return a count of tracked messages
     */
    public int getNewMessageCount();

    /**
     * Returns a count of tracked error messages.
     * <p>
     * {@link #reset()} will reset the count to 0.
     * </p>
     *
     * @return a count of tracked error messages
     */
    public int getNewErrorMessageCount();

    /**
     * Returns a count of tracked warning messages.
     * <p>
     * {@link #reset()} will reset the count to 0.
     * </p>
     *
     * @return a count of tracked warning messages
     */
    public int getNewWarningMessageCount();

    /**
     * Returns a snapshot of the message statistics for messages logged
     * observed in the tracking period.
     * <p>
     * Note that this is <strong>NOT</strong> a copy the log, merely a snapshot of
     * the statistics of the log.
     * </p>
     *
     * @return a snapshot of the message statistics for messages logged
     * observed in the tracking period
     */
    public MessageLogStatisticSnapshot getStatisticSnapshot();

    /**
     * Returns a list of new messages, that is, messages added to the underlying
     * message log since the most recent call to {@link #reset()} or after this
     * tracker was constructed.
     *
     * @return a list of new messages; may be empty
     */
    public List<Message> getNewMessages();

    /**
     * Returns whether the message given is in the tracking period.
     *
     * @param candidateMessage the message to query; must not be null
     *
     * @return whether the message given is in the tracking period
     */
    public boolean isMessageNew(Message candidateMessage);

    /**
     * Resets the tracked messages (new messages) and starts a new tracking period.
     */
    public void reset();

    /**
     * Returns the start of the current tracking period.
     * <p>
     * This will be set on construction or by a call to {@link #reset()}.
     * </p>
     *
     * @return the start of the current tracking period.
     */
    public Date getTrackingPeriodStart();

    /**
     * Adds a property change listener.
     *
     * @param listener the change listener to be notified of future changes
     */
    public void addPropertyChangeListener(PropertyChangeListener listener);

    /**
     * Removes a property change listener.
     *
     * @param listener the change listener to remove
     */
    public void removePropertyChangeListener(PropertyChangeListener listener);

}
