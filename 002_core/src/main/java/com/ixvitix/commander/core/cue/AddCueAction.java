package com.ixvitix.commander.core.cue;

import akka.actor.ActorRef;
import akka.japi.JavaPartialFunction;
import akka.pattern.Patterns;
import akka.util.Timeout;

import com.ixvitix.api.cue.actors.library.ActivateCueMessage;
import com.ixvitix.api.cue.actors.message.cue.AddCueRequest;
import com.ixvitix.api.cue.actors.message.cue.AddCueResponse;
import com.ixvitix.api.cue.actors.message.error.RepositoryFailureMessage;
import com.ixvitix.api.cue.actors.util.AkkaUtils;
import com.ixvitix.commander.common.action.ryo.AbstractSingleRyoAction;
import com.ixvitix.commander.common.utils.DialogType;
import com.ixvitix.commander.common.utils.DialogUtils;
import com.ixvitix.commander.core.actor.ApplicationActorSystem;
import com.ixvitix.commander.core.configuration.CueConfiguration;
import com.ixvitix.commander.core.connection.ConnectionManager;
import com.ixvitix.commander.core.connection.cookie.OpenProjectCookie;
import com.ixvitix.commander.core.util.ActionUtils;

import java.awt.Component;
import java.awt.event.ActionEvent;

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

import scala.concurrent.Future;

/**
 * Creates a new cue on the open project and may activate it. Enabled only while the active
 * connection offers an OpenProjectCookie.
 */
@ActionID(category = "Cue", id = "com.ixvitix.commander.core.AddCue")
@ActionRegistration(lazy = false, displayName = "#AddCueActionName")
@ActionReferences({
    @ActionReference(path = "CustomToolbars/CueControl.Front", position = 100),
    @ActionReference(path = "Context/CueListNode", position = 100)
})
public class AddCueAction extends AbstractSingleRyoAction<OpenProjectCookie> implements Presenter.Toolbar
{
    private static final long serialVersionUID = 1L;
    private static final Logger log = LoggerFactory.getLogger(AddCueAction.class);
    
    /**
     * Construct a new create cue action in the global context.
     */
    public AddCueAction()
    {
        // Binds to the active connection's lookup rather than the selection, so the action works
        // with nothing selected.
        this(Lookup.getDefault().lookup(ConnectionManager.class).getActiveConnectionLookup());
    }
    
    /*
     * Private constructor to create a new action for an operational context.
     */
    private AddCueAction(Lookup lookup)
    {
        super(OpenProjectCookie.class, lookup);

        putValue(Action.NAME, Bundle.AddCueActionName());
        putValue(Action.SMALL_ICON, ImageUtilities.loadImageIcon("com/ixvitix/commander/core/icon/addCue.png", false));
        putValue(Action.SHORT_DESCRIPTION, Bundle.AddCueActionToolTip());
    }

    /*
     * (non-Javadoc)
     * @see com.ixvitix.commander.common.action.ryo.AbstractSingleRyoAction#doActionPerformed(java.awt.event.ActionEvent)
     */
    @Override
    protected void doActionPerformed(final ActionEvent e)
    {
        // CueConfiguration must be registered in the default lookup.
        final CueConfiguration cueConfiguration = Lookup.getDefault().lookup(CueConfiguration.class);
        //If the action is performed with a shift modifier enabled then suppress auto-activation
        final boolean suppressActivation = (e.getModifiers() & ActionEvent.SHIFT_MASK) != 0;
        
        //Get a copy of the current auto-activate configuration property here to be used in a callback
        final boolean autoActivateNewCue = cueConfiguration.isAutoActivateNewCue();
        
        // An empty name is sent when prompting is off; how it is named is up to the cue list
        // actor.
        String newCueName = "";
        if(cueConfiguration.isPromptForCueName())
        {
            //Prompt the user for a new cue name, and exit if they aborted
            final String userProvidedCueName = CueSystemUtils.getNewCueName();
            // Null means the user cancelled the prompt, so no request is sent.
            if(userProvidedCueName == null)
            {
                return;
            }
            newCueName = userProvidedCueName;
        }

        final OpenProjectCookie controller = getTarget();
        final Timeout timeout = AkkaUtils.getDefaultFutureTimeout();
        final ActorRef actor = controller.getActorSystem().getCueListActor();
        // Asynchronous: this method returns before the cue exists. Failures and timeouts have no
        // onSuccess callback, so they go unreported.
        final Future<Object> future = Patterns.ask(actor, new AddCueRequest(newCueName), timeout);
        // The callback runs on the actor system dispatcher, not the Swing thread, which is why
        // errors use notifyLater.
        future.onSuccess(new JavaPartialFunction<Object, Integer>()
        {
            @Override
            public Integer apply(Object t, boolean first) throws Exception
            {
                // Work is done once, on the partial function's isDefinedAt probe (first is true),
                // not on the application call that follows.
                if(first)
                {
                    if(t instanceof AddCueResponse)
                    {
                        AddCueResponse response = (AddCueResponse)t;
                        Integer newCueId = response.getCueId();
                        log.debug("Created new empty cue {}", newCueId);
                        // Both settings were captured before the ask, so a config change while
                        // waiting has no effect. Shift-click skips activation.
                        if(autoActivateNewCue && !suppressActivation)
                        {
                            final ActorRef library = controller.getActorSystem().getCueLibraryActor();
                            // Fire-and-forget with no sender; no reply is expected.
                            library.tell(new ActivateCueMessage(newCueId), null);
                        }
                    }
                    else if(t instanceof RepositoryFailureMessage)
                    {
                        //XXX: Not sure if this will be possible, but keeping this in for now (it won't cause the case below to fail)
                        log.error("Adding a cue failed", t);
                        DialogUtils.notifyLater(Bundle.AddCueActionFailed(), DialogType.ERROR);
                    }
                    else
                    {
                        log.error("Unexpected response object of class [{}]", t.getClass().getName());
                    }
                }
                // The return value is unused; apply must still return an Integer.
                return 0;
            }
        },
        ApplicationActorSystem.getInstance().getActorSystem().dispatcher());
    }
    
    /*
     * (non-Javadoc)
     * @see org.openide.util.actions.Presenter.Toolbar#getToolbarPresenter()
     */
    @Override
    public Component getToolbarPresenter()
    {
        return ActionUtils.defaultToolbarPresenter(this, Bundle.AddCueActionToolbarName());
    }
}
