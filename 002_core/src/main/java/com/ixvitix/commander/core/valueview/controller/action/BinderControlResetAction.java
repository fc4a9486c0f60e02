/*
 * Swing "Reset" action that first calls joinLeader on the binder's controllers at the relative
 * path, then resets the control at that path under each of the action controller's controls. An
 * empty relative path means all binder controllers and the root controls themselves. The exclusion
 * flag is raised around each single reset. The binder step and the control step each run only when
 * their object is non-null.
 */
package com.ixvitix.commander.core.valueview.controller.action;

import com.ixvitix.api.model.control.Control;
import com.ixvitix.api.model.control.path.ControlPath;
import com.ixvitix.api.server.synchronize.SimpleChangeExclusion;
import com.ixvitix.commander.core.valueview.controller.ActionController;
import com.ixvitix.commander.core.valueview.controller.ControllerBinder;
import com.ixvitix.commander.core.valueview.controller.ValueViewController;

import java.awt.event.ActionEvent;
import java.util.List;
import java.util.Set;

import javax.swing.AbstractAction;

import org.openide.util.ImageUtilities;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Resets a relative path under the controls of an action controller, after letting the binder's controllers
 * join their leader.
 */
@Deprecated
public class BinderControlResetAction extends AbstractAction
{
    private static final long serialVersionUID = 1L;

    private static final Logger log = LoggerFactory.getLogger(BinderControlResetAction.class);

    private final ActionController controller;

    private final ControllerBinder binder;

    private final ControlPath relativePath;

    /**
     * Set to true for the duration of each reset and cleared in a finally block.
     */
    private final SimpleChangeExclusion resetExclusion;

    public BinderControlResetAction(ActionController controller, ControllerBinder binder, ControlPath relativePath,
            SimpleChangeExclusion resetExclusion)
    {
        super("Reset", ImageUtilities.loadImageIcon("com/ixvitix/commander/core/icon/reset.png", false));

        this.controller = controller;
        this.binder = binder;
        this.relativePath = relativePath;
        this.resetExclusion = resetExclusion;
    }

    protected ActionController getController()
    {
        return controller;
    }

    protected ControllerBinder getBinder()
    {
        return binder;
    }

    protected ControlPath getRelativePath()
    {
        return relativePath;
    }

    protected SimpleChangeExclusion getResetExclusion()
    {
        return resetExclusion;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        // The binder and controller are optional and null skips their step. relativePath and
        // resetExclusion are dereferenced and must not be null.
        if (binder != null)
        {
            doJoinLeaderOnBinder();
        }

        if (controller != null)
        {
            Set<Control> rootControls = controller.getControls();
            doResetControls(rootControls);
        }
    }

    protected void doJoinLeaderOnBinder()
    {
        // A zero-length path takes every registered controller instead of asking
        // getControllersUnder.
        boolean relativePathEmpty = relativePath.getLength() == 0;

        List<ValueViewController> childControllers;
        if (relativePathEmpty)
        {
            childControllers = binder.getControllers();
        }
        else
        {
            childControllers = binder.getControllersUnder(relativePath);
        }

        for (ValueViewController childController : childControllers)
        {
            childController.joinLeader();
        }
    }

    protected void doResetControls(Set<Control> rootControls)
    {
        boolean relativePathEmpty = relativePath.getLength() == 0;

        // Roots are handled one by one. A root with no control at the path is logged and skipped,
        // and the remaining roots are still reset.
        for (Control rootControl : rootControls)
        {
            Control targetControl;

            if (relativePathEmpty)
            {
                targetControl = rootControl;
            }
            else
            {
                targetControl = rootControl.resolveControl(relativePath);
            }

            if (targetControl != null)
            {
                resetExclusion.setExcluded(true);
                // The finally clears the flag even if the reset throws, so it is not left set.
                try
                {
                    doReset(targetControl);
                }
                finally
                {
                    resetExclusion.setExcluded(false);
                }
            }
            else
            {
                log.warn("No control for path [{}] in [{}]", relativePath, rootControl.getPath());
            }
        }
    }

    /**
     * Overridable hook. The reset flags are passed through unchanged.
     */
    protected void doReset(Control targetControl)
    {
        targetControl.resetAttributes(true, false, true);
    }
}
