/*
 * Supplies the children of the message log root node: one key for each message in the default log,
 * each turned into a node by MessageNode.create. It listens to the log only while attached, and
 * every post or clear asks for a full key refresh.
 */
package com.ixvitix.commander.core.message;

import java.util.List;
import java.util.Map;

import org.openide.nodes.ChildFactory;
import org.openide.nodes.Node;

public class MessageLogRootChildFactory extends ChildFactory.Detachable<Message> {
	private final MessageLog messageLog = MessageLogUtils.getDefaultLog();
	private final MessageLogListener messageLogListener = new MessageLogListener() {
		@Override
		public void messagePosted(MessageLogEvent ev) {
			refresh(false);
		}

		@Override
		public void messagesCleared(MessageLogEvent ev) {
			refresh(false);
		}
	};

	@Override
	protected void addNotify() {
		messageLog.addMessageLogListener(messageLogListener);
	}

	@Override
	protected void removeNotify() {
		messageLog.removeMessageLogListener(messageLogListener);
	}

	@Override
	protected boolean createKeys(final List<Message> toPopulate) {
		messageLog.readAccessMessages(new MessageLog.Accessor() {
			@Override
			public void doWithMessages(Map<MessageIndexKey, Message> messages) {
				// Keys are copied in the map's iteration order while the log's read lock is held.
				toPopulate.addAll(messages.values());
			}
		});

		return true;
	}

	@Override
	protected Node createNodeForKey(Message key) {
		return MessageNode.create(key);
	}
}
