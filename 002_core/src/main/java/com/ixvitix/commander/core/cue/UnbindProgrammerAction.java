/*
 * Clears the cue bound to the active project's programmer. The public constructor takes the active
 * connection's lookup from ConnectionManager and passes it, with OpenProjectCookie.class, to the
 * superclass. The action then works on the cookie returned by getTarget.
 */
package com.ixvitix.commander.core.cue;

import com.ixvitix.api.cue.Cue;
import com.ixvitix.commander.common.action.ryo.AbstractSingleRyoAction;
import com.ixvitix.commander.core.connection.ConnectionManager;
import com.ixvitix.commander.core.connection.cookie.OpenProjectCookie;
import com.ixvitix.commander.core.programmer.Programmer;

import java.awt.event.ActionEvent;

import org.openide.util.ImageUtilities;
import org.openide.util.Lookup;
import org.openide.util.NbBundle;

public class UnbindProgrammerAction
  extends AbstractSingleRyoAction<OpenProjectCookie>
{
  private static final long serialVersionUID = 1L;


  public UnbindProgrammerAction()
  {
    // Requires a ConnectionManager in the default lookup; the connection lookup is fetched once,
    // when the action is built.
    this( Lookup.getDefault().lookup( ConnectionManager.class ).getActiveConnectionLookup() );
  }


  private UnbindProgrammerAction( Lookup lookup )
  {
    super( OpenProjectCookie.class, lookup );

    putValue( NAME, NbBundle.getMessage( UnbindProgrammerAction.class, "UnbindProgrammerAction.name" ) );
    putValue( SHORT_DESCRIPTION, NbBundle.getMessage( UnbindProgrammerAction.class, "UnbindProgrammerAction.toolTip" ) );
    // The icon is loaded without localization, since the second argument is false.
    putValue( SMALL_ICON,
      ImageUtilities.loadImageIcon( "com/ixvitix/commander/core/icon/programmerUnbind.png", false ) );
  }


  @Override
  protected void doActionPerformed( ActionEvent ev )
  {
    OpenProjectCookie openProjectCookie = getTarget();

    Programmer programmer = openProjectCookie.getProgrammer();

    Cue boundCue = programmer.getBoundCue();

    // setBoundCue(null) is called only when a cue is bound, so an unbound programmer is left
    // untouched.
    if( boundCue != null )
    {
      programmer.setBoundCue( null );
    }
  }
}
