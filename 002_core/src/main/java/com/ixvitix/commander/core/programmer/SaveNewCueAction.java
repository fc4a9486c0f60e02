/*
 * Creates a new cue from the programmer's contents, optionally activates it, and appends it to the
 * active cue stack. A press reads the modifier keys and cue configuration, may prompt for a name,
 * and takes the programmer's timecode. It converts the control tree to a parameter map and asks
 * the cue list actor to add the cue, blocking until it answers. It may then tell the cue library
 * to activate the new cue, and asks the library for its focus to find the active stack. The
 * programmer is cleared unless keep is held. When a stack is active, the action fetches that
 * stack's content actor asynchronously and tells it to append the new cue ID with the timecode.
 */
package com.ixvitix.commander.core.programmer;

import akka.actor.ActorRef;
import akka.japi.JavaPartialFunction;
import akka.pattern.Patterns;
import akka.util.Timeout;

import com.ixvitix.api.cue.actors.library.ActivateCueMessage;
import com.ixvitix.api.cue.actors.library.CueLibraryFocusMessage;
import com.ixvitix.api.cue.actors.library.CueLibraryFocusRequest;
import com.ixvitix.api.cue.actors.message.cue.AddCueRequest;
import com.ixvitix.api.cue.actors.message.cue.AddCueResponse;
import com.ixvitix.api.cue.actors.message.error.RepositoryFailureMessage;
import com.ixvitix.api.cue.actors.stack.content.AccessCueStackContentMessage;
import com.ixvitix.api.cue.actors.stack.content.AppendToCueStackMessage;
import com.ixvitix.api.cue.actors.util.AkkaUtils;
import com.ixvitix.api.cue.converter.CueContentConverter;
import com.ixvitix.api.cue.converter.SimpleCueContentConverter;
import com.ixvitix.api.cue.immutable.ImmutableCueParameterData;
import com.ixvitix.api.model.control.ControlTree;
import com.ixvitix.api.timecode.Timecode;
import com.ixvitix.commander.common.action.ryo.AbstractSingleRyoAction;
import com.ixvitix.commander.common.utils.PlatformUtils;
import com.ixvitix.commander.core.actor.ApplicationActorSystem;
import com.ixvitix.commander.core.configuration.CueConfiguration;
import com.ixvitix.commander.core.connection.ConnectionManager;
import com.ixvitix.commander.core.connection.ProjectActorSystem;
import com.ixvitix.commander.core.connection.cookie.OpenProjectCookie;
import com.ixvitix.commander.core.cue.CueSystemUtils;
import com.ixvitix.commander.core.sync.NullSyncItem;
import com.ixvitix.commander.core.sync.SyncItem;
import com.ixvitix.commander.core.util.ActionUtils;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.util.Arrays;
import java.util.Map;

import javax.swing.Action;

import org.openide.awt.ActionID;
import org.openide.awt.ActionReference;
import org.openide.awt.ActionReferences;
import org.openide.awt.ActionRegistration;
import org.openide.util.ImageUtilities;
import org.openide.util.Lookup;
import org.openide.util.NbBundle;
import org.openide.util.actions.Presenter;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import scala.concurrent.Await;
import scala.concurrent.Future;

@ActionID(category = "Programmer", id = "com.ixvitix.commander.core.SaveNewCue")
@ActionRegistration(lazy = false, displayName = "#AddNewCueAction.name")
@ActionReferences({
    @ActionReference(path = "CustomToolbars/Programmer", position = 200),
    @ActionReference(path = "CustomToolbars/CueControl.Right", position = 200)
})
public class SaveNewCueAction extends AbstractSingleRyoAction<OpenProjectCookie> implements Presenter.Toolbar {

	private static final long serialVersionUID = 1L;

	private static final Logger log = LoggerFactory.getLogger(SaveNewCueAction.class);

	public SaveNewCueAction() {
		this(Lookup.getDefault().lookup(ConnectionManager.class).getActiveConnectionLookup());
	}

	private SaveNewCueAction(Lookup lookup) {
		super(OpenProjectCookie.class, lookup);

		// The name and both tooltips come from the resource bundle, and the macOS variant is
		// chosen when PlatformUtils reports a Mac.
		putValue(Action.NAME, NbBundle.getMessage(SaveNewCueAction.class, "AddNewCueAction.name"));
		putValue(Action.SMALL_ICON, ImageUtilities.loadImageIcon("com/ixvitix/commander/core/icon/cueSaveNew.png", false));
		boolean isMacPlatform = PlatformUtils.isMac();
		if (isMacPlatform) { 
			putValue(Action.SHORT_DESCRIPTION, NbBundle.getMessage(SaveNewCueAction.class, "AddNewCueAction.toolTip.mac"));
		}
		else {
			putValue(Action.SHORT_DESCRIPTION, NbBundle.getMessage(SaveNewCueAction.class, "AddNewCueAction.toolTip"));
		}
	}

	protected void doActionPerformed(final ActionEvent e) {
		final CueConfiguration cueConfiguration = Lookup.getDefault().lookup(CueConfiguration.class);
		// SHIFT suppresses activation, and CTRL or META keeps the programmer contents. With
		// auto-activate on, a plain click activates the new cue and a SHIFT click does not; with
		// it off, neither does.
		final boolean suppressActivation = (e.getModifiers() & InputEvent.SHIFT_MASK) != 0;
		final boolean autoActivateNewCue = cueConfiguration.isAutoActivateNewCue();
		final boolean keep = (e.getModifiers() & (InputEvent.CTRL_MASK | InputEvent.META_MASK)) != 0;

		final OpenProjectCookie cookie = getTarget();
		final Programmer programmer = cookie.getProgrammer();
		final ControlTree programmerModel = programmer.getModel();

		// Get name first (if we like to ask the user)
		String newCueName = "";
		if (cueConfiguration.isPromptForCueName()) {
			final String name = CueSystemUtils.getNewCueName();

			// A null name means the prompt was dismissed; returning here leaves the programmer and
			// the cue list untouched.
			if (name == null) {
				// Canceled by user
				return;
			}

			newCueName = name;
		}

		// Get timecode value (mapped to actor message)
		final SyncItem timecodeProvider = programmer.getTimecodeProvider();
		final Timecode timecode;
		// The NullSyncItem singleton marks the case with no provider, and then a null timecode is
		// passed into the later append message.
		if (timecodeProvider.equals(NullSyncItem.getInstance())) {
			timecode = null;
		}
		else {
			timecode = timecodeProvider.getTimecode();
		}

		// Convert to list of parameter data
		final CueContentConverter cueContentConverter = new SimpleCueContentConverter(null, null);
		final Map<String, ImmutableCueParameterData> parameters = cueContentConverter.createParametersFromTree(programmerModel);

		// Fetch project actor system, add cue and activate cue
		final ProjectActorSystem actorSystem = cookie.getActorSystem();
		final Timeout timeout = AkkaUtils.getDefaultFutureTimeout();
		final ActorRef cueList = actorSystem.getCueListActor();
		final Future<Object> addCueFuture = Patterns.ask(cueList, new AddCueRequest(newCueName, parameters), timeout);

		final Integer newCueId;
		try {
			// Blocks for up to the default timeout; the reply is either a repository failure or an
			// AddCueResponse.
			final Object result = Await.result(addCueFuture, timeout.duration());

			// A repository failure is reported against the open project and stops the press before
			// activation, the stack lookup, clearing or appending.
			if (result instanceof RepositoryFailureMessage) {
				CueSystemUtils.reportRepositoryFailure(cookie.getProject(), "add new cue", ((RepositoryFailureMessage) result).getCause());
				return;
			}

			// Any other reply type makes this cast throw, and the catch logs it the same way as a
			// timeout.
			final AddCueResponse response = (AddCueResponse) result;
			newCueId = response.getCueId();
		}
		catch (final Exception ex) {
			log.error("Failed", ex);
			return;
		}
		log.debug("Created new cue {}", newCueId);

		final ActorRef cueLibrary = actorSystem.getCueLibraryActor();

		if (autoActivateNewCue && !suppressActivation) {
			// Told without a sender and not awaited, so the press goes straight on to the focus
			// request.
			cueLibrary.tell(new ActivateCueMessage(newCueId), null);
		}

		final Future<Object> getActiveCueStackFuture = Patterns.ask(cueLibrary,  CueLibraryFocusRequest.getInstance(), timeout);

		final Integer activeStackId;
		try {
			final CueLibraryFocusMessage response = (CueLibraryFocusMessage) Await.result(getActiveCueStackFuture, timeout.duration());
			// Only the active stack ID is used from the focus; it is null when no stack is active.
			activeStackId = response.getFocus().getActiveCueStackId();
		}
		catch (final Exception ex) {
			log.error("Failed", ex);
			return;
		}

		log.debug("Active cue stack id is [{}]", activeStackId);

		// If we should not "keep" the values - clear the programmer
		if (!keep) {
			programmerModel.clear();
		}

		// Append to active stack
		if (activeStackId != null) {
			final ActorRef cueStackContentAccessActor = actorSystem.getCueStackContentAccessActor();
			final Future<Object> future = Patterns.ask(cueStackContentAccessActor, new AccessCueStackContentMessage(activeStackId), timeout);

			// The append runs later on the application actor system's dispatcher, so this method
			// returns without waiting for the stack content actor.
			future.onSuccess(new JavaPartialFunction<Object, Integer>() {

				@Override
				public Integer apply(Object reply, boolean isCheck) throws Exception {
					// The append is sent in the branch where isCheck is true; the reply is cast to
					// the stack content actor, which is told to append a one-element list holding
					// newCueId.
					if (isCheck) {
						final ActorRef cueStackContentActor = (ActorRef) reply;
						cueStackContentActor.tell(new AppendToCueStackMessage(activeStackId,  Arrays.asList(newCueId), timecode), null);
					}

					return 0;
				}
			}, ApplicationActorSystem.getInstance().getActorSystem().dispatcher());
		}
	}

	@Override
	public Component getToolbarPresenter() {
		// Same shared toolbar helper as the other programmer actions, here with the label Save
		// new.
		return ActionUtils.defaultToolbarPresenter(this, "Save new");
	}

}
