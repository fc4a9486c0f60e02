/*
 * Action on the playback root context menu that asks the project's cue stack list actor to create
 * a new stack and then selects it on the targeted playback. It may also ask the cue library to
 * activate the stack. The name comes from a prompt when configured, or is empty. The request is
 * asynchronous: the reply is handled on the application actor system's dispatcher, and the
 * playback selection is then posted to the Swing event thread. Holding Shift suppresses activation
 * but still adds and selects the stack.
 */
package com.ixvitix.commander.core.cue.playback;

import akka.actor.ActorRef;
import akka.japi.JavaPartialFunction;
import akka.pattern.Patterns;
import akka.util.Timeout;

import com.ixvitix.api.cue.actors.library.ActivateCueStackMessage;
import com.ixvitix.api.cue.actors.message.stack.AddCueStackRequest;
import com.ixvitix.api.cue.actors.message.stack.AddCueStackResponse;
import com.ixvitix.api.cue.actors.util.AkkaUtils;
import com.ixvitix.commander.common.action.ryo.AbstractSingleRyoAction;
import com.ixvitix.commander.common.utils.DialogType;
import com.ixvitix.commander.common.utils.DialogUtils;
import com.ixvitix.commander.core.actor.ApplicationActorSystem;
import com.ixvitix.commander.core.configuration.CueConfiguration;
import com.ixvitix.commander.core.connection.ProjectActorSystem;
import com.ixvitix.commander.core.connection.cookie.OpenProjectCookie;
import com.ixvitix.commander.core.cue.CueSystemUtils;

import java.awt.event.ActionEvent;

import javax.swing.Action;
import javax.swing.SwingUtilities;

import org.openide.awt.ActionID;
import org.openide.awt.ActionReference;
import org.openide.awt.ActionRegistration;
import org.openide.util.ContextAwareAction;
import org.openide.util.ImageUtilities;
import org.openide.util.Lookup;
import org.openide.util.Utilities;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import scala.concurrent.Future;

@ActionID(category = "Cue", id = "com.ixvitix.commander.core.AddAndSelectCueStack")
@ActionRegistration(lazy = false, displayName = AddAndSelectCueStackAction.ACTION_NAME)
@ActionReference(path = "Context/PlaybackRootNode", position = 200)
public class AddAndSelectCueStackAction extends AbstractSingleRyoAction<CueStackPlayback> implements ContextAwareAction {

    private static final long serialVersionUID = 1L;

    private static final Logger log = LoggerFactory.getLogger(AddAndSelectCueStackAction.class);

    public static final String ACTION_NAME = "Add and select";

    public AddAndSelectCueStackAction() {
        this(Utilities.actionsGlobalContext());
    }

    private AddAndSelectCueStackAction(Lookup lookup) {
        super(CueStackPlayback.class, lookup);
        putValue(NAME, ACTION_NAME);
        putValue(SMALL_ICON, ImageUtilities.loadImageIcon("com/ixvitix/commander/core/icon/addCueStack.png", false));
        putValue(SHORT_DESCRIPTION, "Select selected element for playback");
    }

    @Override
    public Action createContextAwareInstance(Lookup actionContext) {
        return new AddAndSelectCueStackAction(actionContext);
    }

    @Override
    protected void doActionPerformed(ActionEvent e) {
        CueConfiguration cueConfiguration = Lookup.getDefault().lookup(CueConfiguration.class);
        // Shift is read from the triggering event, so it overrides the auto-activate setting only
        // for this invocation.
        final boolean suppressActivation = (e.getModifiers() & ActionEvent.SHIFT_MASK) != 0;
        final boolean autoActivateNewStack = cueConfiguration.isAutoActivateNewStack();
        String newCueStackName;
        if (cueConfiguration.isPromptForCueStackName()) {
            String name = CueSystemUtils.getNewCueStackName();
            // A null name means the prompt was dismissed, so no stack is requested.
            if (name == null) {
                return;
            }
            newCueStackName = name;
        } else {
            // When no prompt is configured, the request carries an empty name.
            newCueStackName = "";
        }
        // The target is captured now, so the asynchronous reply selects on the playback that was
        // targeted when the action ran.
        final CueStackPlayback targetPlayback = getTarget();
        Timeout timeout = AkkaUtils.getDefaultFutureTimeout();
        final ProjectActorSystem actorSystem = getLookup().lookup(OpenProjectCookie.class).getActorSystem();
        ActorRef cueStackListActor = actorSystem.getCueStackListActor();
        // The ask returns at once, and the timeout bounds how long the future waits for the list
        // actor's reply.
        Future<Object> addStackFuture = Patterns.ask(cueStackListActor, new AddCueStackRequest(newCueStackName), timeout);
        addStackFuture.onSuccess(new JavaPartialFunction<Object, Integer>() {

            @Override
            public Integer apply(Object t, boolean isCheck) throws Exception {
                // The body acts only when isCheck is true. It never throws noMatch and always
                // returns 0, so every reply counts as matched and the return value carries no
                // result.
                if (isCheck) {
                    if (t instanceof AddCueStackResponse) {
                        AddCueStackResponse response = (AddCueStackResponse) t;
                        final Integer newStackId = response.getCueStackId();
                        log.debug("Created new stack {}", newStackId);
                        if (autoActivateNewStack && !suppressActivation) {
                            ActorRef cueLibrary = actorSystem.getCueLibraryActor();
                            // The activation is sent without a sender, and no reply is awaited.
                            cueLibrary.tell(new ActivateCueStackMessage(newStackId), null);
                        }
                        // This callback runs on an actor dispatcher thread, so the playback
                        // selection is moved to the Swing event thread.
                        SwingUtilities.invokeLater(() -> {
                            try {
                                // Selects the new stack at major 0, minor 0.
                                targetPlayback.select(newStackId, 0, 0);
                            } catch (Exception ex) {
                                // A failed selection is reported to the user as an error
                                // notification that includes the exception message.
                                DialogUtils.notifyLater("Failed to select cue stack: " + ex.getMessage(), DialogType.ERROR);
                            }
                        });
                    } else {
                        // Any reply other than AddCueStackResponse is only logged, and nothing is
                        // selected.
                        log.error("Unexpected response object of class [{}]", t.getClass().getName());
                    }
                }
                return 0;
            }

        }, ApplicationActorSystem.getInstance().getActorSystem().dispatcher());
    }

}
