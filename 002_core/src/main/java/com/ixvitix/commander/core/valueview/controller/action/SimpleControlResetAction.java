/*
 * Swing "Reset" action that resolves one fixed path in a ControlTree and resets that control while
 * the exclusion flag is raised. A null tree or a path that resolves to nothing does nothing when
 * the action fires.
 */
package com.ixvitix.commander.core.valueview.controller.action;

import com.ixvitix.api.model.control.Control;
import com.ixvitix.api.model.control.ControlTree;
import com.ixvitix.api.model.control.path.ControlPath;
import com.ixvitix.api.server.synchronize.SimpleChangeExclusion;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import org.openide.util.ImageUtilities;

public class SimpleControlResetAction extends AbstractAction
{
    private static final long serialVersionUID = 1L;

    private final ControlTree controlModel;

    private final ControlPath path;

    private final SimpleChangeExclusion resetExclusion;

    public SimpleControlResetAction(ControlTree controlModel, ControlPath path, SimpleChangeExclusion resetExclusion)
    {
        super("Reset", ImageUtilities.loadImageIcon("com/ixvitix/commander/core/icon/reset.png", false));

        this.controlModel = controlModel;
        this.path = path;
        this.resetExclusion = resetExclusion;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        // A null tree makes the action a no-op. path and resetExclusion must be non-null once a
        // tree is given.
        if (controlModel != null)
        {
            Control control = controlModel.resolveControl(path);
            // Returns silently, without the logging the other reset actions do.
            if (control == null)
            {
                return;
            }

            // The finally clears the flag even if the reset throws.
            resetExclusion.setExcluded(true);
            try
            {
                doReset(control);
            }
            finally
            {
                resetExclusion.setExcluded(false);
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
