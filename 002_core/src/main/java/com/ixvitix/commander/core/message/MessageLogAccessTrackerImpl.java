/*
 * Tracks which messages of a MessageLog arrived after a movable start instant, keeping separate
 * counts and a severity state for those new messages. start() registers a private listener, and
 * the listener passes each posted message to onMessagePosted, which counts it only if its
 * timestamp is after trackingPeriodStart. The listener turns a log clear into reset(), which moves
 * the start to the current time and zeroes the counts. All fields are read and written under one
 * monitor, while property change events are built inside it and fired only after it is released.
 */
package com.ixvitix.commander.core.message;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Date;
import java.util.List;

import org.openide.util.Lookup;
import org.openide.util.lookup.ServiceProvider;

@ServiceProvider(service = MessageLogAccessTracker.class)
public class MessageLogAccessTrackerImpl implements MessageLogAccessTracker {
	private final PropertyChangeSupport pcs = new PropertyChangeSupport(this);
	private final MessageLog messageLog;
	private final MessageLogStatisticSupport statisticSupport;
	/**
	 * Guards messageLogListener, trackingPeriodStart and every statisticSupport call; events are
	 * always fired outside it.
	 */
	private final Object lock = new Object();
	/**
	 * Null while tracking is stopped; start() and stop() use it as their on/off flag.
	 */
	private MessageLogListener messageLogListener;
	/**
	 * Only timestamps strictly after this instant count as new; a message stamped exactly at it is
	 * ignored.
	 */
	private Date trackingPeriodStart;

	private class LogListener implements MessageLogListener {
		@Override
		public void messagePosted(MessageLogEvent ev) {
			onMessagePosted(ev.getMessage());
		}

		@Override
		public void messagesCleared(MessageLogEvent ev) {
			// A cleared log makes every tracked count stale, so the period restarts.
			reset();
		}
	}

	public MessageLogAccessTrackerImpl() {
		// If Lookup finds no MessageLog, the other constructor throws IllegalArgumentException;
		// unlike that constructor, this one also starts tracking.
		this(Lookup.getDefault().lookup(MessageLog.class));

		start();
	}

	public MessageLogAccessTrackerImpl(MessageLog messageLog) {
		if (messageLog == null) {
			throw new IllegalArgumentException("Null message log");
		}

		this.messageLog = messageLog;
		this.trackingPeriodStart = new Date();
		// Property names used in the fired events; the status line element listens for
		// "newMessageCount".
		this.statisticSupport = new MessageLogStatisticSupport(this, "stateForNewMessages", "newMessageCount",
				"newErrorMessageCount", "newWarningMessageCount");
	}

	/**
	 * A second call while running does nothing; the reset after subscribing makes the period begin
	 * at registration.
	 */
	public void start() {
		synchronized (lock) {
			if (messageLogListener == null) {
				messageLogListener = new LogListener();

				messageLog.addMessageLogListener(messageLogListener);

				reset();
			}
		}
	}

	/**
	 * Stopping also resets, so the counts read zero while stopped.
	 */
	public void stop() {
		synchronized (lock) {
			if (messageLogListener != null) {
				messageLog.removeMessageLogListener(messageLogListener);

				messageLogListener = null;

				reset();
			}
		}
	}

	@Override
	public MessageLogState getStateForNewMessages() {
		synchronized (lock) {
			return statisticSupport.getState();
		}
	}

	@Override
	public int getNewMessageCount() {
		synchronized (lock) {
			return statisticSupport.getMessageCount();
		}
	}

	@Override
	public int getNewErrorMessageCount() {
		synchronized (lock) {
			return statisticSupport.getErrorMessageCount();
		}
	}

	@Override
	public int getNewWarningMessageCount() {
		synchronized (lock) {
			return statisticSupport.getWarningMessageCount();
		}
	}

	@Override
	public MessageLogStatisticSnapshot getStatisticSnapshot() {
		synchronized (lock) {
			return statisticSupport.getStatisticSnapshot();
		}
	}

	/**
	 * The start is copied under the monitor, but the log is queried without holding it.
	 */
	@Override
	public List<Message> getNewMessages() {
		Date tpsCapture;

		synchronized (lock) {
			tpsCapture = new Date(trackingPeriodStart.getTime());
		}

		return messageLog.getMessages(tpsCapture, null);
	}

	@Override
	public boolean isMessageNew(Message message) {
		synchronized (lock) {
			return message.getTimestamp().after(trackingPeriodStart);
		}
	}

	@Override
	public void reset() {
		Date oldTrackingPeriodStart, newTrackingPeriodStart;
		PropertyChangeEvent[] propertyEvents;

		// Reset and calculate property events

		synchronized (lock) {
			oldTrackingPeriodStart = new Date(trackingPeriodStart.getTime());

			propertyEvents = statisticSupport.onClear();

			// The field gets its own copy so the fired new value cannot alias the field.
			newTrackingPeriodStart = new Date();
			trackingPeriodStart = new Date(newTrackingPeriodStart.getTime());
		}

		// Fire properties

		pcs.firePropertyChange("trackingPeriodStart", oldTrackingPeriodStart, newTrackingPeriodStart);
		// Null entries stand for counts that were already zero or a state that did not change.
		for (PropertyChangeEvent propertyEvent : propertyEvents) {
			if (propertyEvent != null) {
				pcs.firePropertyChange(propertyEvent);
			}
		}
	}

	@Override
	public Date getTrackingPeriodStart() {
		synchronized (lock) {
			return new Date(trackingPeriodStart.getTime());
		}
	}

	@Override
	public void addPropertyChangeListener(PropertyChangeListener listener) {
		pcs.addPropertyChangeListener(listener);
	}

	@Override
	public void removePropertyChangeListener(PropertyChangeListener listener) {
		pcs.removePropertyChangeListener(listener);
	}

	private void onMessagePosted(Message message) {
		PropertyChangeEvent[] propertyEvents = null;

		// Calculate property events in the corresponding method

		synchronized (lock) {
			// A message stamped at or before the period start, for example one posted in the same
			// millisecond as a reset, changes nothing and fires no events.
			if (message.getTimestamp().after(trackingPeriodStart)) {
				propertyEvents = statisticSupport.onMessagePosted(message);
			}
		}

		// Fire properties

		if (propertyEvents != null) {
			for (PropertyChangeEvent propertyEvent : propertyEvents) {
				if (propertyEvent != null) {
					pcs.firePropertyChange(propertyEvent);
				}
			}
		}
	}
}
