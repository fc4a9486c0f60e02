/*
 * Lazily creates and holds one project's Akka actors on the application-wide actor system. These
 * are a cue system actor, a cue stack cache actor, and a cached state object fetched from the cue
 * system actor that supplies the cue list, stack list, library and content access actors.
 * Creation, caching and clearing all run under one lock. Getters throw while the project is
 * closed, and shutdown stops both actors and clears every reference so later calls build fresh
 * ones.
 */
package com.ixvitix.commander.core.connection;

import akka.actor.ActorRef;
import akka.actor.ActorSystem;
import akka.actor.PoisonPill;
import akka.actor.Props;
import akka.pattern.Patterns;
import akka.util.Timeout;

import com.ixvitix.api.cue.actors.library.DeactivateCueMessage;
import com.ixvitix.api.cue.actors.library.DeactivateCueStackMessage;
import com.ixvitix.api.cue.actors.system.ProjectCueSystemActor;
import com.ixvitix.api.cue.actors.system.ProjectCueSystemState;
import com.ixvitix.api.cue.actors.util.ActorSystemException;
import com.ixvitix.api.cue.actors.util.AkkaUtils;
import com.ixvitix.api.cue.actors.util.RefreshMessage;
import com.ixvitix.api.server.connection.ClosedServerConnectionException;
import com.ixvitix.commander.common.commandline.GlobalCommandLineOptions;
import com.ixvitix.commander.common.commandline.GlobalCommandLineOptionsFactory;
import com.ixvitix.commander.common.compat.CompatibilityFlag;
import com.ixvitix.commander.core.actor.ApplicationActorSystem;

import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.openide.util.Lookup;

import scala.concurrent.Await;
import scala.concurrent.ExecutionContext;
import scala.concurrent.Future;

public class ProjectActorSystem
{
	/**
	 * Guards the actor and state references and the failure flag; getCueSystemState calls
	 * getCueSystemActor while holding it, which works because Java monitors are reentrant.
	 */
	private final Object lock = new Object();

	private final DefaultConnectionProject project;

	private ActorRef cueSystemActor;
	private ProjectCueSystemState cueSystemState;
	private ActorRef cueStackCacheActor;

	private boolean repositoryFailuresKnown;

	public ProjectActorSystem(DefaultConnectionProject project)
	{
		this.project = project;
	}

	public ExecutionContext getActorExecutionContext()
	{
		return ApplicationActorSystem.getInstance().getActorSystem().dispatcher();
	}
	
	public ActorRef getCueSystemActor()
	{
		synchronized (lock)
		{
			if (cueSystemActor == null)
			{
				if (!project.isOpen()) throw new ClosedServerConnectionException("Project is not open");

				final ActorSystem actorSystem = ApplicationActorSystem.getInstance().getActorSystem();

				// The millisecond suffix lets an actor recreated after shutdown get a name
				// different from the stopped one.
				final String actorName = project.getName() + "_" + Long.toString(new Date().getTime());

				cueSystemActor = actorSystem.actorOf(
					Props.create(
						ProjectCueSystemActor.class,
						project.getCueRepository(),
						project.getReferenceModel()
					),
					actorName);
			}

			return cueSystemActor;
		}
	}

	public ActorRef getCueStackCacheActor()
	{
		synchronized (lock)
		{
			if (cueStackCacheActor == null)
			{
				if (!project.isOpen()) throw new ClosedServerConnectionException("Project is not open");

				final ActorSystem actorSystem = ApplicationActorSystem.getInstance().getActorSystem();

				final String actorName = project.getName() + "_AddCueStackToPlayback_" + Long.toString(new Date().getTime());

				cueStackCacheActor = actorSystem.actorOf(
					Props.create(
						CueStackCacheActor.class,
						project
					),
					actorName);
			}

			return cueStackCacheActor;
		}
	}

	public ProjectCueSystemState getCueSystemState()
	{
		synchronized (lock)
		{
			if (cueSystemState == null)
			{
				final Timeout timeout = AkkaUtils.getDefaultFutureTimeout();

				// Blocks the caller, still holding the lock, for up to the default timeout, so
				// other getters wait meanwhile.
				final Future<Object> future = Patterns.ask(
					getCueSystemActor(),
					"getState",
					timeout
				);

				try
				{
					cueSystemState = (ProjectCueSystemState) Await.result(future, timeout.duration());
				}
				catch (Exception ex)
				{
					// A failed or timed-out ask leaves the field null, so the next call asks
					// again.
					throw new ActorSystemException("Failed to access actor system state", ex);
				}
			}

			return cueSystemState;
		}
	}

	/**
	 * These accessors all go through getCueSystemState, so a first call may block and may throw
	 * ActorSystemException.
	 */
	public ActorRef getCueListActor()
	{
		return getCueSystemState().getCueListActor();
	}

	public ActorRef getCueStackListActor()
	{
		return getCueSystemState().getCueStackListActor();
	}

	public ActorRef getCueLibraryActor()
	{
		return getCueSystemState().getCueLibraryActor();
	}

	public ActorRef getCueContentAccessActor()
	{
		return getCueSystemState().getCueContentAccessActor();
	}

	public ActorRef getCueStackContentAccessActor()
	{
		return getCueSystemState().getCueStackContentAccessActor();
	}

	/**
	 * Sent with a null sender, so replies go to dead letters; nothing waits for these actors to
	 * finish.
	 */
	public void refreshAll()
	{
		getCueStackContentAccessActor().tell(new RefreshMessage(), null);
		getCueContentAccessActor().tell(new RefreshMessage(), null);

		final ActorRef cueStackLibraryActor = getCueLibraryActor();

		cueStackLibraryActor.tell(new DeactivateCueStackMessage(), null);
		cueStackLibraryActor.tell(new DeactivateCueMessage(), null);

		getCueListActor().tell(new RefreshMessage(), null);
		getCueStackListActor().tell(new RefreshMessage(), null);
	}

	// Returns true when failures were already known
	public boolean onRepositoryFailure()
	{
		synchronized (lock)
		{
			if (repositoryFailuresKnown)
			{
				return true;
			}

			// Only the first failure since the last success gets false: failure, failure, success,
			// failure yields false, true, false.
			repositoryFailuresKnown = true;
		}

		return false;
	}

	public void onRepositorySuccess()
	{
		synchronized (lock)
		{
			repositoryFailuresKnown = false;
		}
	}

	void shutdown()
	{
		synchronized (lock)
		{
			// Cleared first because its actor references came from the cue system actor being
			// stopped.
			cueSystemState = null;

			if (cueSystemActor != null)
			{
				// PoisonPill is queued like any message, so earlier mailbox messages are still
				// processed.
				cueSystemActor.tell(PoisonPill.getInstance(), null);
				cueSystemActor = null;
			}

			if (cueStackCacheActor != null)
			{
				cueStackCacheActor.tell(PoisonPill.getInstance(), null);
				cueStackCacheActor = null;
			}
		}
	}

	/**
	 * Runs once at class load: if a command-line options factory is registered and the NO_TIMEOUTS
	 * flag is set, the shared default future timeout becomes 101 days.
	 */
	static
	{
		GlobalCommandLineOptionsFactory factory = Lookup.getDefault().lookup(
			GlobalCommandLineOptionsFactory.class);

		if (factory != null)
		{
			GlobalCommandLineOptions options = factory.getInstance();

			if (options.hasCompatibilityFlag(CompatibilityFlag.NO_TIMEOUTS))
			{
				AkkaUtils.setDefaultFutureTimeout(new Timeout(101L, TimeUnit.DAYS));
			}
		}
	}
}
