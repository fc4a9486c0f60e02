/*
 * Edits or removes the entry macro of every selected item that exposes an
 * EditCueStackEntryMacroCookie, using the shared macro panel in its cue stack entry mode. The
 * first target's entry macro seeds the modal dialog. A not-set macro triggers the project and
 * rundown preselect, which is stored again once the dialog ends with OK or Remove. OK is validated
 * by a button listener before closing, and the chosen result is written to every target.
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
import org.openide.awt.ActionRegistration;
import org.openide.util.ContextAwareAction;
import org.openide.util.Lookup;
import org.openide.util.Utilities;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@ActionID(category = "Cue", id = "com.ixvitix.commander.core.EditCueStackEntryMacro")
@ActionRegistration(lazy = false, displayName = "#EditEntryMacroDotDotDot")
@ActionReference(path = "Context/CueStackNode", position = 500, separatorBefore = 450)
public class EditCueStackEntryMacroAction
	extends
		AbstractSetRyoAction<EditCueStackEntryMacroCookie>
	implements
		ContextAwareAction
{

	private static final long serialVersionUID = 1L;
	private static final Logger log = LoggerFactory.getLogger( EditCueStackEntryMacroAction.class );

	public EditCueStackEntryMacroAction()
	{
		this( Utilities.actionsGlobalContext() );
	}

	private EditCueStackEntryMacroAction( Lookup lookup )
	{
		super( EditCueStackEntryMacroCookie.class, lookup );
		// Adds an enablement condition tied to a Project in the same lookup, which the panel
		// constructor below needs.
		addEnabledModulator( new SingleObjectEnabledModulator( Project.class, lookup ) );
		putValue( Action.NAME, Bundle.EditEntryMacroDotDotDot() );
		putValue( Action.SHORT_DESCRIPTION, Bundle.EditCueStackEntryMacro() );
	}

	@Override
	public Action createContextAwareInstance( Lookup actionContext )
	{
		return new EditCueStackEntryMacroAction( actionContext );
	}

	@Override
	protected void doActionPerformed( ActionEvent e )
	{
		// An empty list would make get(0) fail, so the action stops here even though it should not
		// be enabled then.
		List<EditCueStackEntryMacroCookie> targets = getTargets();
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
		EditCueStackEntryMacroCookie first = targets.get( 0 );
		// getEntryMacro must not return null, since isUnknownCreator is called on it directly;
		// only the first target's value is shown, and the others will be overwritten.
		CueMacro cueMacro = first.getEntryMacro();
		// An unknown creator needs confirmation, and declining leaves all entries untouched.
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
		// Captured before the dialog, because it controls both the preselect now and the save of
		// project and rundown afterwards.
		boolean newMacro = cueMacro.equals( ImmutableCueMacro.MACRO_NOT_SET );
		EditCueOrStackMacroPanel panel = new EditCueOrStackMacroPanel( EditCueOrStackMacroPanel.Type.CUE_STACK_ENTRY_MACRO, project );
		panel.setMacro( cueMacro );
		if ( newMacro )
		{
			panel.preselectLastUsedProjectAndRundown();
		}
		// The plural title takes the count; for example, two entries pass 2.
		String title = ( targets.size() == 1
			? Bundle.EnterCueStackEntryMacroTitle()
			: Bundle.EnterCueStackEntryMacroForTitle( targets.size() ) );
		DialogDescriptor descriptor = new DialogDescriptor(
			panel,
			title,
			true,
			DialogDescriptor.OK_CANCEL_OPTION, DialogDescriptor.OK_OPTION, null );
		// Remove becomes an extra button that closes the dialog; OK is not a closing option, so
		// only the listener can close on OK.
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
		// On OK, validation errors are joined with spaces into one notification and the dialog
		// stays open; a clean panel hides the dialog, which ends the blocking call below.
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
		// Blocks until the modal dialog is hidden, after which getValue tells which button ended
		// it.
		dialog.setVisible( true );
		dialog.dispose();
		// OK uses the edited macro and Remove uses the not-set value; Cancel or a window close
		// returns without writing anything.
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
		// Every selected entry receives the same macro.
		for ( EditCueStackEntryMacroCookie cookie : targets )
		{
			cookie.setEntryMacro( cueMacro );
		}
		// Stores the project and rundown choice only for a macro that was unset before, including
		// when Remove was chosen.
		if ( newMacro )
		{
			panel.saveLastUsedProjectAndRundown();
		}
	}

}
