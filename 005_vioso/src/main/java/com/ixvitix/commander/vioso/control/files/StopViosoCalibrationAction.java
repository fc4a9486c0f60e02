/*
 * Asks the server of the active connection to stop a running calibration through the HTTP API
 * client, and reports the outcome with a later notification. It takes its target from the active
 * connection's lookup, which holds an open connection project cookie, rather than from node
 * selection.
 */
package com.ixvitix.commander.vioso.control.files;

import com.ixvitix.api.server.ServerAddress;
import com.ixvitix.api.server.vioso.ViosoHttpApi352Client;
import com.ixvitix.commander.common.action.ryo.AbstractSingleRyoAction;
import com.ixvitix.commander.common.utils.DialogType;
import com.ixvitix.commander.common.utils.DialogUtils;
import com.ixvitix.commander.core.connection.ConnectionManager;
import com.ixvitix.commander.core.connection.cookie.OpenConnectionProjectCookie;
import com.ixvitix.commander.core.util.IconUtils;

import java.awt.event.ActionEvent;

import org.openide.awt.ActionID;
import org.openide.awt.ActionRegistration;
import org.openide.util.Lookup;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * lazy = false makes the platform create this class itself, so the action's own enablement logic
 * is used.
 */
@ActionID(category = "Vioso", id = "com.ixvitix.commander.vioso.StopViosoCalibration")
@ActionRegistration(lazy = false, displayName = "Stop")
public class StopViosoCalibrationAction extends AbstractSingleRyoAction<OpenConnectionProjectCookie> {

    private static final long serialVersionUID = 1L;

    private static final Logger log = LoggerFactory.getLogger(StopViosoCalibrationAction.class);

    public StopViosoCalibrationAction() {
        // The ConnectionManager comes from the default lookup. Its active-connection lookup means
        // the target follows whichever connection is active.
        this(Lookup.getDefault().lookup(ConnectionManager.class).getActiveConnectionLookup());
    }

    private StopViosoCalibrationAction(Lookup lookup) {
        super(OpenConnectionProjectCookie.class, lookup);
        putValue(NAME, "Stop");
        putValue(SMALL_ICON, IconUtils.loadIcon("com/ixvitix/commander/vioso/icon/layerStop.png"));
        putValue(SHORT_DESCRIPTION, "Stop VIOSO calibration on the server");
    }

    @Override
    protected void doActionPerformed(ActionEvent e) {
        // A new client is made on each call, for the server of the current target.
        final ServerAddress serverAddress = getTarget().getConnectionProject().getServerAddress();
        final ViosoHttpApi352Client api = new ViosoHttpApi352Client(serverAddress);
        try {
            log.debug("Stopping VIOSO calibration [{}]", serverAddress);
            api.stopViosoCalibration();
            log.debug("Successfully stopped VIOSO calibration [{}]", serverAddress);
            // The success notice appears only when stopViosoCalibration returned without throwing.
            DialogUtils.notifyLater("VIOSO calibration stopped", DialogType.INFO);
        } catch (Exception ex) {
            log.error("Failed to stop VIOSO calibration", ex);
            DialogUtils.notifyLater("Failed to stop VIOSO calibration", DialogType.ERROR);
        }
    }
        
}
