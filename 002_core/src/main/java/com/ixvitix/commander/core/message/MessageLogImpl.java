/*
 * Keeps an in-memory, thread-safe log of messages in a TreeMap keyed by MessageIndexKey, sorted in
 * reverse natural order. Reads hold the read lock, while posting and clearing hold the write lock
 * and also update a MessageLogStatisticSupport that keeps counts and severity state. After the
 * write lock is released, MessageLogListener callbacks run first and property change events
 * follow. Listeners therefore run without the lock and may read the log back.
 */
package com.ixvitix.commander.core.message;

import com.ixvitix.api.error.ImplementationError;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import javax.swing.event.EventListenerList;
import org.openide.util.lookup.ServiceProvider;

@ServiceProvider(service = MessageLog.class)
public class MessageLogImpl implements MessageLog {
	private final PropertyChangeSupport pcs = new PropertyChangeSupport(this);
	private final EventListenerList listeners = new EventListenerList();
	private final ReadWriteLock lock = new ReentrantReadWriteLock();
	private final Lock readLock = lock.readLock();
	private final Lock writeLock = lock.writeLock();
	/**
	 * The reversed order swaps the roles of the range bounds in getMessages: the key built from
	 * "to" is the lower map bound.
	 */
	private final TreeMap<MessageIndexKey, Message> messages = new TreeMap<MessageIndexKey, Message>(Collections.reverseOrder());
	/**
	 * Read-only view handed to accessors, so they cannot change the map while they hold only the
	 * read lock.
	 */
	private final Map<MessageIndexKey, Message> messagesView = Collections.unmodifiableMap(messages);
	private final MessageLogStatisticSupport statisticSupport;

	public MessageLogImpl() {
		this.statisticSupport = new MessageLogStatisticSupport(this, "state", "messageCount", "errorMessageCount",
				"warningMessageCount");
	}

	@Override
	public MessageLogState getState() {
		readLock.lock();
		try {
			return statisticSupport.getState();
		} finally {
			readLock.unlock();
		}
	}

	@Override
	public int getMessageCount() {
		readLock.lock();
		try {
			return statisticSupport.getMessageCount();
		} finally {
			readLock.unlock();
		}
	}

	@Override
	public int getErrorMessageCount() {
		readLock.lock();
		try {
			return statisticSupport.getErrorMessageCount();
		} finally {
			readLock.unlock();
		}
	}

	@Override
	public int getWarningMessageCount() {
		readLock.lock();
		try {
			return statisticSupport.getWarningMessageCount();
		} finally {
			readLock.unlock();
		}
	}

	@Override
	public MessageLogStatisticSnapshot getStatisticSnapshot() {
		readLock.lock();
		try {
			return statisticSupport.getStatisticSnapshot();
		} finally {
			readLock.unlock();
		}
	}

	@Override
	public List<Message> getMessages() {
		return getMessages(null, null);
	}

	@Override
	public List<Message> getMessages(Date from, Date to) {
		readLock.lock();
		try {
			if (messages.isEmpty()) {
				return Collections.emptyList();
			}

			if (from == null && to == null) {
				return new ArrayList<Message>(messages.values());
			} else {
				Map<MessageIndexKey, Message> rangeMap;
				// The upper end is shifted one millisecond forward before its terminator is built;
				// for example, to at 1000 ms gives a terminator for 1001 ms.
				MessageIndexKey leadingTerminator = to != null ? MessageIndexKey.createTerminator(new Date(to.getTime() + 1)) : null;
				MessageIndexKey trailingTerminator = from != null ? MessageIndexKey.createTerminator(from) : null;

				if (leadingTerminator != null) {
					if (trailingTerminator != null) {
						rangeMap = messages.subMap(leadingTerminator, true, trailingTerminator, false);
					} else {
						rangeMap = messages.tailMap(leadingTerminator, true);
					}
				} else if (trailingTerminator != null) {
					// With only from given, the head of the reversed map holds the keys that sort
					// before from's terminator in iteration order.
					rangeMap = messages.headMap(trailingTerminator, false);
				} else {
					// Both null was already handled above.
					throw new ImplementationError("Unreacheable code reached");
				}

				// Values are copied into a new list, so later posts do not show up in the returned
				// list.
				return rangeMap.isEmpty() ? Collections.<Message>emptyList() : new ArrayList<Message>(rangeMap.values());
			}

		} finally {
			readLock.unlock();
		}
	}

	@Override
	public void readAccessMessages(Accessor accessor) {
		readLock.lock();

		try {
			accessor.doWithMessages(messagesView);
		} finally {
			readLock.unlock();
		}
	}

	@Override
	public void postMessage(Message message) {
		if (message == null) {
			throw new IllegalArgumentException("Null message");
		}

		// Synchronized storage of the message

		PropertyChangeEvent[] propertyEvents;

		writeLock.lock();
		try {
			// Posting the same instance twice is a silent no-op with no events, while a different
			// message whose key equals an existing one is rejected.
			MessageIndexKey key = MessageIndexKey.create(message.getTimestamp(), message);

			Message oldMessage = messages.get(key);
			if (oldMessage != null) {
				if (oldMessage == message) {
					return;
				} else {
					throw new IllegalArgumentException("Such message is already posted");
				}
			}

			// Store message

			messages.put(key, message);

			// Update statistics

			propertyEvents = statisticSupport.onMessagePosted(message);
		} finally {
			writeLock.unlock();
		}

		// Fire events

		fireMessagePosted(message);
		// The statistic array holds null for values that did not change.
		for (PropertyChangeEvent propertyEvent : propertyEvents) {
			if (propertyEvent != null) {
				pcs.firePropertyChange(propertyEvent);
			}
		}
	}

	@Override
	public void clear() {
		PropertyChangeEvent[] propertyEvents;

		writeLock.lock();
		try {
			// Listeners get messagesCleared even when the log was already empty; only the property
			// events are skipped, as null entries.
			messages.clear();

			propertyEvents = statisticSupport.onClear();
		} finally {
			writeLock.unlock();
		}

		fireMessagesCleared();
		for (PropertyChangeEvent propertyEvent : propertyEvents) {
			if (propertyEvent != null) {
				pcs.firePropertyChange(propertyEvent);
			}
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

	@Override
	public void addMessageLogListener(MessageLogListener listener) {
		listeners.add(MessageLogListener.class, listener);
	}

	@Override
	public void removeMessageLogListener(MessageLogListener listener) {
		listeners.remove(MessageLogListener.class, listener);
	}

	/**
	 * Runs on the posting thread. The listener array is a snapshot, so a listener that removes
	 * itself during dispatch does not disturb the loop, and no event is built when nobody listens.
	 */
	protected void fireMessagePosted(Message message) {
		MessageLogListener[] listenersArray = listeners.getListeners(MessageLogListener.class);
		if (listenersArray.length > 0) {
			MessageLogEvent ev = new MessageLogEvent(this, message);

			for (MessageLogListener listener : listenersArray) {
				listener.messagePosted(ev);
			}
		}
	}

	protected void fireMessagesCleared() {
		MessageLogListener[] listenersArray = listeners.getListeners(MessageLogListener.class);
		if (listenersArray.length > 0) {
			// Clear events carry no message.
			MessageLogEvent ev = new MessageLogEvent(this, null);

			for (MessageLogListener listener : listenersArray) {
				listener.messagesCleared(ev);
			}
		}
	}
}
