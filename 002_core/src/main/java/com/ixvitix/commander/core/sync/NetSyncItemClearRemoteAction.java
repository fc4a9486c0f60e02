/*
 * Context menu action, placed between Select remote and Refresh available remotes, that clears the
 * URL of every UrlCookie found in its lookup. The no-argument constructor uses the global action
 * context. createContextAwareInstance builds a copy tied to the lookup of the node the menu was
 * opened on.
 */
package com.ixvitix.commander.core.sync;

import com.ixvitix.commander.common.action.ryo.AbstractSetRyoAction;

import java.awt.event.ActionEvent;

import javax.swing.Action;

import org.openide.awt.ActionID;
import org.openide.awt.ActionReference;
import org.openide.awt.ActionRegistration;
import org.openide.util.ContextAwareAction;
import org.openide.util.Lookup;
import org.openide.util.Utilities;

@ActionID(category = "Sync", id = "com.ixvitix.commander.core.sync.NetSyncItemClearRemote")
@ActionRegistration(lazy = false, displayName = NetSyncItemClearRemoteAction.ACTION_NAME)
@ActionReference(path = "Context/ChangeSyncSourceNodeNetSyncItem", position = 200)
public class NetSyncItemClearRemoteAction extends AbstractSetRyoAction<UrlCookie>
        implements ContextAwareAction {

    private static final long serialVersionUID = 1L;

    public static final String ACTION_NAME = "Clear remote";

    public NetSyncItemClearRemoteAction() {
        this(Utilities.actionsGlobalContext());
    }

    private NetSyncItemClearRemoteAction(Lookup lookup) {
        super(UrlCookie.class, lookup);
        putValue(NAME, ACTION_NAME);
        putValue(SHORT_DESCRIPTION, "Clear remote for item");
    }

    @Override
    public Action createContextAwareInstance(Lookup actionContext) {
        return new NetSyncItemClearRemoteAction(actionContext);
    }

    @Override
    protected void doActionPerformed(ActionEvent e) {
        // Each target from the lookup is cleared in turn, so a multi-selection clears all of them
        // at once.
        for (UrlCookie target : getTargets()) {
            target.clearUrl();
        }
    }

}
