/*
 * Extends the collection reset action: when two or more controls are selected, it asks whether to
 * reset all of them or only the leader. With nothing or one control selected, it behaves exactly
 * like the base action. Choosing leader only resets the leader's paths and then realigns the
 * binder controllers onto the leader. Choosing all runs the base join-then-reset sequence.
 */
package com.ixvitix.commander.core.valueview.controller.action;

import com.ixvitix.api.model.control.Control;
import com.ixvitix.api.model.control.path.ControlPath;
import com.ixvitix.api.server.synchronize.SimpleChangeExclusion;
import com.ixvitix.commander.core.control.CollectionControl;
import com.ixvitix.commander.core.valueview.controller.ControllerBinder;

import java.util.Collections;
import java.util.List;
import java.util.Set;

import javax.swing.JLabel;

import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;

/**
 * Collection control reset action that, when several controls are selected, asks whether to reset all of them
 * or only the leader.
 * <p>
 * {@link #initialize()} must be called before being used.
 * <p>
 * {@link #destroy()} must be called before contents is disposed.
 * <p>
 */
public class LeaderOrientedControlResetAction extends CollectionControlResetAction
{
    private static final long serialVersionUID = 1L;

    protected LeaderOrientedControlResetAction(CollectionControl collectionControl, ControlPath relativePath,
            SimpleChangeExclusion resetExclusion, ControllerBinder binder)
    {
        super(collectionControl, relativePath, resetExclusion, binder);
    }

    protected LeaderOrientedControlResetAction(CollectionControl collectionControl, List<ControlPath> relativePaths,
            SimpleChangeExclusion resetExclusion, ControllerBinder binder)
    {
        super(collectionControl, relativePaths, resetExclusion, binder);
    }

    /**
     * @return true on success
     */
    @Override
    protected boolean doReset()
    {
        CollectionControl collectionControl = getCollectionControl();

        if (collectionControl != null)
        {
            Set<Control> selectedControls = collectionControl.getSelectedControls();

            // For example, with three selected the dialog is shown. With one selected it is
            // skipped and super.doReset runs.
            if (selectedControls.size() > 1)
            {
                Boolean resetLeaderOnly = checkResetLeaderOnly();

                // Cancel or dismissing the dialog resets nothing and skips the binder step,
                // reporting failure.
                if (resetLeaderOnly == null)
                {
                    return false;
                }

                if (resetLeaderOnly.booleanValue())
                {
                    Control leaderControl = collectionControl.getLeaderControl();

                    // The leader is assumed to exist whenever a multi-selection exists, but only
                    // assertions check it.
                    assert leaderControl != null : "Null leader";

                    doResetRoots(Collections.singleton(leaderControl));
                    // Realigning runs after the leader reset, the reverse of the join-then-reset
                    // order in the base doReset.
                    doRealignOntoLeaderOnBinder();

                    return true;
                }
            }
        }

        // Reached with no collection control, with fewer than two selected, or after choosing
        // "Reset all".
        return super.doReset();
    }

    /**
     * Tri-state result: TRUE for leader only, FALSE for all, null when the dialog is cancelled or
     * closed.
     */
    protected Boolean checkResetLeaderOnly()
    {
        String allOption = "Reset all";
        String leaderOption = "Reset leader";

        NotifyDescriptor nd =
                new NotifyDescriptor(new JLabel(createCheckResetLeaderOnlyMessage()), "Choose reset target",
                        NotifyDescriptor.YES_NO_OPTION, NotifyDescriptor.QUESTION_MESSAGE, new Object[] { allOption, leaderOption, NotifyDescriptor.CANCEL_OPTION }, allOption);
        // notify returns the chosen option object. It is compared with the two option strings
        // below, and anything else counts as cancel.
        Object notified = DialogDisplayer.getDefault().notify(nd);

        // user clicked button, read response
        if (leaderOption.equals(notified))
        {
            return true;
        }
        else if (allOption.equals(notified))
        {
            return false;
        }
        else
        {
            return null;
        }
    }

    /**
     * Overridable text for the dialog label.
     */
    protected String createCheckResetLeaderOnlyMessage()
    {
        return "Do you wish to reset all selected controls, or only the leader?";
    }
}
