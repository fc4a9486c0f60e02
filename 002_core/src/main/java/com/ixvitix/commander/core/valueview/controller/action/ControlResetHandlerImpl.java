/*
 * Resets, under one given control, the control at each configured relative path. An empty path
 * means the control itself. All resets for that control happen within a single raised exclusion
 * flag. A path that resolves to nothing is logged and the remaining paths are still reset.
 */
package com.ixvitix.commander.core.valueview.controller.action;

import com.ixvitix.api.model.control.Control;
import com.ixvitix.api.model.control.path.ControlPath;
import com.ixvitix.api.server.synchronize.SimpleChangeExclusion;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ControlResetHandlerImpl implements ControlResetHandler
{
    private static final Logger log = LoggerFactory.getLogger(ControlResetHandlerImpl.class);

    private final List<ControlPath> paths;

    private final SimpleChangeExclusion resetExclusion;

    public ControlResetHandlerImpl(List<ControlPath> paths, SimpleChangeExclusion resetExclusion)
    {
        this.paths = paths;
        this.resetExclusion = resetExclusion;
    }

    @Override
    public void handle(Control control)
    {
        assert control != null : "Null control";

        // One exclusion window covers all paths of this control. The finally clears it even when a
        // reset throws.
        resetExclusion.setExcluded(true);
        try
        {
            for (ControlPath path : paths)
            {
                boolean pathEmpty = path.getLength() == 0;

                Control targetControl;
                if (pathEmpty)
                {
                    targetControl = control;
                }
                else
                {
                    // resolveControl may return null, handled below.
                    targetControl = control.resolveControl(path);
                }

                if (targetControl != null)
                {
                    targetControl.resetAttributes(true, false, true);
                }
                else
                {
                    log.warn("No control for given path [{}] in [{}]", path, control.getPath());
                }
            }
        }
        finally
        {
            resetExclusion.setExcluded(false);
        }
    }
}
