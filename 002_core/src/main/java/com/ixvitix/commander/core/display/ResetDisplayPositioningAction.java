/*
 * Resets the positioning of the displays bound to an action controller, first dissolving any
 * display groups that contain them once the user confirms. actionPerformed collects the
 * controller's controls and asks the DisplayGroupingControl which groups hold them. If any do, it
 * confirms, then removes those groups. It then joins the binder's leader when a binder exists and
 * resets each control through doReset. After groups were removed, the same controls are selected
 * again in the display control.
 */
package com.ixvitix.commander.core.display;

import com.ixvitix.api.model.control.Control;
import com.ixvitix.api.model.control.ControlUtils;
import com.ixvitix.api.model.control.path.ControlPath;
import com.ixvitix.api.server.synchronize.SimpleChangeExclusion;
import com.ixvitix.commander.common.utils.DialogType;
import com.ixvitix.commander.common.utils.DialogUtils;
import com.ixvitix.commander.core.valueview.controller.ActionController;
import com.ixvitix.commander.core.valueview.controller.ControllerBinder;
import com.ixvitix.commander.core.valueview.controller.action.BinderControlResetAction;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.swing.SwingUtilities;

public class ResetDisplayPositioningAction extends BinderControlResetAction
{
    private static final long serialVersionUID = 1L;
    
    private final DisplayControl displayControl;
    
    public ResetDisplayPositioningAction (
        final DisplayControl displayControl,
        final ActionController controller,
        final ControllerBinder binder,
        final ControlPath relativePath,
        final SimpleChangeExclusion resetExclusion)
    {
        super (
            controller,
            binder,
            relativePath,
            resetExclusion);
        
        this.displayControl = displayControl;
        this.putValue (SHORT_DESCRIPTION, "Reset display positioning (note: will not affect enabled/disabled status)");
    }

    @Override
    public void actionPerformed (ActionEvent e)
    {
        ActionController controller = getController ();
        if (controller != null)
        {
            DisplayGroupingControl dgControl = displayControl.getDisplayGroupingControl ();
            
            // The LinkedHashSet drops repeated controls but keeps the controller's order. Each
            // control is then looked up, reset and reselected once.
            Set<Control> rootControls = new LinkedHashSet<> (controller.getControls ());
            
            List<Integer> groupsInTheWay = new ArrayList<> ();
            for (Control rootControl : rootControls)
            {
                int displayIndex = ControlUtils.getItemIndex (rootControl);
                
                DisplayGroup group = dgControl.getGroupContainingDisplay (displayIndex);
                if (group != null)
                {
                    // Two controls in the same group add that group's index twice, so removeGroup
                    // is called once per control found in it.
                    groupsInTheWay.add (group.getGroupIndex ());
                }
            }
            
            boolean groupsRemoved = false;
            
            if (! groupsInTheWay.isEmpty ())
            {
                boolean yes = DialogUtils.confirmYesNo (Bundle.ConfirmResetDisplayPositioning (), Bundle.Confirm (), DialogType.QUESTION);
                // Declining aborts the whole action: no group is removed and no control is reset.
                if (! yes)
                    return;
                
                for (Integer groupInTheWay : groupsInTheWay)
                {
                    dgControl.removeGroup (groupInTheWay);
                }
                groupsRemoved = true;
            }
            
            ControllerBinder binder = getBinder ();
            if (binder != null)
                doJoinLeaderOnBinder ();
            
            doResetControls (rootControls);
            
            if (groupsRemoved)
            {
                // The selection is queued on the Swing event thread instead of being made inside
                // this handler. It runs only when groups were removed.
                SwingUtilities.invokeLater (() -> displayControl.selectControls (rootControls));
            }
        }
    }

    @Override
    protected void doReset (Control targetControl)
    {
        // PRESERVE leaves each display's enabled flag unchanged, as the tooltip promises.
        DisplayUtils.resetDisplayPositioning (targetControl, DisplayUtils.EnableTransformation.PRESERVE);
    }

}
