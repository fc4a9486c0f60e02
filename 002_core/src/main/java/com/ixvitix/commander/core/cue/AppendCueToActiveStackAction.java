/*
 * Appends the selected cues to whichever cue stack the cue library marks as active, stamped with
 * the programmer's timecode when a timecode source is set. Performing the action asks the library
 * actor for its focus, then asks the content access actor for the active stack's access actor, and
 * finally tells that actor to append the cue ids. Both asks complete as callbacks on the
 * application dispatcher, so the UI thread is not held. hasAppropriateTarget sends the same focus
 * request but blocks for the answer, and reports a usable target only when the library names an
 * active stack.
 */
package com.ixvitix.commander.core.cue;

import akka.actor.ActorRef;
import akka.japi.JavaPartialFunction;
import akka.pattern.Patterns;
import akka.util.Timeout;

import com.ixvitix.api.cue.actors.library.CueLibraryFocusMessage;
import com.ixvitix.api.cue.actors.library.CueLibraryFocusRequest;
import com.ixvitix.api.cue.actors.stack.content.AccessCueStackContentMessage;
import com.ixvitix.api.cue.actors.stack.content.AppendToCueStackMessage;
import com.ixvitix.api.cue.actors.util.AkkaUtils;
import com.ixvitix.api.timecode.Timecode;
import com.ixvitix.commander.common.action.ryo.AbstractSetRyoAction;
import com.ixvitix.commander.common.utils.DialogType;
import com.ixvitix.commander.common.utils.DialogUtils;
import com.ixvitix.commander.core.actor.ApplicationActorSystem;
import com.ixvitix.commander.core.project.Project;
import com.ixvitix.commander.core.sync.NullSyncItem;
import com.ixvitix.commander.core.sync.SyncItem;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.Action;

import org.openide.awt.ActionID;
import org.openide.awt.ActionReference;
import org.openide.awt.ActionRegistration;
import org.openide.util.ContextAwareAction;
import org.openide.util.Exceptions;
import org.openide.util.Lookup;
import org.openide.util.Utilities;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import scala.concurrent.Await;
import scala.concurrent.Future;

/**
 * Action to append a cue (by cue id) to the end of a cue stack. This action requires a
 * target context with a registered {@link CueIdCookie} 
 *
 */
@ActionID(category = "Cue", id = "com.ixvitix.commander.core.AppendCueToActiveStack")
@ActionRegistration(lazy = false, displayName = "#AppendToActiveStack")
@ActionReference(path = "Context/CueNode", position = 600)
public class AppendCueToActiveStackAction extends AbstractSetRyoAction<CueIdCookie> implements ContextAwareAction
{
    private static final long serialVersionUID = 1L;
    private static final Logger log = LoggerFactory.getLogger(AppendCueToActiveStackAction.class);
    
    /**
     * Construct a new append cue to active stack action in the global context.
     */
    public AppendCueToActiveStackAction()
    {
        this(Utilities.actionsGlobalContext());
    }
    
    /*
     * (non-Javadoc)
     * @see org.openide.util.ContextAwareAction#createContextAwareInstance(org.openide.util.Lookup)
     */
    @Override
    public Action createContextAwareInstance(Lookup lkp)
    {
        return new AppendCueToActiveStackAction(lkp);
    }
    
    /*
     * Private constructor to create a new action for an operational context.
     */
    private AppendCueToActiveStackAction(Lookup lookup)
    {
        // The set-based base class lets several selected cues, each with a CueIdCookie, be
        // appended in one go.
        super(CueIdCookie.class, lookup);
        
        putValue(Action.NAME, Bundle.AppendToActiveStack());
        putValue(Action.SHORT_DESCRIPTION, Bundle.AppendToActiveStackTooltip());
    }
    
    /*
     * (non-Javadoc)
     * @see com.ixvitix.commander.common.action.ryo.AbstractSetRyoAction#doActionPerformed(java.awt.event.ActionEvent)
     */
    @Override
    protected void doActionPerformed(ActionEvent e)
    {
        final Collection<CueIdCookie> targets = getTargets();
        if(targets.isEmpty())
        {
            // With nothing selected no actor messages are sent at all.
            return;
        }
        
        // The project comes from the action's own lookup and is used without a null check.
        final Project project = getLookup().lookup(Project.class);
        final Timeout timeout = AkkaUtils.getDefaultFutureTimeout();
        SyncItem timecodeProvider = project.getProgrammer().getTimecodeProvider();
        
        final Timecode timecode;
        // The null sync item stands for having no timecode source, and a null timecode is then
        // sent with the append. The timecode is read now, at the moment of the click, not when the
        // append message is finally sent.
        if(timecodeProvider.equals(NullSyncItem.getInstance()))
        {
            timecode = null;
        }
        else
        {
            timecode = timecodeProvider.getTimecode();
        }

        ActorRef cueLibraryActor = project.getActorSystem().getCueLibraryActor();

        // First asynchronous step: fetch the library focus, which holds the active cue stack id.
        final Future<Object> future = Patterns.ask(cueLibraryActor, CueLibraryFocusRequest.getInstance(), timeout);
        future.onSuccess(new JavaPartialFunction<Object, Integer>() 
        {
            @Override
            public Integer apply(Object t, boolean first) throws Exception
            {
                // Work runs only on the isDefinedAt probe, where first is true, so the later
                // application call does not append twice.
                if(first)
                {
                    CueLibraryFocusMessage focusMessage = (CueLibraryFocusMessage)t;
                    Integer activeCueStackId = focusMessage.getFocus().getActiveCueStackId();
                    if(activeCueStackId == null)
                    {
                        // With no active stack the user is told and the chain stops before the
                        // second ask.
                        DialogUtils.notifyLater("Cannot append, there is no active cue stack.", DialogType.INFO);
                        return 0;
                    }
                    
                    ActorRef cueStackContentAccessActor = project.getActorSystem().getCueStackContentAccessActor();
                    // Second step: the reply to this ask is taken to be the ActorRef that edits
                    // the active stack's content.
                    final Future<Object> future2 = Patterns.ask(cueStackContentAccessActor, new AccessCueStackContentMessage(activeCueStackId), timeout);
                    future2.onSuccess(new JavaPartialFunction<Object, Integer>()
                    {
                        @Override
                        public Integer apply(Object t, boolean first) throws Exception
                        {
                            if(first)
                            {
                                // Cue ids are gathered in the iteration order of the targets. For
                                // example, selected cues 4, 7 and 9 with active stack 2 produce
                                // AppendToCueStackMessage(2, [4, 7, 9], timecode).
                                final List<Integer> cueIds = new ArrayList<>(targets.size());
                                for(CueIdCookie cookie : targets)
                                {
                                    cueIds.add(cookie.getCueId());
                                }
                                ActorRef access = (ActorRef)t;
                                // It is sent with a null sender, so no reply is expected or
                                // handled.
                                access.tell(new AppendToCueStackMessage(activeCueStackId, cueIds, timecode), null);
                            }
                            return 0;
                        }
                    }, 
                    ApplicationActorSystem.getInstance().getActorSystem().dispatcher());
                }
                return 0;
            }
        }, 
        ApplicationActorSystem.getInstance().getActorSystem().dispatcher());
        
    }
    
    /*
     * (non-Javadoc)
     * @see com.ixvitix.commander.common.action.ryo.AbstractSetRyoAction#hasAppropriateTarget()
     */
    @Override
    protected boolean hasAppropriateTarget()
    {
        // The parent check runs first, so the blocking actor round trip happens only when suitable
        // cookies are selected.
        final boolean parentResult = super.hasAppropriateTarget();
        if(parentResult)
        {
            //If the super class says we have an appropriate target then check if we have an appropriate state.
            //This includes any asynchronous interactions to determine the state.
            
            final Project project = getLookup().lookup(Project.class);
            final Timeout timeout = AkkaUtils.getDefaultFutureTimeout();
    
            ActorRef cueLibraryActor = project.getActorSystem().getCueLibraryActor();
    
            Object result;
            final Future<Object> future = Patterns.ask(cueLibraryActor, CueLibraryFocusRequest.getInstance(), timeout);
            try
            {
                // This blocks the calling thread for up to the default future timeout. A timeout
                // or any other failure is printed and treated as having no target.
                result = Await.result(future, timeout.duration());
            }
            catch (Exception ex)
            {
                Exceptions.printStackTrace(ex);
                return false;
            }
            // Only a focus message is an expected reply here; any other type is raised as an
            // IllegalStateException instead of being mapped to false.
            if(result instanceof CueLibraryFocusMessage)
            {
                CueLibraryFocusMessage focusMessage = (CueLibraryFocusMessage)result;
                Integer activeCueStackId = focusMessage.getFocus().getActiveCueStackId();
                //If the active cue stack value is set then return true, otherwise false (we have no valid append target)
                return activeCueStackId != null;
            }
            else
            {
                //should actually never happen
                throw new IllegalStateException("Implementation bug! Unexpected result.");
            }
        }
        // This is reached only when the parent check failed, so it always returns false.
        return parentResult;
    }
}
