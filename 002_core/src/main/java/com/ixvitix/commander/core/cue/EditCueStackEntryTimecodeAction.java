/*
 * Edits the timecodes of the selected cue stack entries through a modal panel that either sets one
 * timecode on all of them or shifts each by an adjustment. Before showing, it seeds the panel with
 * the first target's timecode, the selection count and the smallest timecode in nanoseconds,
 * passed as the negative adjustment limit. OK closes only when the panel reports no validation
 * errors. Set mode then writes the same value to every target, while adjust mode applies the
 * offset target by target and stops at the first one that throws IllegalArgumentException.
 */
package com.ixvitix.commander.core.cue;

import com.google.common.base.Joiner;
import com.ixvitix.api.timecode.Timecode;
import com.ixvitix.api.validation.SimpleValueValidationErrors;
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

@ActionID(category = "Cue", id = "com.ixvitix.commander.core.EditCueStackEntryTimecode")
@ActionRegistration(lazy = false, displayName = "Edit timecode...")
@ActionReferences({
    @ActionReference(path = "Context/CueStackEntryNode", position = 1050),
    @ActionReference(path = "Context/PlaybackCueStackEntryNode", position = 1050)
})
public class EditCueStackEntryTimecodeAction
	extends
		AbstractSetRyoAction<CueStackEntryTimecodeCookie>
	implements
		ContextAwareAction
{

	private static final long serialVersionUID = 1L;

	public EditCueStackEntryTimecodeAction()
	{
		this( Utilities.actionsGlobalContext() );
	}

	private EditCueStackEntryTimecodeAction( Lookup lookup )
	{
		super( CueStackEntryTimecodeCookie.class, lookup );
		// Adds an enablement condition tied to a Project in the same lookup.
		addEnabledModulator( new SingleObjectEnabledModulator( Project.class, lookup ) );
		putValue( Action.NAME, "Edit timecode..." );
		putValue( Action.SHORT_DESCRIPTION, "Edit cue stack entry timecode" );
	}

	@Override
	public Action createContextAwareInstance( Lookup actionContext )
	{
		return new EditCueStackEntryTimecodeAction( actionContext );
	}

	@Override
	protected void doActionPerformed( ActionEvent e )
	{
		List<CueStackEntryTimecodeCookie> targets = getTargets();
		// With nothing selected there is nothing to seed or change, so it returns without a
		// message.
		if ( targets.isEmpty() )
		{
			return;
		}
		CueStackEntryTimecodeCookie first = targets.get( 0 );
		EditCueStackEntryTimecodePanel panel = new EditCueStackEntryTimecodePanel();
		// Only the first target's timecode is shown as the starting value.
		panel.setTimecode( first.getTimecode() );
		panel.setNumberOfItems( targets.size() );
		// Starts at Long.MAX_VALUE so that the first target always replaces it; entries at 2 s and
		// 5 s pass 2,000,000,000 as the limit.
		long minTime = Long.MAX_VALUE;
		for ( CueStackEntryTimecodeCookie target : targets )
		{
			long nanoseconds = target.getTimecode().getNanoseconds();
			minTime = Math.min( nanoseconds, minTime );
		}
		panel.setNegativeAdjustmentLimit( minTime );
		DialogDescriptor descriptor = new DialogDescriptor( panel, "Enter cue timecode values", true, DialogDescriptor.OK_CANCEL_OPTION, DialogDescriptor.OK_OPTION, null );
		// Only Cancel closes directly; OK goes through the listener, so invalid input keeps the
		// dialog open.
		descriptor.setClosingOptions( new Object[]
		{
			DialogDescriptor.CANCEL_OPTION
		} );
		final Dialog dialog = DialogDisplayer.getDefault().createDialog( descriptor );
		ActionListener listener = event ->
		{
			if ( DialogDescriptor.OK_OPTION.equals( event.getSource() ) )
			{
				// Errors from the panel are joined with single spaces into one notification, and
				// the dialog stays open.
				SimpleValueValidationErrors errors = panel.getValidationErrors();
				if ( !errors.hasErrors() )
				{
					dialog.setVisible( false );
				}
				else
				{
					String message = Joiner.on( " " ).join( errors.getErrors() );
					DialogUtils.notifyLater( message, DialogType.ERROR );
				}
			}
		};
		descriptor.setButtonListener( listener );
		// Blocks until OK passes validation, or until Cancel or a window close ends the dialog.
		dialog.setVisible( true );
		dialog.dispose();
		if ( DialogDescriptor.OK_OPTION.equals( descriptor.getValue() ) )
		{
			// The mode is read once before the loop; in set mode the panel value is an absolute
			// timecode, in adjust mode an offset, and with neither mode the action throws
			// IllegalStateException.
			boolean setMode = panel.isSetMode();
			boolean adjustMode = panel.isAdjustMode();
			final Timecode timecode;
			if ( setMode )
			{
				timecode = panel.getTimecode();
			}
			else if ( adjustMode )
			{
				timecode = panel.getTimecodeAdjustment();
			}
			else
			{
				throw new IllegalStateException( "Implementation error? No mode selected." );
			}
			for ( CueStackEntryTimecodeCookie target : targets )
			{
				if ( setMode )
				{
					target.setTimecode( timecode );
				}
				else if ( adjustMode )
				{
					// A rejected adjustment shows its message and breaks the loop, so targets
					// before it keep their new timecode and the rest keep their old one.
					try
					{
						target.adjustTimecode( timecode );
					}
					catch ( IllegalArgumentException ex )
					{
						DialogUtils.notifyLater( ex.getMessage(), DialogType.ERROR );
						break;
					}
				}
				else
				{
					throw new IllegalStateException( "Implementation error? No mode selected." );
				}
			}
		}
	}

}
