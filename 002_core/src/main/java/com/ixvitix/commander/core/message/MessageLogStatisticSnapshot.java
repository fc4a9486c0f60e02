/*
 * Immutable holder of a log's state and its error, warning and total message counts, taken
 * together so a caller sees values from one moment. The constructor takes the error count before
 * the warning count, with the total last.
 */
package com.ixvitix.commander.core.message;

public class MessageLogStatisticSnapshot {
	private final MessageLogState state;
	private final int errorMessageCount;
	private final int warningMessageCount;
	private final int messageCount;

	public MessageLogStatisticSnapshot(MessageLogState state, int errorMessageCount, int warningMessageCount,
			int messageCount) {

		this.state = state;
		this.errorMessageCount = errorMessageCount;
		this.warningMessageCount = warningMessageCount;
		this.messageCount = messageCount;
	}

	public MessageLogState getState() {
		return state;
	}

	public int getErrorMessageCount() {
		return errorMessageCount;
	}

	public int getWarningMessageCount() {
		return warningMessageCount;
	}

	public int getMessageCount() {
		return messageCount;
	}
}
