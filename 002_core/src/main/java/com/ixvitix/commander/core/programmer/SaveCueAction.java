/*
 * Saves the programmer's current control tree into the cue that the cue library reports as active.
 * It is a toolbar action on the programmer and cue control bars. A press first asks the cue
 * library actor for its focus to get the active cue ID. It then asks the cue content access actor
 * for that cue's content actor, and finally tells the content actor to update the cue with a copy
 * of the programmer model. Both asks block the calling thread for up to the default Akka timeout,
 * and any failure is logged and ends the press with nothing sent. Afterwards the programmer is
 * cleared unless the keep modifier was held.
 */
package com.ixvitix.commander.core.programmer;

import akka.actor.ActorRef;
import akka.pattern.Patterns;
import akka.util.Timeout;

import com.ixvitix.api.cue.actors.cue.content.AccessCueContentMessage;
import com.ixvitix.api.cue.actors.cue.content.UpdateCueContentMessage;
import com.ixvitix.api.cue.actors.library.CueLibraryFocusMessage;
import com.ixvitix.api.cue.actors.library.CueLibraryFocusRequest;
import com.ixvitix.api.cue.actors.util.AkkaUtils;
import com.ixvitix.api.model.control.Control;
import com.ixvitix.api.model.control.ControlTree;
import com.ixvitix.commander.common.action.ryo.AbstractSingleRyoAction;
import com.ixvitix.commander.common.utils.DialogType;
import com.ixvitix.commander.common.utils.DialogUtils;
import com.ixvitix.commander.common.utils.PlatformUtils;
import com.ixvitix.commander.core.connection.ConnectionManager;
import com.ixvitix.commander.core.connection.cookie.OpenProjectCookie;
import com.ixvitix.commander.core.util.ActionUtils;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;

import javax.swing.Action;

import org.openide.awt.ActionID;
import org.openide.awt.ActionReference;
import org.openide.awt.ActionReferences;
import org.openide.awt.ActionRegistration;
import org.openide.util.ImageUtilities;
import org.openide.util.Lookup;
import org.openide.util.actions.Presenter;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import scala.concurrent.Await;
import scala.concurrent.Future;

@ActionID(category = "Programmer", id = "com.ixvitix.commander.core.SaveCue")
@ActionRegistration(lazy = false, displayName = "&Save")
@ActionReferences({
    @ActionReference(path = "CustomToolbars/Programmer", position = 300),
    @ActionReference(path = "CustomToolbars/CueControl.Right", position = 300)
})
public class SaveCueAction extends AbstractSingleRyoAction<OpenProjectCookie> implements Presenter.Toolbar {

    private static final long serialVersionUID = 1L;

    private static final Logger log = LoggerFactory.getLogger(SaveCueAction.class);

    // Binds the action to the active connection's lookup, where the base class looks for an
    // OpenProjectCookie to use as its target.
    public SaveCueAction() {
        this(Lookup.getDefault().lookup(ConnectionManager.class).getActiveConnectionLookup());
    }

    private SaveCueAction(Lookup lookup) {
        super(OpenProjectCookie.class, lookup);

        putValue(Action.NAME, "&Save");
        putValue(Action.SMALL_ICON, ImageUtilities.loadImageIcon("com/ixvitix/commander/core/icon/cueSave.png", false));
        // The tooltip names ⌘ on macOS and CTRL elsewhere; both lead to the same keep check in
        // doActionPerformed, which accepts either CTRL or META.
        boolean isMacPlatform = PlatformUtils.isMac();
        if (isMacPlatform) {
            putValue(Action.SHORT_DESCRIPTION, "Save to active cue (hold SHIFT to append, ⌘ to keep programmer contents)");
        }
        else {
            putValue(Action.SHORT_DESCRIPTION, "Save to active cue (hold SHIFT to append, CTRL to keep programmer contents)");
        }
    }

    protected void doActionPerformed(final ActionEvent e) {
        // SHIFT sets append and CTRL or META sets keep; for example CTRL+SHIFT sends append as
        // true and leaves the programmer untouched, while a plain click sends append as false and
        // clears the programmer afterwards.
        final boolean append = (e.getModifiers() & InputEvent.SHIFT_MASK) != 0;
        final boolean keep = (e.getModifiers() & (InputEvent.CTRL_MASK | InputEvent.META_MASK)) != 0;

        final OpenProjectCookie cookie = getTarget();
        final Programmer programmer = cookie.getProgrammer();
        final ControlTree programmerModel = programmer.getModel();

        // Find active cue ID
        final ActorRef cueLibrary = cookie.getActorSystem().getCueLibraryActor();
        final Timeout timeout = AkkaUtils.getDefaultFutureTimeout();
        final Future<Object> ask = Patterns.ask(cueLibrary,  CueLibraryFocusRequest.getInstance(), timeout);
        final Integer activeCueId;
        try {
            // Blocks until the library answers or the timeout elapses; a timeout, or a reply of
            // another type that makes the cast throw, is caught below and ends the press.
            final CueLibraryFocusMessage response = (CueLibraryFocusMessage) Await.result(ask, timeout.duration());
            activeCueId = response.getFocus().getActiveCueId();
        }
        catch (final Exception ex) {
            log.error("Failed", ex);
            return;
        }

        log.debug("Active cue id is [{}]", activeCueId);

        // A focus with no active cue yields null, so the user is told and nothing is sent.
        if (activeCueId == null) {
            DialogUtils.notify("There is no active cue", DialogType.ERROR);
            return;
        }

        final ActorRef cueContentAccessActor = cookie.getActorSystem().getCueContentAccessActor();
        final Future<Object> future = Patterns.ask(cueContentAccessActor, new AccessCueContentMessage(activeCueId), timeout);

        final ActorRef contentActor;
        try {
            // The access actor is expected to answer with the ActorRef of the content actor for
            // this cue ID; any other reply makes the cast throw into the catch.
            contentActor = (ActorRef) Await.result(future, timeout.duration());
        }
        catch (final Exception ex) {
            log.error("Failed", ex);
            return;
        }

        log.debug("Content actor is [{}]", contentActor);

        final Control copy = programmerModel.copy();

        // Sent without a sender and not awaited, so no reply or confirmation comes back to this
        // action; append comes straight from the SHIFT modifier.
        contentActor.tell(new UpdateCueContentMessage(activeCueId, copy, append), null);

        // If we should not "keep" the values - clear the programmer
        if (!keep) {
            // The message holds the value returned by copy(), not programmerModel itself, and this
            // clear runs only when neither CTRL nor META was held.
            programmerModel.clear();
        }
    }

    @Override
    public Component getToolbarPresenter() {
        // Uses the shared toolbar button helper with the short label Save.
        return ActionUtils.defaultToolbarPresenter(this, "Save");
    }

}
