package com.ixvitix.commander.core.cue.playback;

import akka.actor.ActorRef;
import akka.pattern.Patterns;
import akka.util.Timeout;

import com.ixvitix.api.cue.actors.cue.list.CueNumberMappingRequest;
import com.ixvitix.api.cue.actors.cue.list.CueNumberMappingResponse;
import com.ixvitix.api.cue.actors.message.error.InvalidCueIdMessage;
import com.ixvitix.api.cue.actors.message.error.InvalidCueNumberMessage;
import com.ixvitix.api.cue.actors.message.error.InvalidCueStackIdMessage;
import com.ixvitix.api.cue.actors.message.error.InvalidCueStackNumberMessage;
import com.ixvitix.api.cue.actors.message.error.RepositoryFailureMessage;
import com.ixvitix.api.cue.actors.stack.list.CueStackNumberMappingRequest;
import com.ixvitix.api.cue.actors.stack.list.CueStackNumberMappingResponse;
import com.ixvitix.api.cue.actors.util.ActorSystemException;
import com.ixvitix.api.cue.actors.util.AkkaUtils;
import com.ixvitix.api.cue.actors.util.RepositoryFailureException;
import com.ixvitix.api.model.control.Control;
import com.ixvitix.api.model.control.ControlAttribute;
import com.ixvitix.api.model.control.ControlCollection;
import com.ixvitix.api.model.control.ControlUtils;
import com.ixvitix.api.model.control.path.ControlPath;
import com.ixvitix.api.paths.ControlModelPathBuilder;
import com.ixvitix.api.paths.CueStackPlaybackPathBuilder;
import com.ixvitix.api.paths.CueStackPlaybackSelectPathBuilder;
import com.ixvitix.api.paths.shared.SharedControlModelPathBuilder;
import com.ixvitix.api.paths.value.CueTracking;
import com.ixvitix.commander.core.project.Project;
import com.ixvitix.commander.core.util.ImageUtils;

import java.awt.Image;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import org.openide.util.ImageUtilities;

import scala.concurrent.Await;
import scala.concurrent.Future;

/**
 * Static helpers for cue and stack playback, icon caching, and number/ID mapping through the cue
 * actors.
 */
public final class PlaybackUtils
{
	private static final ControlModelPathBuilder pathBuilder = SharedControlModelPathBuilder.getInstance();

	/**
	 * Always addresses cue playback 0.
	 */
	private static final ControlPath cueSelectPath =
		pathBuilder.getCueSystem().getCuePlayback(0).getPlayback().getCue();

	//-----------------------------------------------------------------------------------------------------------------

	private PlaybackUtils()
	{
	}

	//-----------------------------------------------------------------------------------------------------------------

	public static void selectForCuePlayback(Project project, Integer cueId)
	{
		Control controlModel = project.getControlModel();
		ControlAttribute<Long> cuePathAttribute = controlModel.resolveAttribute(cueSelectPath, Long.class);
		Integer cueNumber;
		// cueId must be non-null. Zero or negative ids write 0 without any lookup.
		if (cueId > 0)
		{
			cueNumber = cueIdToNumber(project, cueId);
			// A positive id with no matching cue is rejected instead of writing an arbitrary
			// number.
			if (cueNumber == null) throw new IllegalArgumentException("No cue with id " + cueId);
		}
		else
		{
			cueNumber = 0;
		}
		cuePathAttribute.setValue(cueNumber.longValue(), false, true);
	}

	public static void selectForStackPlayback(Project project, int playbackIndex, int cueStackId, int major, int minor,
											  CueTracking tracking)
	{
		CueStackPlayback playback = project.getCueStackPlaybackView().getCueStackPlayback(playbackIndex);
		playback.select(cueStackId, major, minor, tracking);
	}

	public static void stackPlaybackGo(Project project, int playbackIndex, boolean fullTracking)
	{
		CueStackPlayback playback = project.getCueStackPlaybackView().getCueStackPlayback(playbackIndex);
		playback.go(fullTracking);
	}

	public static void stackPlaybackRelease(Project project, int playbackIndex)
	{
		CueStackPlayback playback = project.getCueStackPlaybackView().getCueStackPlayback(playbackIndex);
		playback.release();
	}

	//-----------------------------------------------------------------------------------------------------------------
	// Caching of icons

	private static final Map<Integer, Icon> playbackIcons = new HashMap<>();

	public static Icon getPlaybackIcon(int index)
	{
		Icon icon = playbackIcons.get(index);
		if (icon == null)
		{
			Image baseImage = ImageUtilities.loadImage("com/ixvitix/commander/core/icon/cueStackPlayback.png", false);
			Image finalImage = ImageUtils.overlayInBottomRightCorner(baseImage, Integer.toString(index+1));
			icon = new ImageIcon(finalImage);
			playbackIcons.put(index, icon);
		}
		return icon;
	}

	private static final Map<Integer, Icon> playbackGoIcons = new HashMap<>();

	public static Icon getPlaybackGoIcon(int index)
	{
		Icon icon = playbackGoIcons.get(index);
		if (icon == null)
		{
			Image baseImage = ImageUtilities.loadImage("com/ixvitix/commander/core/icon/cueStackPlaybackGo.png", false);
			Image finalImage = ImageUtils.overlayInBottomRightCorner(baseImage, Integer.toString(index+1));
			icon = new ImageIcon(finalImage);
			playbackGoIcons.put(index, icon);
		}
		return icon;
	}

	//-----------------------------------------------------------------------------------------------------------------
	// Number conversion [numbers from Control -> IDs in Project]

	/**
	 * Maps a given cue number to a cue ID. If there is no cue with the given number, returns {@code null}.
	 *
	 * @param project Project to map from cue number to cue ID.
	 * @param cueNumber Cue number.
	 * @return Cue id, or null if no cue has the given number.
	 */
	public static Integer cueNumberToId(Project project, Integer cueNumber)
	{
		// Blocks the calling thread until the actor replies or the default timeout expires.
		Timeout timeout = AkkaUtils.getDefaultFutureTimeout();
		ActorRef cueListActor = project.getActorSystem().getCueListActor();
		// Id left null, so the actor is asked to map number to id.
		Future<Object> future = Patterns.ask(cueListActor, new CueNumberMappingRequest(null, cueNumber), timeout);
		try
		{
			Object reply = Await.result(future, timeout.duration());
			if (reply instanceof CueNumberMappingResponse)
			{
				return ((CueNumberMappingResponse) reply).getCueId();
			}
			else if (reply instanceof InvalidCueNumberMessage)
			{
				return null;
			}
			else if (reply instanceof RepositoryFailureMessage)
			{
				throw new RepositoryFailureException("Failed to convert cue number to ID", ((RepositoryFailureMessage) reply).getCause());
			}
			else
			{
				throw new ActorSystemException("Unexpected reply [" + reply.getClass().getName() + "]");
			}
		}
		catch (Exception ex)
		{
			throw new ActorSystemException("Failed to map cue number", ex);
		}

	}

	/**
	 * Returns the cue number for a given cue, specified as a cue ID. If there is no cue with that ID,
	 * returns {@code null}.
	 *
	 * @param project Project to map from cue ID to cue number.
	 * @param cueId Cue id.
	 * @return Cue number, or null if there is no cue with the given ID.
	 */
	public static Integer cueIdToNumber(Project project, Integer cueId)
	{
		Timeout timeout = AkkaUtils.getDefaultFutureTimeout();
		ActorRef cueListActor = project.getActorSystem().getCueListActor();
		// Number left null, so the actor is asked to map id to number.
		Future<Object> future = Patterns.ask(cueListActor, new CueNumberMappingRequest(cueId, null), timeout);
		try
		{
			Object reply = Await.result(future, timeout.duration());
			if (reply instanceof CueNumberMappingResponse)
			{
				return ((CueNumberMappingResponse) reply).getNumber();
			}
			else if (reply instanceof InvalidCueIdMessage)
			{
				return null;
			}
			else if (reply instanceof RepositoryFailureMessage)
			{
				throw new RepositoryFailureException("Failed to convert cue ID to number", ((RepositoryFailureMessage) reply).getCause());
			}
			else
			{
				throw new ActorSystemException("Unexpected reply [" + reply.getClass().getName() + "]");
			}
		}
		catch (Exception ex)
		{
			throw new ActorSystemException("Failed to map cue id", ex);
		}
	}

	/**
	 * Maps a given cue stack number to a cue stack ID. If there is no cue stack with the given number, returns
	 * {@code null}.
	 *
	 * @param project Project to map from cue stack number to cue stack ID.
	 * @param stackNumber Cue stack number.
	 * @return Cue stack id, or null if no cue stack has the given number.
	 */
	public static Integer stackNumberToId(Project project, Integer stackNumber)
	{
		Timeout timeout = AkkaUtils.getDefaultFutureTimeout();
		ActorRef cueStackListActor = project.getActorSystem().getCueStackListActor();
		// Id left null, so the stack list actor maps number to id. Failures are wrapped as in
		// cueNumberToId.
		Future<Object> future = Patterns.ask(cueStackListActor, new CueStackNumberMappingRequest(null, stackNumber), timeout);
		try
		{
			Object reply = Await.result(future, timeout.duration());
			if (reply instanceof CueStackNumberMappingResponse)
			{
				return ((CueStackNumberMappingResponse) reply).getCueStackId();
			}
			else if (reply instanceof InvalidCueStackNumberMessage)
			{
				return null;
			}
			else if (reply instanceof RepositoryFailureMessage)
			{
				throw new RepositoryFailureException("Failed to convert stack number to ID", ((RepositoryFailureMessage) reply).getCause());
			}
			else
			{
				throw new ActorSystemException("Unexpected reply [" + reply.getClass().getName() + "]");
			}
		}
		catch (Exception ex)
		{
			throw new ActorSystemException("Failed to map stack number", ex);
		}
	}

	/**
	 * Returns the cue stack number for a given cue stack, specified as a cue stack ID. If there is no cue stack with
	 * that ID, returns {@code null}.
	 *
	 * @param project Project to map from cue stack ID to cue stack number.
	 * @param stackId Cue stack ID.
	 * @return Cue stack number, or null if there is no cue stack with the given ID.
	 */
	public static Integer stackIdToNumber(Project project, Integer stackId)
	{
		Timeout timeout = AkkaUtils.getDefaultFutureTimeout();
		ActorRef cueStackListActor = project.getActorSystem().getCueStackListActor();
		// Number left null, so the stack list actor maps id to number. Failures are wrapped as in
		// cueNumberToId.
		Future<Object> future = Patterns.ask(cueStackListActor, new CueStackNumberMappingRequest(stackId, null), timeout);
		try
		{
			Object reply = Await.result(future, timeout.duration());
			if (reply instanceof CueStackNumberMappingResponse)
			{
				return ((CueStackNumberMappingResponse) reply).getNumber();
			}
			else if (reply instanceof InvalidCueStackIdMessage)
			{
				return null;
			}
			else if (reply instanceof RepositoryFailureMessage)
			{
				throw new RepositoryFailureException("Failed to convert stack ID to number", ((RepositoryFailureMessage) reply).getCause());
			}
			else
			{
				throw new ActorSystemException("Unexpected reply [" + reply.getClass().getName() + "]");
			}
		}
		catch (Exception ex)
		{
			throw new ActorSystemException("Failed to map stack id", ex);
		}
	}

	//-----------------------------------------------------------------------------------------------------------------
	// Restart all

	/**
	 * Resets the major and minor position of all stack playbacks to zero. Optionally populates a list with the
	 * indices of all playbacks that have a stack selected.
	 *
	 * @param model Control model holding the stack playbacks.
	 * @param playingStacksToPopulate List to populate with indices of playbacks that have a stack selected, ignored if null.
	 */
	public static void restartAllStackPlaybacks(Control model, List<? super Integer> playingStacksToPopulate)
	{
		ControlCollection cueStackPlaybackCollection = (ControlCollection) ControlUtils.softResolve(
			model, SharedControlModelPathBuilder.getInstance().getCueSystem().getStackPlaybacks());

		// With no playback collection in the model, nothing is reset and the list stays untouched.
		if (cueStackPlaybackCollection != null)
		{
			// These paths are relative to each playback item in the collection.
			CueStackPlaybackSelectPathBuilder selectPathBuilder = new CueStackPlaybackPathBuilder().getSelect();
			ControlPath stackPath = selectPathBuilder.getCueStack();
			ControlPath majorPath = selectPathBuilder.getMajor();
			ControlPath minorPath = selectPathBuilder.getMinor();

			int itemCount = cueStackPlaybackCollection.getSize();
			for (int i = 0; i < itemCount; ++i)
			{
				Control item = cueStackPlaybackCollection.getItem(i);

				// Position is reset for every playback, including those with no stack selected.
				item.resolveAttribute(majorPath, Long.class).setValue(0L);
				item.resolveAttribute(minorPath, Long.class).setValue(0L);

				if (playingStacksToPopulate != null)
				{
					Long stackSelected = item.resolveAttribute(stackPath, Long.class).getValue();
					// A stack value above 0 means a stack is selected, and 0 means none.
					if (stackSelected > 0L)
					{
						// Adds the playback's position in the collection, not the stack id. For
						// example, a stack selected in the second playback adds 1.
						playingStacksToPopulate.add(i);
					}
				}
			}
		}
	}

	/**
	 * Returns all stacks that are playing according to the given control model.
	 *
	 * @param model The control model to get a list of all stacks currently playing back from.
	 * @return A list containing all stacks that are currently playing according to the control model.
	 */
	public static List<Integer> getPlayingStacks(Control model)
	{
		// Holds playback positions, not stack ids, following the same rule as
		// restartAllStackPlaybacks.
		List<Integer> playingStacks = new ArrayList<>();

		ControlCollection cueStackPlaybackCollection = (ControlCollection) ControlUtils.softResolve(
			model, SharedControlModelPathBuilder.getInstance().getCueSystem().getStackPlaybacks());

		// No playback collection in the model yields an empty list.
		if (cueStackPlaybackCollection != null)
		{
			CueStackPlaybackSelectPathBuilder selectPathBuilder = new CueStackPlaybackPathBuilder().getSelect();
			ControlPath stackPath = selectPathBuilder.getCueStack();

			int itemCount = cueStackPlaybackCollection.getSize();
			for (int i = 0; i < itemCount; ++i)
			{
				Control item = cueStackPlaybackCollection.getItem(i);
				Long stackSelected = item.resolveAttribute(stackPath, Long.class).getValue();
				if (stackSelected > 0L)
				{
					playingStacks.add(i);
				}
			}
		}

		return playingStacks;
	}

	//-----------------------------------------------------------------------------------------------------------------
}
