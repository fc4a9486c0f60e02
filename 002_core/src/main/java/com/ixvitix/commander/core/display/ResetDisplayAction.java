/*
 * Full display reset that first deals with display groups. If any target display belongs to a
 * group, the user must confirm, and on yes those groups are removed before anything is reset. The
 * action then joins the leader on the binder when there is one, resets the controls, and reselects
 * them later if groups were removed. Each control is reset through
 * DisplayUtils.resetDisplayControl with EnableTransformation.PRESERVE.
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


public class ResetDisplayAction extends BinderControlResetAction {

    private static final long serialVersionUID = 1L;
    private final DisplayControl displayControl;

    public ResetDisplayAction(DisplayControl displayControl, ActionController controller, ControllerBinder binder,
            ControlPath relativePath, SimpleChangeExclusion resetExclusion) {
        super(controller, binder, relativePath, resetExclusion);
        this.displayControl = displayControl;
        putValue(SHORT_DESCRIPTION, Bundle.ResetDisplayDescription());
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        final ActionController localController = getController();
        // Without a controller there is nothing to reset, and the action does nothing.
        if (localController != null) {
            final DisplayGroupingControl dgControl = displayControl.getDisplayGroupingControl();
            // The LinkedHashSet drops repeated controls but keeps the controller's order; the same
            // set is later passed for reselection.
            final Set<Control> rootControls = new LinkedHashSet<>(localController.getControls());
            List<Integer> groupsInTheWay = new ArrayList<>();
            for (Control rootControl : rootControls) {
                // Each control's item index is used as the display index when looking up its
                // group.
                int displayIndex = ControlUtils.getItemIndex(rootControl);
                DisplayGroup group = dgControl.getGroupContainingDisplay(displayIndex);
                if (group != null) {
                    groupsInTheWay.add(group.getGroupIndex());
                }
            }
            boolean groupsRemoved = false;
            if (!groupsInTheWay.isEmpty()) {
                boolean yes = DialogUtils.confirmYesNo(Bundle.ConfirmGroupDisband(),
                        Bundle.Confirm(), DialogType.QUESTION);
                // Answering no stops the whole action, so no group is removed and no display is
                // reset.
                if (!yes) {
                    return;
                }
                // Groups are removed before the reset, so the reset works on displays that are no
                // longer grouped.
                for (Integer groupInTheWay : groupsInTheWay) {
                    dgControl.removeGroup(groupInTheWay);
                }
                groupsRemoved = true;
            }
            final ControllerBinder localBinder = getBinder();
            if (localBinder != null) {
                doJoinLeaderOnBinder();
            }
            doResetControls(rootControls);
            if (groupsRemoved) {
                // reselect the reset displays once the group removal has settled
                SwingUtilities.invokeLater(() -> displayControl.selectControls(rootControls));
            }
        }
    }

    @Override
    protected void doReset(Control targetControl) {
        DisplayUtils.resetDisplayControl(targetControl, DisplayUtils.EnableTransformation.PRESERVE);
    }

}
