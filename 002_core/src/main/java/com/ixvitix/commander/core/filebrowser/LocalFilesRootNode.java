/*
 * Root node of the local file tree, labelled Local Files. Its children come from a
 * LocalFilesRootChildren with no include matcher and the hidden, thumbnail and metadata exclude
 * matcher. create builds the node and then calls initialize. initialize adds a ForceRefreshCookie
 * to the instance content, and that cookie calls refreshNow on the children.
 */
package com.ixvitix.commander.core.filebrowser;

import com.ixvitix.commander.common.utils.InstanceContentFactory;
import com.ixvitix.commander.core.action.refresh.ForceRefreshCookie;
import com.ixvitix.commander.core.node.BaseInstanceContentNode;
import com.ixvitix.commander.core.util.ActionUtils;

import javax.swing.Action;

import org.openide.nodes.Children;
import org.openide.util.lookup.InstanceContent;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LocalFilesRootNode extends BaseInstanceContentNode {

	private static final Logger log = LoggerFactory.getLogger(LocalFilesRootNode.class);

	private final LocalFilesRootChildren children;

	// call create pattern always
	private LocalFilesRootNode(LocalFilesRootChildren children, InstanceContent instanceContent) {
		// Passing false makes Children.create compute the keys synchronously rather than in the
		// background.
		super(Children.create(children, false), null, instanceContent);
		this.children = children;
		setName("LocalFiles");
		setDisplayName("Local Files");
		setIconBaseWithExtension("com/ixvitix/commander/core/icon/localFiles.png");
	}

	@Override
	protected void initialize() {
		super.initialize();
		// set force refresh cookie
		getInstanceContent().add((ForceRefreshCookie)() -> {
			children.refreshNow();
		});
	}

	public static LocalFilesRootNode create() {
		LocalFilesRootChildren children = new LocalFilesRootChildren(
				null, // no include matcher
				LocalFilesExcludingFileRepMatcher.getInstance());
		InstanceContent instanceContent = InstanceContentFactory.createEdtInstanceContent();
		LocalFilesRootNode node = new LocalFilesRootNode(children, instanceContent);
		node.initialize();
		return node;
	}

	@Override
	public Action[] getActions(boolean context) {
		// Context actions are read from the Context/LocalFilesRootNode folder.
		return ActionUtils.findActions("Context/LocalFilesRootNode");
	}

}
