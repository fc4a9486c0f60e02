package com.ixvitix.commander.core.message;

import java.beans.PropertyChangeEvent;

/**
 * <p>
 * It is NOT enough that getState() call will be synchronous, updates will not
 * be synchronous with it, so some method should be called to synchronize access
 * to these methods.
 * </p>
 * <p>
 * All the methods should be called in the same manner to ensure correct
 * synchronization.
 * </p>
 */
class MessageLogStatisticSupport {
	private final Object eventSource;

	private final String statePropertyName;
	private final String messageCountPropertyName;
	private final String errorCountPropertyName;
	private final String warningCountPropertyName;

	private int errorMessageCount;
	private int warningMessageCount;
	private int messageCount;

	MessageLogStatisticSupport(Object eventSource, String statePropertyName, String messageCountPropertyName, String errorCountPropertyName, String warningCountPropertyName) {
		this.eventSource = eventSource;

		this.statePropertyName = statePropertyName;
		this.messageCountPropertyName = messageCountPropertyName;
		this.errorCountPropertyName = errorCountPropertyName;
		this.warningCountPropertyName = warningCountPropertyName;
	}

	/**
	 * Errors take precedence: a log with both errors and warnings reports ERRORS_PRESENT.
	 */
	public MessageLogState getState() {
		if (errorMessageCount > 0) {
			return MessageLogState.ERRORS_PRESENT;
		} else if (warningMessageCount > 0) {
			return MessageLogState.WARNINGS_PRESENT;
		} else {
			return MessageLogState.NO_WARNINGS_ERRORS;
		}
	}

	public int getWarningMessageCount() {
		return warningMessageCount;
	}

	public int getErrorMessageCount() {
		return errorMessageCount;
	}

	public int getMessageCount() {
		return messageCount;
	}

	public MessageLogStatisticSnapshot getStatisticSnapshot() {

		return new MessageLogStatisticSnapshot(getState(), errorMessageCount, warningMessageCount, messageCount);
	}

	/**
	 * @return Array of property events, first element is property event for
	 *         messageCount, second element is property event for the error or
	 *         warning count, third is property event for state; array may
	 *         contain null elements
	 */
	public PropertyChangeEvent[] onMessagePosted(Message message) {
		// The state is captured before counting so a transition, e.g. 0 to 1 warning, yields a
		// state event.
		MessageLogState oldState = getState();

		PropertyChangeEvent countEvent;

		int oldCount = messageCount;
		messageCount++;
		countEvent = new PropertyChangeEvent(eventSource, messageCountPropertyName, oldCount, messageCount);

		PropertyChangeEvent typedCountEvent;

		MessageSeverity severity = message.getSeverity();
		switch (severity) {
			// Severities other than WARNING and ERROR count only toward the total, leaving the
			// second slot null.
			default:
				typedCountEvent = null;
				break;

			case WARNING: {
				int oldWarningCount = warningMessageCount;
				warningMessageCount++;
				typedCountEvent = new PropertyChangeEvent(eventSource, warningCountPropertyName, oldWarningCount, warningMessageCount);
				break;
			}

			case ERROR: {
				int oldErrorCount = errorMessageCount;
				errorMessageCount++;
				typedCountEvent = new PropertyChangeEvent(eventSource, errorCountPropertyName, oldErrorCount, errorMessageCount);
				break;
			}
		}

		MessageLogState newState = getState();

		PropertyChangeEvent stateEvent;

		if (oldState != newState) {
			stateEvent = new PropertyChangeEvent(this, statePropertyName, oldState, newState);
		} else {
			stateEvent = null;
		}

		return new PropertyChangeEvent[] { countEvent, typedCountEvent, stateEvent };
	}

	/**
	 * @return Array of property events, first element is property event for
	 *         messageCount, second for the error count, third for the warning
	 *         count, fourth is property event for state; array may contain null
	 *         elements
	 */
	public PropertyChangeEvent[] onClear() {
		MessageLogState oldState = getState();

		PropertyChangeEvent countEvent;
		// An event is produced only for a count that was nonzero, so clearing an empty log yields
		// no count events.
		if (messageCount > 0) {
			countEvent = new PropertyChangeEvent(this, messageCountPropertyName, messageCount, 0);

			messageCount = 0;
		} else {
			countEvent = null;
		}

		PropertyChangeEvent errorCountEvent;
		if (errorMessageCount > 0) {
			errorCountEvent = new PropertyChangeEvent(this, errorCountPropertyName, errorMessageCount, 0);

			errorMessageCount = 0;
		} else {
			errorCountEvent = null;
		}

		PropertyChangeEvent warningCountEvent;
		if (warningMessageCount > 0) {
			warningCountEvent = new PropertyChangeEvent(this, warningCountPropertyName, warningMessageCount, 0);

			warningMessageCount = 0;
		} else {
			warningCountEvent = null;
		}

		MessageLogState newState = getState();

		PropertyChangeEvent stateEvent;

		if (oldState != newState) {
			stateEvent = new PropertyChangeEvent(this, statePropertyName, oldState, newState);
		} else {
			stateEvent = null;
		}

		return new PropertyChangeEvent[] { countEvent, errorCountEvent, warningCountEvent, stateEvent };
	}
}
