package com.ixvitix.commander.core.cue;

import akka.actor.ActorRef;
import akka.japi.JavaPartialFunction;
import akka.pattern.Patterns;
import akka.util.Timeout;

import com.ixvitix.api.cue.actors.library.ActivateCueStackMessage;
import com.ixvitix.api.cue.actors.message.error.RepositoryFailureMessage;
import com.ixvitix.api.cue.actors.message.stack.AddCueStackRequest;
import com.ixvitix.api.cue.actors.message.stack.AddCueStackResponse;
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
 * Creates a new cue stack on the open project and may activate it. Enabled only while the active
 * connection offers an OpenProjectCookie.
 */
@ActionID(category = "Cue", id = "com.ixvitix.commander.core.AddCueStack")
@ActionRegistration(lazy = false, displayName = "#AddCueStackActionName")
@ActionReferences({
    @ActionReference(path = "CustomToolbars/CueControl.Front", position = 200),
    @ActionReference(path = "Context/CueStackListNode", position = 100)
})
public class AddCueStackAction extends AbstractSingleRyoAction<OpenProjectCookie> implements Presenter.Toolbar
{
    private static final long serialVersionUID = 1L;
    private static final Logger log = LoggerFactory.getLogger(AddCueStackAction.class);
    
    /**
     * Construct a new create cue stack action in the global context.
     */
    public AddCueStackAction()
    {
        // Binds to the active connection's lookup, so the action does not depend on the current
        // selection.
        this(Lookup.getDefault().lookup(ConnectionManager.class).getActiveConnectionLookup());
    }
    
    /*
     * Private constructor to create a new action for an operational context.
     */
    private AddCueStackAction(Lookup lookup)
    {
        super(OpenProjectCookie.class, lookup);
        
        putValue(Action.NAME, Bundle.AddCueStackActionName());
        putValue(Action.SMALL_ICON, ImageUtilities.loadImageIcon("com/ixvitix/commander/core/icon/addCueStack.png", false));
        putValue(Action.SHORT_DESCRIPTION, Bundle.AddCueStackActionToolTip());
    }
    
    /*
     * (non-Javadoc)
     * @see com.ixvitix.commander.common.action.ryo.AbstractSingleRyoAction#doActionPerformed(java.awt.event.ActionEvent)
     */
    @Override
    protected void doActionPerformed(final ActionEvent e)
    {
        final CueConfiguration cueConfiguration = Lookup.getDefault().lookup(CueConfiguration.class);
        //If the action is performed with a shift modifier enabled then suppress auto-activation
        final boolean suppressActivation = (e.getModifiers() & ActionEvent.SHIFT_MASK) != 0;
        
        //Get a copy of the current auto-activate configuration property here to be used in a callback
        final boolean autoActivateNewStack = cueConfiguration.isAutoActivateNewStack();
        
        // An empty name is sent when prompting is off; naming is left to the cue stack list actor.
        String newCueStackName = "";
        if(cueConfiguration.isPromptForCueStackName())
        {
            //Prompt the user for a new cue stack name, and exit if they aborted
            final String userProvidedCueStackName = CueSystemUtils.getNewCueStackName();
            // Null means the user cancelled the prompt, so no request is sent.
            if(userProvidedCueStackName == null)
            {
                return;
            }
            newCueStackName = userProvidedCueStackName;
        }

        final OpenProjectCookie controller = getTarget();
        final Timeout timeout = AkkaUtils.getDefaultFutureTimeout();
        final ActorRef actor = controller.getActorSystem().getCueStackListActor();
        // Asynchronous. Only successful replies reach the callback, so timeouts and failed futures
        // are silent.
        final Future<Object> future = Patterns.ask(actor, new AddCueStackRequest(newCueStackName), timeout);            
        // Runs on the actor dispatcher, not the Swing thread, so dialogs are shown through
        // notifyLater.
        future.onSuccess(new JavaPartialFunction<Object, Integer>() 
        {
            @Override
            public Integer apply(Object t, boolean first) throws Exception
            {
                // Acts only on the first-pass isDefinedAt probe (first is true); the application call
                // that follows must not repeat its side effects.
                if(first)
                {
                    if(t instanceof AddCueStackResponse)
                    {
                        AddCueStackResponse response = (AddCueStackResponse)t;
                        Integer newStackId = response.getCueStackId();
                        log.debug("Created new stack {}", newStackId);
                        // Uses values captured before the request; holding Shift suppresses
                        // activation even when it is enabled.
                        if(autoActivateNewStack && !suppressActivation)
                        {
                            final ActorRef library = controller.getActorSystem().getCueLibraryActor();
                            // Fire-and-forget with no sender.
                            library.tell(new ActivateCueStackMessage(newStackId), null);
                        }
                    }
                    else if(t instanceof RepositoryFailureMessage)
                    {
                        //XXX: Not sure if this will be possible, but keeping this in for now (it won't cause the case below to fail)
                        log.error("Adding a cue stack failed", t);
                        DialogUtils.notifyLater(Bundle.AddCueStackActionFailed(), DialogType.ERROR);
                    }
                    else
                    {
                        log.error("Unexpected response object of class [{}]", t.getClass().getName());
                    }
                }
                // The return value is ignored.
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
        return ActionUtils.defaultToolbarPresenter(this, Bundle.AddCueStackActionToolbarName());
    }
}
