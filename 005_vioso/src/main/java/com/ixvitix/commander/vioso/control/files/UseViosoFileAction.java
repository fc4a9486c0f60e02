/*
 * Puts a server-side calibration file selected in the UI into effect by writing its absolute path
 * into the connection project's calibration path attribute. The action is created eagerly and is
 * listed in the context menu of ViosoServerFileRepNode at position 100. It is context-aware: it
 * acts on the ViosoConfigFileCookie from the global selection or from the lookup given to
 * createContextAwareInstance.
 */
package com.ixvitix.commander.vioso.control.files;

import com.ixvitix.api.model.control.ControlAttribute;
import com.ixvitix.commander.common.action.ryo.AbstractSingleRyoAction;
import com.ixvitix.commander.common.utils.DialogType;
import com.ixvitix.commander.common.utils.DialogUtils;
import com.ixvitix.commander.core.util.IconUtils;
import com.ixvitix.commander.vioso.ViosoUtils;

import java.awt.event.ActionEvent;

import javax.swing.Action;

import org.openide.awt.ActionID;
import org.openide.awt.ActionReference;
import org.openide.awt.ActionRegistration;
import org.openide.util.ContextAwareAction;
import org.openide.util.Lookup;
import org.openide.util.Utilities;

@ActionID(category = "Vioso", id = "com.ixvitix.commander.vioso.UseViosoFile")
@ActionRegistration(lazy = false, displayName = "Use")
@ActionReference(path = "Context/ViosoServerFileRepNode", position = 100)
public class UseViosoFileAction extends AbstractSingleRyoAction<ViosoConfigFileCookie> implements ContextAwareAction {

    private static final long serialVersionUID = 1L;

    public UseViosoFileAction() {
        this(Utilities.actionsGlobalContext());
    }

    private UseViosoFileAction(Lookup lookup) {
        super(ViosoConfigFileCookie.class, lookup);
        this.putValue(NAME, "Use");
        this.putValue(SMALL_ICON, IconUtils.loadIcon("com/ixvitix/commander/vioso/icon/selectViosoFile.png"));
        this.putValue(SHORT_DESCRIPTION, "Use selected camera calibration file and apply the configuration within");
    }

    @Override
    public Action createContextAwareInstance(Lookup context) {
        return new UseViosoFileAction(context);
    }

    @Override
    protected void doActionPerformed(ActionEvent e) {
        ViosoConfigFileCookie target = getTarget();
        ControlAttribute<String> vwfFilePathAttribute = ViosoUtils.extractVwfFilePathAttribute(target.getConnectionProject());
        // Without the attribute the server cannot take a calibration path, so the action reports
        // an error and changes nothing.
        if (vwfFilePathAttribute == null) {
            DialogUtils.notifyLater("Camera calibration not supported by server", DialogType.ERROR);
            return;
        }
        // The value written is the file rep's absolute path as it is; unlike the edit action, no
        // directory prefix is added.
        String filePath = target.getFileRep().getAbsolutePath();
        vwfFilePathAttribute.setValue(filePath);
    }

}
