/*
 * Reset action for display angles. It overrides only the per-control step, which calls
 * DisplayUtils.resetDisplayAngle, and leaves the choice of which controls reach that step to
 * BinderControlResetAction. Its tooltip names the angle reset.
 */
package com.ixvitix.commander.core.display;

import com.ixvitix.api.model.control.Control;
import com.ixvitix.api.model.control.path.ControlPath;
import com.ixvitix.api.server.synchronize.SimpleChangeExclusion;
import com.ixvitix.commander.core.valueview.controller.ActionController;
import com.ixvitix.commander.core.valueview.controller.ControllerBinder;
import com.ixvitix.commander.core.valueview.controller.action.BinderControlResetAction;

public class ResetAngleAction extends BinderControlResetAction {

    private static final long serialVersionUID = 1L;

    public ResetAngleAction(ActionController controller, ControllerBinder binder,
            ControlPath relativePath, SimpleChangeExclusion resetExclusion) {
        super(controller, binder, relativePath, resetExclusion);
        putValue(SHORT_DESCRIPTION, "Reset display angle");
    }

    @Override
    protected void doReset(Control targetControl) {
        DisplayUtils.resetDisplayAngle(targetControl);
    }

}
