/*
 * Project node listing every cue. AllCuesChildren supplies the child nodes, and the node's lookup
 * holds a ForceRefreshCookie that makes those children refresh.
 */
package com.ixvitix.commander.core.cue;

import com.ixvitix.commander.common.utils.InstanceContentFactory;
import com.ixvitix.commander.core.action.refresh.ForceRefreshCookie;
import com.ixvitix.commander.core.cue.actor.AllCuesChildren;
import com.ixvitix.commander.core.node.BaseProjectNode;
import com.ixvitix.commander.core.project.Project;
import com.ixvitix.commander.core.util.ActionUtils;

import javax.swing.Action;

import org.openide.util.Lookup;
import org.openide.util.lookup.InstanceContent;

/**
 * The node for the list representing all cues.
 */
public class CueListNode extends BaseProjectNode {

	private CueListNode(Project project, InstanceContent instanceContent,
			Lookup focusLookup, boolean cueControlChildren) {
		super(project, new AllCuesChildren(project, focusLookup,
				cueControlChildren), instanceContent);
		setName("cueList");

	}

	@Override
	protected void initialize() {
		super.initialize();
		getInstanceContent()
				.add((ForceRefreshCookie) () ->
						((AllCuesChildren) getChildren()).forceRefresh() );

	}

	/**
	 * Callers that omit the flag get cue control children, passed as true.
	 */
	public static CueListNode create(Project project, Lookup focusLookup) {
		return create(project, focusLookup, true);
	}

	public static CueListNode create(Project project, Lookup focusLookup,
			boolean cueControlChildren) {
		CueListNode node = new CueListNode(project,
				InstanceContentFactory.createEdtInstanceContent(),
				focusLookup,
				cueControlChildren);
		// initialize must run after construction because it adds the refresh cookie, and that
		// cookie reads the children the constructor set up.
		node.initialize();
		return node;
	}

	@Override
	public Action[] getActions(boolean context) {
		// The context flag is ignored; the menu holds whatever actions are registered under
		// Context/CueListNode.
		Action[] registered = ActionUtils
				.findActions("Context/CueListNode");
		return registered;
	}

}
