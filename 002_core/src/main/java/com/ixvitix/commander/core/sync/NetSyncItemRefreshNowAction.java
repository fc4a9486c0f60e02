/*
 * Context menu action that asks the server to refresh the list of available remote providers. It
 * takes the ConnectionProjectCookie targets from its lookup, uses only the first one, and calls
 * refresh on the provider locate manager of that project's connection. As with the other net item
 * actions, createContextAwareInstance rebinds the action to the menu's lookup.
 */
package com.ixvitix.commander.core.sync;

import com.ixvitix.commander.common.action.ryo.AbstractSetRyoAction;
import com.ixvitix.commander.core.connection.ConnectionProject;

import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.Action;

import org.openide.awt.ActionID;
import org.openide.awt.ActionReference;
import org.openide.awt.ActionRegistration;
import org.openide.util.ContextAwareAction;
import org.openide.util.Lookup;
import org.openide.util.Utilities;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@ActionID(category = "Sync", id = "com.ixvitix.commander.core.sync.NetSyncItemRefreshNow")
@ActionRegistration(lazy = false, displayName = NetSyncItemRefreshNowAction.ACTION_NAME)
@ActionReference(path = "Context/ChangeSyncSourceNodeNetSyncItem", position = 300)
public class NetSyncItemRefreshNowAction extends AbstractSetRyoAction<ConnectionProjectCookie> implements
  ContextAwareAction {
  private final static Logger log = LoggerFactory
    .getLogger(NetSyncItemRefreshNowAction.class);

  private static final long serialVersionUID = 1L;

  public static final String ACTION_NAME = "Refresh available remotes";

  public NetSyncItemRefreshNowAction() {
    this(Utilities.actionsGlobalContext());
  }

  private NetSyncItemRefreshNowAction(Lookup lookup) {
    super(ConnectionProjectCookie.class, lookup);
    putValue(NAME, ACTION_NAME);
    putValue(SHORT_DESCRIPTION, "Request refresh from the server ");
  }

  @Override
  public Action createContextAwareInstance(Lookup actionContext) {
    return new NetSyncItemRefreshNowAction(actionContext);
  }

  @Override
  protected void doActionPerformed(ActionEvent e) {
    List<ConnectionProjectCookie> targets = getTargets();
    // With nothing selected there is no project to refresh, so the action does nothing.
    if (targets.isEmpty()) {
      return;
    }
    // Only the first target is used, since refresh is called on the connection's manager rather
    // than on a single item.
    ConnectionProjectCookie target = targets.get(0);
    ConnectionProject connectionProject = target.getConnectionProject();
    // A target without a project is logged and skipped rather than failing.
    if (connectionProject == null) {
      log.warn("Target failed to provide connection project. Unable to refresh");
      return;
    }
    connectionProject.getConnection().getProviderLocateManager().refresh();
  }
}
