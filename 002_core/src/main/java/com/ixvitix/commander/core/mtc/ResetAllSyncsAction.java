/*
 * Action registered under the Server category that, after a yes/no confirmation, resets the open
 * project's outgoing timecodes. It resets the sync control collection, then the MTC control's
 * attributes, then restores the netgroup timecode format in the global configuration to its
 * default. The public constructor binds the action to the active connection's lookup, and the
 * OpenProjectCookie target that supplies the project comes from that lookup.
 */
package com.ixvitix.commander.core.mtc;

import com.ixvitix.commander.common.action.ryo.AbstractSingleRyoAction;
import com.ixvitix.commander.common.utils.DialogType;
import com.ixvitix.commander.common.utils.DialogUtils;
import com.ixvitix.commander.core.configuration.Configuration;
import com.ixvitix.commander.core.connection.ConnectionManager;
import com.ixvitix.commander.core.connection.cookie.OpenProjectCookie;

import java.awt.event.ActionEvent;

import javax.swing.Action;

import org.openide.awt.ActionID;
import org.openide.awt.ActionRegistration;
import org.openide.util.ImageUtilities;
import org.openide.util.Lookup;

/**
 * Resets the timecode of all syncs.
 *
 */
@ActionID(category = "Server", id = "com.ixvitix.commander.core.ResetAllSyncs")
@ActionRegistration(lazy = false, displayName = "Reset all")
public class ResetAllSyncsAction extends AbstractSingleRyoAction<OpenProjectCookie> {

    private static final long serialVersionUID = 1L;

    /**
     * Constructs a new ResetAllSyncsAction for the currently active connection.
     */
    public ResetAllSyncsAction() {
        // The lookup is taken once, when the action is built, so the action follows the connection
        // that is active at that moment.
        this(Lookup.getDefault().lookup(ConnectionManager.class).getActiveConnectionLookup());
    }

    private ResetAllSyncsAction(Lookup lookup) {

        super(OpenProjectCookie.class, lookup);
        putValue(Action.NAME, "Reset all");
        putValue(Action.SMALL_ICON, ImageUtilities.loadImageIcon("com/ixvitix/commander/core/icon/resetAll.png", false));
        putValue(Action.SHORT_DESCRIPTION, "Reset all outgoing timecodes to default settings");
    }

    @Override
    protected void doActionPerformed(ActionEvent e) {

        boolean yes = DialogUtils.confirmYesNo("Are you sure you want to reset all settings of all outgoing timecodes?",
            "Are you sure?", DialogType.QUESTION);
        // Answering no returns before anything is reset, so controls and configuration stay
        // unchanged.
        if (!yes) {
            return;
        }

        getTarget().getProject().getSyncControl().resetAll();
        // The MTC control is reset separately because SyncControl resolves it on its own, apart
        // from its collection path, whenever the model has netgroups.
        getTarget().getProject().getSyncControl().getMtcControl().resetAttributes(true, false, true);
        // Restore default timecode format of netgroups
        Lookup.getDefault().lookup(Configuration.class).setNetgroupTimecodeFormat(Configuration.DEFAULT_NETGROUP_TIMECODE_FORMAT);
    }
}
