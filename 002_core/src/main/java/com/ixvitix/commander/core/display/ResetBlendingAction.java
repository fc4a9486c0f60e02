/*
 * Reset action for display edge blending. It overrides only the per-control step, which calls
 * DisplayUtils.resetDisplayBlending, and leaves the choice of which controls reach that step to
 * BinderControlResetAction. Its tooltip names the blending reset.
 */
package com.ixvitix.commander.core.display;

import com.ixvitix.api.model.control.Control;
import com.ixvitix.api.model.control.path.ControlPath;
import com.ixvitix.api.server.synchronize.SimpleChangeExclusion;
import com.ixvitix.commander.core.valueview.controller.ActionController;
import com.ixvitix.commander.core.valueview.controller.ControllerBinder;
import com.ixvitix.commander.core.valueview.controller.action.BinderControlResetAction;

public class ResetBlendingAction extends BinderControlResetAction {

    private static final long serialVersionUID = 1L;

    public ResetBlendingAction(ActionController controller, ControllerBinder binder,
            ControlPath relativePath, SimpleChangeExclusion resetExclusion) {
        super(controller, binder, relativePath, resetExclusion);
        putValue(SHORT_DESCRIPTION, "Reset display edge blending");
    }

    @Override
    protected void doReset(Control targetControl) {
        DisplayUtils.resetDisplayBlending(targetControl);
    }

}
