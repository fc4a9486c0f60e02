/*
 * Callbacks a message log sends after a post or a clear.
 */
package com.ixvitix.commander.core.message;

import java.util.EventListener;

public interface MessageLogListener extends EventListener {
	public void messagePosted(MessageLogEvent ev);

	public void messagesCleared(MessageLogEvent ev);
}
