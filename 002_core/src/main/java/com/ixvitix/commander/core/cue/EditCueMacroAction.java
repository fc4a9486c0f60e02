/*
 * Edits or removes the cue macro of every selected item that exposes an EditCueMacroCookie,
 * through one modal dialog, and writes the result to all of them. The dialog is seeded from the
 * first target's macro only. If that macro is the not-set value, the panel preselects the last
 * used project and rundown, and stores them again after the dialog ends with a change. OK closes
 * the dialog only when the panel reports no validation errors, while Cancel and Remove close it at
 * once.
 */
package com.ixvitix.commander.core.cue;

import com.google.common.base.Joiner;
import com.ixvitix.api.cue.CueMacro;
import com.ixvitix.api.cue.immutable.ImmutableCueMacro;
import com.ixvitix.commander.common.action.ryo.AbstractSetRyoAction;
import com.ixvitix.commander.common.action.ryo.SingleObjectEnabledModulator;
import com.ixvitix.commander.common.utils.DialogType;
import com.ixvitix.commander.common.utils.DialogUtils;
import com.ixvitix.commander.core.project.Project;

import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.Action;

import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.awt.ActionID;
import org.openide.awt.ActionReference;
import org.openide.awt.ActionReferences;
import org.openide.awt.ActionRegistration;
import org.openide.util.ContextAwareAction;
import org.openide.util.Lookup;
import org.openide.util.Utilities;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@ActionID(category = "Cue", id = "com.ixvitix.commander.core.EditCueMacro")
@ActionRegistration(lazy = false, displayName = "#EditMacroDotDotDot")
@ActionReferences({
    @ActionReference(path = "Context/CueNode", position = 1000),
    @ActionReference(path = "Context/CueStackEntryNode", position = 1200),
    @ActionReference(path = "Context/PlaybackCueStackEntryNode", position = 1200)
})
public class EditCueMacroAction
	extends
		AbstractSetRyoAction<EditCueMacroCookie>
	implements
		ContextAwareAction
{

	private static final long serialVersionUID = 1L;
	private static final Logger log = LoggerFactory.getLogger( EditCueMacroAction.class );

	public EditCueMacroAction()
	{
		this( Utilities.actionsGlobalContext() );
	}

	private EditCueMacroAction( Lookup lookup )
	{
		super( EditCueMacroCookie.class, lookup );
		// Adds an enablement condition tied to a Project in the same lookup, which
		// doActionPerformed reads later.
		addEnabledModulator( new SingleObjectEnabledModulator( Project.class, lookup ) );
		putValue( Action.NAME, Bundle.EditMacroDotDotDot() );
		putValue( Action.SHORT_DESCRIPTION, Bundle.EditCueMacro() );
	}

	@Override
	public Action createContextAwareInstance( Lookup actionContext )
	{
		return new EditCueMacroAction( actionContext );
	}

	@Override
	protected void doActionPerformed( ActionEvent e )
	{
		// Empty targets should not occur while the action is enabled, but this guard keeps get(0)
		// below from failing.
		List<EditCueMacroCookie> targets = getTargets();
		if ( targets.isEmpty() )
		{
			log.warn( "Action invoked on no targets - ignoring, this should not be enabled" );
			return;
		}
		Project project = getLookup().lookup( Project.class );
		if ( project == null )
		{
			log.warn( "Unable to acquire project" );
			return;
		}
		// Only the first target's macro seeds the dialog; with several targets holding different
		// macros, the other values are not shown but will be overwritten by the result.
		EditCueMacroCookie first = targets.get( 0 );
		CueMacro cueMacro = first.getMacro();
		assert cueMacro != null;
		// A macro with an unknown creator needs an explicit yes before editing, and a no leaves
		// every target unchanged.
		if ( cueMacro.isUnknownCreator() )
		{
			boolean confirmYesNo = DialogUtils.confirmYesNo(
				Bundle.UnknownCreatorText(),
				Bundle.UnknownCreatorTitle(),
				DialogType.WARNING );
			if ( !confirmYesNo )
			{
				return;
			}
		}
		// Recorded before editing, since the chosen macro replaces it later; it decides both the
		// preselect here and the save of project and rundown at the end.
		boolean newMacro = cueMacro.equals( ImmutableCueMacro.MACRO_NOT_SET );
		EditCueOrStackMacroPanel panel = new EditCueOrStackMacroPanel( EditCueOrStackMacroPanel.Type.CUE_MACRO, project );
		panel.setMacro( cueMacro );
		if ( newMacro )
		{
			panel.preselectLastUsedProjectAndRundown();
		}
		// The title depends on selection size; for example, three targets pass 3 to the plural
		// form.
		String title = ( targets.size() == 1
			? Bundle.EnterCueMacroTitle()
			: Bundle.EnterCueMacroForTitle( targets.size() ) );
		DialogDescriptor descriptor = new DialogDescriptor(
			panel,
			title,
			true,
			DialogDescriptor.OK_CANCEL_OPTION, DialogDescriptor.OK_OPTION, null );
		// Remove is added as an extra button and listed as a closing option, while OK is left out
		// of the closing options so that the listener below decides whether it closes.
		String removeMacro = Bundle.RemoveMacro();
		Object[] newOptions =
		{
			removeMacro
		};
		descriptor.setAdditionalOptions( newOptions );
		descriptor.setClosingOptions( new Object[]
		{
			DialogDescriptor.CANCEL_OPTION,
			removeMacro
		} );
		final Dialog dialog = DialogDisplayer.getDefault().createDialog( descriptor );
		// Handles button presses: on OK with errors, the messages are joined with single spaces
		// into one notification and the dialog stays open for correction.
		ActionListener listener = event ->
		{
			if ( DialogDescriptor.OK_OPTION.equals( event.getSource() ) )
			{
				List<String> errors = panel.getValidationErrors();
				if ( errors.isEmpty() )
				{
					dialog.setVisible( false );
				}
				else
				{
					String message = Joiner.on( " " ).join( errors );
					DialogUtils.notifyLater( message, DialogType.ERROR );
				}
			}
		};
		descriptor.setButtonListener( listener );
		// The descriptor is modal, so setVisible blocks here; when it returns, the pressed button
		// is read from descriptor.getValue().
		dialog.setVisible( true );
		dialog.dispose();
		// OK takes the panel's macro, and Remove sets the not-set value; anything else, such as
		// Cancel or closing the window, changes nothing.
		if ( DialogDescriptor.OK_OPTION.equals( descriptor.getValue() ) )
		{
			cueMacro = panel.getMacro();
		}
		else if ( removeMacro.equals( descriptor.getValue() ) )
		{
			cueMacro = ImmutableCueMacro.MACRO_NOT_SET;
		}
		else
		{
			return;
		}
		// The same macro instance is written to every target.
		for ( EditCueMacroCookie cookie : targets )
		{
			cookie.setMacro( cueMacro );
		}
		// Only when the macro was unset before the edit is the panel's project and rundown choice
		// stored; this also runs when Remove was chosen.
		if ( newMacro )
		{
			panel.saveLastUsedProjectAndRundown();
		}
	}

}
