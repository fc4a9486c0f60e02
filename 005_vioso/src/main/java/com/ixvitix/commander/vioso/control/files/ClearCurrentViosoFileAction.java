/*
 * Clears the camera calibration file path held by the open project's control attribute. The
 * no-argument constructor binds the action to the active connection's lookup, so it acts on the
 * OpenProjectCookie that connection publishes. doActionPerformed reads the attribute through
 * ViosoUtils and writes an empty string into it, or reports an error when the server exposes no
 * such attribute.
 */
package com.ixvitix.commander.vioso.control.files;

import com.ixvitix.api.model.control.ControlAttribute;
import com.ixvitix.commander.common.action.ryo.AbstractSingleRyoAction;
import com.ixvitix.commander.common.utils.DialogType;
import com.ixvitix.commander.common.utils.DialogUtils;
import com.ixvitix.commander.core.connection.ConnectionManager;
import com.ixvitix.commander.core.connection.cookie.OpenProjectCookie;
import com.ixvitix.commander.core.util.IconUtils;
import com.ixvitix.commander.vioso.ViosoUtils;

import java.awt.event.ActionEvent;

import org.openide.util.Lookup;

public class ClearCurrentViosoFileAction extends AbstractSingleRyoAction<OpenProjectCookie> {

    private static final long serialVersionUID = 1L;

    public ClearCurrentViosoFileAction() {
        this(Lookup.getDefault().lookup(ConnectionManager.class).getActiveConnectionLookup());
    }

    private ClearCurrentViosoFileAction(Lookup lookup) {
        super(OpenProjectCookie.class, lookup);
        this.putValue(NAME, "Clear");
        this.putValue(SMALL_ICON, IconUtils.loadIcon("com/ixvitix/commander/vioso/icon/clearCurrentViosoFile.png"));
        this.putValue(SHORT_DESCRIPTION, "Clear current camera calibration file selection and turn calibration mode off");
    }

    @Override
    protected void doActionPerformed(ActionEvent e) {
        OpenProjectCookie target = getTarget();

        ControlAttribute<String> vwfFilePathAttribute = ViosoUtils.extractVwfFilePathAttribute(target.getProject());
        // A null attribute is how ViosoUtils signals that the project lacks the calibration path;
        // the error is queued with notifyLater and nothing is written.
        if (vwfFilePathAttribute == null) {
            DialogUtils.notifyLater("Camera calibration not supported by server", DialogType.ERROR);
            return;
        }

        vwfFilePathAttribute.setValue("");
    }

}
