/*
 * Swing action labelled "Reset" that runs the reset logic of LeaderOrientedControlResetAction over
 * the given relative paths. When doReset reports that a reset happened, it also sets the netgroup
 * timecode format in Configuration back to its default.
 */
package com.ixvitix.commander.core.mtc;

import com.ixvitix.api.model.control.path.ControlPath;
import com.ixvitix.api.server.synchronize.SimpleChangeExclusion;
import com.ixvitix.commander.core.configuration.Configuration;
import com.ixvitix.commander.core.control.CollectionControl;
import com.ixvitix.commander.core.valueview.controller.action.LeaderOrientedControlResetAction;

import java.awt.event.ActionEvent;
import java.util.List;

import org.openide.util.Lookup;

/**
 * An action which resets the outgoing timecode of the leader control and optionally of all netgroup controls, restoring the
 * default netgroup timecode format when a reset was done.
 * 
 * 
 */
public class TimecodeOutResetAction extends LeaderOrientedControlResetAction {
    private static final long serialVersionUID = 1L;

    protected TimecodeOutResetAction(CollectionControl collectionControl, List<ControlPath> relativePaths,
            SimpleChangeExclusion resetExclusion) {
        super(collectionControl, relativePaths, resetExclusion, null);

        putValue(NAME, "Reset");
        putValue(SHORT_DESCRIPTION, "Reset outgoing timecodes");
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // The default format is restored only after a reported reset, so the netgroup format stays
        // unchanged when doReset returns false.
        boolean reset = doReset();
        if (reset) {
            Configuration cfg = Lookup.getDefault().lookup(Configuration.class);
            cfg.setNetgroupTimecodeFormat(Configuration.DEFAULT_NETGROUP_TIMECODE_FORMAT);
        }
    }

    @Override
    protected String createCheckResetLeaderOnlyMessage() {
        // Question text for choosing between resetting every out and only the leader, worded for
        // outgoing timecodes.
        return "Do you wish to reset timecode of all outs, or only of the leader?";
    }

}
