/*
 * A connection-node action that opens the target's SPX controller URL through
 * ExternalUrlDisplayer. The target is the SpxControllerCookie in the lookup; the no-arg instance
 * uses the active connection lookup supplied by ConnectionManager. If there is no controller, an
 * info notice is shown. A bad URL or a display failure is printed and reported in an error dialog.
 */
package com.ixvitix.commander.core.action;

import com.ixvitix.commander.common.action.ryo.AbstractSingleRyoAction;
import com.ixvitix.commander.common.utils.DialogType;
import com.ixvitix.commander.common.utils.DialogUtils;
import com.ixvitix.commander.common.webbrowser.ExternalUrlDisplayer;
import com.ixvitix.commander.core.connection.ConnectionManager;

import java.awt.event.ActionEvent;
import java.net.URL;

import javax.swing.Action;

import org.openide.awt.ActionID;
import org.openide.awt.ActionReference;
import org.openide.awt.ActionRegistration;
import org.openide.util.ContextAwareAction;
import org.openide.util.Exceptions;
import org.openide.util.Lookup;

@ActionID(category = "Server", id = "com.ixvitix.commander.core.OpenSpxController")
@ActionRegistration(lazy = false, displayName = "#OpenSpxController")
@ActionReference(path = "Context/ConnectionNode", position = 1200)
public class OpenSpxControllerAction extends AbstractSingleRyoAction<SpxControllerCookie> implements ContextAwareAction
{
  private static final long serialVersionUID = 1L;


  public OpenSpxControllerAction()
  {
    // A ConnectionManager must be registered in the default lookup, because the lookup result is
    // dereferenced directly.
    this(Lookup.getDefault().lookup(ConnectionManager.class).getActiveConnectionLookup());
  }

  private OpenSpxControllerAction(Lookup lookup)
  {
    super(SpxControllerCookie.class, lookup);
    
    putValue(NAME, Bundle.OpenSpxController());
    putValue(SHORT_DESCRIPTION, Bundle.OpenSpxControllerTooltip());
  }

  

  @Override
  public Action createContextAwareInstance(Lookup lookup)
  {
    return new OpenSpxControllerAction(lookup);
  }

  @Override
  protected void doActionPerformed(ActionEvent ae)
  {
    // Checked first so that a connection without a controller gets an informational notice instead
    // of an attempt to open a URL.
    if (!getTarget().hasSpxController())
    {
      DialogUtils.notifyLater(Bundle.NoSpxController(), DialogType.INFO);
      return;
    }
    
    try
    {
      // The URL constructor throws MalformedURLException for an unparsable string, which the broad
      // catch below handles.
      URL url = new URL(getTarget().getSpxControllerUrl());
      ExternalUrlDisplayer.getDefault().showURLExternal(url);
    }
    catch (Exception ex)
    {
      Exceptions.printStackTrace(ex);
      // notifyLater defers the dialog rather than blocking inside the action handler.
      DialogUtils.notifyLater("Implementation error! Failed to open SPX controller", DialogType.ERROR);
    }
  }

  
}
