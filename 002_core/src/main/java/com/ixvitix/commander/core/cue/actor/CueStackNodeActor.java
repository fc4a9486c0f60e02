/*
 * Runs as an Akka actor that holds its cue stack node only weakly and keeps that node in step with
 * the project's cue system. On start it reads the stack id from the node, subscribes to that
 * stack's data and to the cue library's focus, and registers with NodeActorReaper. It then passes
 * stack data and the active stack id to the node, selects the node on the first focus only when
 * this stack is the active one, and turns invalid-id and repository-failure messages into error
 * dialogs.
 */
package com.ixvitix.commander.core.cue.actor;

import akka.actor.ActorRef;

import com.ixvitix.api.cue.actors.library.CueLibraryFocusMessage;
import com.ixvitix.api.cue.actors.library.CueLibraryFocusSubscribeMessage;
import com.ixvitix.api.cue.actors.library.ImmutableCueLibraryFocus;
import com.ixvitix.api.cue.actors.message.error.InvalidCueStackIdMessage;
import com.ixvitix.api.cue.actors.message.error.RepositoryFailureMessage;
import com.ixvitix.api.cue.actors.stack.list.CueStackDataMessage;
import com.ixvitix.api.cue.actors.stack.list.CueStackDataSubscribeMessage;
import com.ixvitix.api.error.ImplementationError;
import com.ixvitix.commander.common.utils.DialogType;
import com.ixvitix.commander.common.utils.DialogUtils;
import com.ixvitix.commander.core.connection.ProjectActorSystem;
import com.ixvitix.commander.core.util.actor.NodeActorReaper;
import com.ixvitix.commander.core.util.actor.WeakPeerActor;

import java.lang.ref.WeakReference;

public class CueStackNodeActor
	extends WeakPeerActor<AbstractCueStackNode>
{
	/**
	 * Copied from the node in preStart, since the node itself is reachable only through a weak
	 * reference.
	 */
	private Integer cueStackId;
	
	/** True until the focus that answers the subscription made at start has arrived. */
	private boolean awaitingFirstFocus=true;
	
	public CueStackNodeActor(WeakReference<AbstractCueStackNode> referent)
	{
		super(referent);
	}
	
	@Override
	public void preStart() throws Exception
	{
		super.preStart();
		
		final AbstractCueStackNode referent=getReferent();
		// A cleared reference at start leaves no stack id or project to subscribe with, so startup
		// fails.
		if(referent==null)
		{
			//Shouldn't happen at this point
			throw new ImplementationError("Referent not available on startup");
		}
		
		cueStackId=referent.getCueStackId();
		
		final ProjectActorSystem actorSystem=referent.getProject().getActorSystem();
		
		final ActorRef cueStackListActor=actorSystem.getCueStackListActor();
		// The actor's own reference is passed both as the subscriber and as the sender, so updates
		// are delivered to this actor.
		cueStackListActor.tell(new CueStackDataSubscribeMessage(cueStackId,self()),self());

		final ActorRef cueLibraryActor=actorSystem.getCueLibraryActor();
		cueLibraryActor.tell(new CueLibraryFocusSubscribeMessage(self()),self());

		//Register ourselves into the reaper
		NodeActorReaper.register(referent,self());
	}
	@Override
	protected void onReceive(AbstractCueStackNode referent,
							 Object o) throws Exception
	{
		if(o instanceof CueStackDataMessage)
		{
			referent.acceptData(((CueStackDataMessage)o).getData());
		}
		else if(o instanceof CueLibraryFocusMessage)
		{
			ImmutableCueLibraryFocus focus=((CueLibraryFocusMessage)o).getFocus();
			referent.acceptFocus(focus.getActiveCueStackId());
			// A node selects itself on start only when its stack is the active one, as a new stack made
			// active is; otherwise every node of a list would take the selection as it starts.
			if(awaitingFirstFocus&&referent.getCueStackId().equals(focus.getActiveCueStackId()))
			{
				referent.select();
			}
			// Cleared on the first focus whether or not it matched. For example, for a node of
			// stack 5, if the first focus names stack 3, a later focus naming stack 5 still does
			// not select the node.
			awaitingFirstFocus=false;
		}
		else if(o instanceof InvalidCueStackIdMessage)
		{
			brokenCueStackId(((InvalidCueStackIdMessage)o).getCueStackId());
		}
		else if(o instanceof RepositoryFailureMessage)
		{
			repositoryFailure((RepositoryFailureMessage)o);
		}
		else
		{
			// Any other message is passed to Akka's unhandled handling.
			unhandled(o);
		}
	}	
	private void brokenCueStackId(Integer cueStackId)
	{
		DialogUtils.notifyLater("Cue stack "+cueStackId+" not found",DialogType.ERROR);
	}
	private void repositoryFailure(RepositoryFailureMessage message)
	{
		Throwable cause=message.getCause();
		// A null cause reads "Unknown error"; a cause with a null message appears as the text null
		// through string concatenation.
		String msg=cause==null?"Unknown error":cause.getMessage();
		
		DialogUtils.notifyLater("Cue repository failure: "+msg,DialogType.ERROR);
	}


}
