/*
 * Loads a selected cue's content into the programmer and then marks that cue active. The action
 * first resolves the open project from its lookup. It then asks the cue-content access actor for
 * the actor that holds the cue's content, and asks that actor for the content model. The model is
 * copied into the programmer's model, which is cleared first unless SHIFT was held. Each actor
 * request blocks the calling thread up to the default timeout, and any failure logs and stops
 * before the programmer is touched.
 */
package com.ixvitix.commander.core.cue;

import akka.actor.ActorRef;
import akka.pattern.Patterns;
import akka.util.Timeout;

import com.ixvitix.api.cue.actors.cue.content.AccessCueContentMessage;
import com.ixvitix.api.cue.actors.cue.content.GetCueContentModelRequest;
import com.ixvitix.api.cue.actors.cue.content.GetCueContentModelResponse;
import com.ixvitix.api.cue.actors.library.ActivateCueMessage;
import com.ixvitix.api.cue.actors.util.AkkaUtils;
import com.ixvitix.api.cue.control.CueControlTree;
import com.ixvitix.commander.common.action.ryo.AbstractSingleRyoAction;
import com.ixvitix.commander.core.connection.ProjectActorSystem;
import com.ixvitix.commander.core.connection.cookie.OpenProjectCookie;
import com.ixvitix.commander.core.programmer.Programmer;
import com.ixvitix.commander.core.util.ActionUtils;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.Action;

import org.openide.awt.ActionID;
import org.openide.awt.ActionReference;
import org.openide.awt.ActionReferences;
import org.openide.awt.ActionRegistration;
import org.openide.util.ContextAwareAction;
import org.openide.util.ImageUtilities;
import org.openide.util.Lookup;
import org.openide.util.Utilities;
import org.openide.util.actions.Presenter;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import scala.concurrent.Await;
import scala.concurrent.Future;

@ActionID(category = "Cue", id = "com.ixvitix.commander.core.EditCue")
@ActionRegistration(lazy = false, displayName = "Edit")
@ActionReferences({
    @ActionReference(path = "CustomToolbars/CueControl", position = 200),
    @ActionReference(path = "Context/CueNode", position = 300),
    @ActionReference(path = "Context/PlaybackCueStackEntryNode", position = 400)
})
public class EditCueAction
	extends
		AbstractSingleRyoAction<CueIdCookie>
	implements
		ContextAwareAction,
		Presenter.Toolbar
{

	private static final long serialVersionUID = 1L;
	private static final Logger log = LoggerFactory.getLogger( EditCueAction.class );

	// Default constructor used by the registration; it binds the action to the global selection
	// context, so enablement follows whatever node is selected.
	public EditCueAction()
	{
		this( Utilities.actionsGlobalContext() );
	}

	// The superclass is given CueIdCookie as the type to look for in this lookup, and getTarget
	// later returns the match.
	private EditCueAction( Lookup lookup )
	{
		super( CueIdCookie.class, lookup );
		putValue( Action.NAME, "Edit" );
		putValue( Action.SMALL_ICON, ImageUtilities.loadImageIcon( "com/ixvitix/commander/core/icon/cueEdit.png", false ) );
		putValue( Action.SHORT_DESCRIPTION, "Edit selected cue in programmer (hold SHIFT to append)" );
	}

	// Each context menu or toolbar gets its own instance, bound to its own context instead of the
	// global selection.
	@Override
	public Action createContextAwareInstance( Lookup actionContext )
	{
		return new EditCueAction( actionContext );
	}

	@Override
	protected void doActionPerformed( ActionEvent e )
	{
		// The project cookie comes from the same lookup as the target; without it there is no
		// actor system to ask, so the action only logs a warning.
		OpenProjectCookie cookie = getLookup().lookup( OpenProjectCookie.class );
		if ( cookie == null )
		{
			log.warn( "Project not open cue recall" );
			return;
		}
		// SHIFT held while invoking means append: the cue's content is merged onto the current
		// programmer model instead of replacing it.
		boolean append = ( ( e.getModifiers() & ActionEvent.SHIFT_MASK ) != 0 );
		CueIdCookie target = getTarget();
		Integer cueId = target.getCueId();
		ProjectActorSystem actorSystem = cookie.getActorSystem();
		// One timeout value bounds both the ask and the blocking wait of each of the two requests,
		// so the calling thread can stall for about twice the default timeout.
		Timeout timeout = AkkaUtils.getDefaultFutureTimeout();
		Future<Object> future;

		ActorRef cueContentAccessActor = actorSystem.getCueContentAccessActor();
		// First round trip: the access actor replies with the ActorRef of the actor that owns this
		// cue's content, and the cast below expects that reply type.
		future = Patterns.ask( cueContentAccessActor, new AccessCueContentMessage( cueId ), timeout );
		ActorRef contentActor;
		try
		{
			// Await.result blocks until the reply arrives or the timeout elapses; a timeout, or a
			// reply of another type, lands in the catch and the action stops with nothing changed.
			contentActor = (ActorRef) Await.result( future, timeout.duration() );
		}
		catch ( Exception ex )
		{
			log.error( "Failed", ex );
			return;
		}
		// Second round trip goes to the content actor itself, which answers with the cue's control
		// tree model.
		future = Patterns.ask( contentActor, new GetCueContentModelRequest( cueId ), timeout );
		GetCueContentModelResponse response;
		try
		{
			response = (GetCueContentModelResponse) Await.result( future, timeout.duration() );
		}
		catch ( Exception ex )
		{
			log.error( "Failed", ex );
			return;
		}
		CueControlTree model = response.getModel();

		Programmer programmer = cookie.getProgrammer();
		// Clearing before copyFrom gives replace semantics; reversing the two steps would discard
		// the copied content.
		if ( !append )
		{
			programmer.getModel().clear();
		}
		programmer.getModel().copyFrom( model );

		// Activation is fire-and-forget: tell with a null sender expects no reply, and it is sent
		// only after the programmer holds the content.
		ActorRef cueLibrary = actorSystem.getCueLibraryActor();
		cueLibrary.tell( new ActivateCueMessage( cueId ), null );
	}

	// Builds the toolbar button through the shared helper for the CueControl toolbar entry.
	@Override
	public Component getToolbarPresenter()
	{
		return ActionUtils.defaultToolbarPresenter( this, "Edit" );
	}

}
