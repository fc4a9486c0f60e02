/*
 * Root node of the message log tree, whose children come from a MessageLogRootChildFactory created
 * asynchronously. create() builds it with instance content from InstanceContentFactory and must
 * call initialize() right after construction.
 */
package com.ixvitix.commander.core.message;

import com.ixvitix.commander.common.utils.InstanceContentFactory;
import com.ixvitix.commander.core.node.BaseInstanceContentNode;

import org.openide.nodes.Children;
import org.openide.util.lookup.InstanceContent;

public class MessageLogRootNode extends BaseInstanceContentNode {
	private MessageLogRootNode(InstanceContent instanceContent) {
		super(Children.create(new MessageLogRootChildFactory(), true), null, instanceContent);
	}

	public static MessageLogRootNode create() {
		MessageLogRootNode node = new MessageLogRootNode(InstanceContentFactory.createEdtInstanceContent());
		node.initialize();

		return node;
	}

	@Override
	protected void initialize() {
		super.initialize();
	}

}
