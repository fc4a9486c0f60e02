/*
 * Server action that asks for yes/no confirmation and then calls resetAll on the display control
 * of the project behind the OpenProjectCookie target. Its default instance is bound to the active
 * connection's lookup, not to the global selection, so the target comes from the active connection
 * rather than from whatever nodes are selected.
 */
package com.ixvitix.commander.core.display;

import com.ixvitix.commander.common.action.ryo.AbstractSingleRyoAction;
import com.ixvitix.commander.common.utils.DialogType;
import com.ixvitix.commander.common.utils.DialogUtils;
import com.ixvitix.commander.core.connection.ConnectionManager;
import com.ixvitix.commander.core.connection.cookie.OpenProjectCookie;

import java.awt.event.ActionEvent;

import javax.swing.Action;

import org.openide.awt.ActionID;
import org.openide.awt.ActionRegistration;
import org.openide.util.ImageUtilities;
import org.openide.util.Lookup;

@ActionID(category = "Server", id = "com.ixvitix.commander.core.ResetAllDisplays")
@ActionRegistration(lazy = false, displayName = "#ResetAll")
public class ResetAllDisplaysAction extends AbstractSingleRyoAction<OpenProjectCookie> {

    private static final long serialVersionUID = 1L;

    public ResetAllDisplaysAction() {
        // A ConnectionManager must be registered in the default lookup when this runs; otherwise
        // the lookup returns null and this line throws.
        this(Lookup.getDefault().lookup(ConnectionManager.class).getActiveConnectionLookup());
    }

    private ResetAllDisplaysAction(Lookup lookup) {
        super(OpenProjectCookie.class, lookup);
        putValue(Action.NAME, Bundle.ResetAll());
        putValue(Action.SMALL_ICON, ImageUtilities.loadImageIcon("com/ixvitix/commander/core/icon/resetAll.png", false));
        putValue(Action.SHORT_DESCRIPTION, Bundle.ResetAllDisplays());
    }

    protected void doActionPerformed(ActionEvent e) {
        // Answering no leaves all displays unchanged.
        boolean yes = DialogUtils.confirmYesNo(Bundle.ConfirmResetAllDisplays(), Bundle.Confirm(), DialogType.QUESTION);
        if (yes) {
            getTarget().getProject().getDisplayControl().resetAll();
        }
    }

}
