/*
 * Pastes a set of cue ids onto the end of a cue stack, creating a new stack first when none was
 * given. paste settles the stack id, then append asks the cue stack content access actor for that
 * stack's content actor. When the reply arrives on the application dispatcher, the cues are told
 * to be appended to it. The work is asynchronous, so paste returns before the cues are actually
 * added.
 */
package com.ixvitix.commander.core.cue;

import akka.actor.ActorRef;
import akka.japi.JavaPartialFunction;
import akka.pattern.Patterns;
import akka.util.Timeout;

import com.ixvitix.api.cue.actors.stack.content.AccessCueStackContentMessage;
import com.ixvitix.api.cue.actors.stack.content.AppendToCueStackMessage;
import com.ixvitix.api.cue.actors.util.AkkaUtils;
import com.ixvitix.commander.core.actor.ApplicationActorSystem;
import com.ixvitix.commander.core.project.Project;

import java.awt.datatransfer.Transferable;
import java.io.IOException;
import java.util.Collection;

import org.openide.util.datatransfer.PasteType;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import scala.concurrent.Future;

public class AppendCueToStackPasteType extends PasteType {

	private static final Logger log = LoggerFactory.getLogger(AppendCueToStackPasteType.class);

	private final Project project;
	private final Collection<Integer> cueIds;
	/**
	 * Not final because a null id is replaced by the new stack's id on the first paste, so a later
	 * paste on the same instance reuses that stack.
	 */
	private Integer cueStackId;

	public AppendCueToStackPasteType(Project project, Collection<Integer> cueIds, Integer cueStackId) {
		this.project = project;
		this.cueIds = cueIds;
		this.cueStackId = cueStackId;
	}

	@Override
	public Transferable paste() throws IOException {
		if (cueStackId == null) {
			// create new cue stack
			cueStackId = CueSystemUtils.createNewStack(project.getActorSystem());
			if (cueStackId == null) {
				return null;
			}
		}

		append();
		return null;
	}

	private void append() {
		ActorRef cueStackContentAccessActor = project.getActorSystem().getCueStackContentAccessActor();
		
		Timeout timeout = AkkaUtils.getDefaultFutureTimeout();
		// If no reply arrives within the default timeout the future fails and the onSuccess
		// callback never runs, so nothing is appended.
		Future<Object> future = Patterns.ask(cueStackContentAccessActor,
				new AccessCueStackContentMessage(cueStackId), timeout);

		future.onSuccess(new JavaPartialFunction<Object, Integer>() {

			@Override
			public Integer apply(Object reply, boolean isCheck) throws Exception {
				// Akka calls apply with isCheck true when testing whether the function is defined
				// for the reply, and the append is sent in that pass; the reply is cast to the
				// content actor and told to append with no sender.
				if (isCheck) {
					ActorRef csca = (ActorRef) reply;

					csca.tell(new AppendToCueStackMessage(cueStackId, cueIds, null), null);
				}
				return 0;
			}
		}, ApplicationActorSystem.getInstance().getActorSystem().dispatcher());

	}

}
