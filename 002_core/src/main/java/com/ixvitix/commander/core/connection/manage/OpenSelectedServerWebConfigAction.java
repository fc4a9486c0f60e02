/*
 * Context action on connection nodes that opens a server's configuration web page in an external
 * browser. The platform constructor binds it to the visibility-aware lookup of the connection top
 * component. createContextAwareInstance makes a copy bound to a given context. Both paths act on
 * the single WebServerCookie found there. If the target reports no web interface, the user gets an
 * informational notice instead.
 */
package com.ixvitix.commander.core.connection.manage;

import com.ixvitix.commander.common.action.ryo.AbstractSingleRyoAction;
import com.ixvitix.commander.common.identity.IdentityService;
import com.ixvitix.commander.common.top.TopComponentUtils;
import com.ixvitix.commander.common.utils.DialogType;
import com.ixvitix.commander.common.utils.DialogUtils;
import com.ixvitix.commander.common.webbrowser.ExternalUrlDisplayer;
import com.ixvitix.commander.core.connection.cookie.WebServerCookie;

import java.awt.event.ActionEvent;
import java.io.IOException;
import java.net.URL;

import javax.swing.Action;

import org.openide.awt.ActionID;
import org.openide.awt.ActionReference;
import org.openide.awt.ActionRegistration;
import org.openide.util.ContextAwareAction;
import org.openide.util.Exceptions;
import org.openide.util.Lookup;
import org.openide.util.NbBundle;

/**
 * Opens the selected server config website.
 */
@ActionID(category = "Server", id = "com.ixvitix.commander.core.OpenSelectedServerWebConfig")
@ActionRegistration(lazy = false, displayName = "#OpenSelectedServerWebConfigAction.name")
@ActionReference(path = "Context/ConnectionNode", position = 1100, separatorBefore = 1050)
public class OpenSelectedServerWebConfigAction extends AbstractSingleRyoAction<WebServerCookie>
		implements ContextAwareAction
{
	private static final long serialVersionUID=1L;
	
	/**
	 * Constructor used by the platform.
	 */
	public OpenSelectedServerWebConfigAction()
	{
		// The IdentityService lookup result is used directly to get the connection top component
		// id.
		this(TopComponentUtils.getVisibilityAwareLookup(Lookup.getDefault().lookup(IdentityService.class).getConnectionTcId()));
	}
	
	private OpenSelectedServerWebConfigAction(Lookup lookup)
	{
		super(WebServerCookie.class, lookup);
		putValue(NAME, NbBundle.getMessage(OpenSelectedServerWebConfigAction.class, "OpenSelectedServerWebConfigAction.name"));
		putValue(SHORT_DESCRIPTION, 
				NbBundle.getMessage(OpenSelectedServerWebConfigAction.class, "OpenSelectedServerWebConfigAction.toolTip"));
	}

	@Override
	public Action createContextAwareInstance(Lookup actionContext)
	{
		// A fresh instance is created per context, so the selection it acts on comes from
		// actionContext, not the default lookup.
		return new OpenSelectedServerWebConfigAction(actionContext);
	}

	protected void doActionPerformed(ActionEvent e)
	{
		// The notice is shown later and nothing is opened.
		if(!getTarget().hasWeb())
		{
			DialogUtils.notifyLater(
					NbBundle.getMessage(OpenSelectedServerWebConfigAction.class, "OpenSelectedServerWebConfigAction.noWeb"),
					DialogType.INFO);
			return;
		}
		String host = getTarget().getWebHost();
		try
		{
			URL url = new URL("http://" + host + "/config/");
			ExternalUrlDisplayer.getDefault().showURLExternal(url);
		}
		catch(IOException ex)
		{
			// Failures are only reported through the platform exception handler; no dialog is
			// shown to the user.
			Exceptions.printStackTrace(ex);
		}
	}
}
