/*
 * Clears the schedules of the selected cue stack entries immediately, with no confirmation and no
 * actor messaging. Enablement is narrowed so the action is offered only when at least one selected
 * entry actually has a schedule.
 */
package com.ixvitix.commander.core.cue;

import com.ixvitix.commander.common.action.ryo.AbstractSetRyoAction;
import com.ixvitix.commander.common.action.ryo.SingleObjectEnabledModulator;
import com.ixvitix.commander.core.project.Project;

import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.Action;

import org.openide.awt.ActionID;
import org.openide.awt.ActionReference;
import org.openide.awt.ActionReferences;
import org.openide.awt.ActionRegistration;
import org.openide.util.ContextAwareAction;
import org.openide.util.ImageUtilities;
import org.openide.util.Lookup;
import org.openide.util.Utilities;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@ActionID(category = "Cue", id = "com.ixvitix.commander.core.DeleteCueStackEntrySchedule")
@ActionRegistration(lazy = false, displayName = "Remove schedule")
@ActionReferences({
    @ActionReference(path = "Context/CueStackEntryNode", position = 1150),
    @ActionReference(path = "Context/PlaybackCueStackEntryNode", position = 1150)
})
public class DeleteCueStackEntryScheduleAction extends AbstractSetRyoAction<CueStackEntryScheduleCookie> implements ContextAwareAction {

    private static final long serialVersionUID = 1L;

    private final static Logger log = LoggerFactory.getLogger(DeleteCueStackEntryScheduleAction.class);

    public DeleteCueStackEntryScheduleAction() {
        this(Utilities.actionsGlobalContext());
    }

    // The lookup supplies the schedule cookies and must also satisfy the Project-based enabled
    // modulator.
    private DeleteCueStackEntryScheduleAction(Lookup lookup) {
        super(CueStackEntryScheduleCookie.class, lookup);
        addEnabledModulator(new SingleObjectEnabledModulator(Project.class, lookup));
        putValue(Action.NAME, "Remove schedule");
        putValue(Action.SMALL_ICON, ImageUtilities.loadImageIcon("org/openide/resources/actions/delete.gif", false));
        putValue(Action.SHORT_DESCRIPTION, "Remove schedules from selected cue stack entries");
    }

    @Override
    public Action createContextAwareInstance(Lookup actionContext) {
        return new DeleteCueStackEntryScheduleAction(actionContext);
    }

    // Returning false disables the action. For example, with three entries selected and only one
    // scheduled, the loop finds that one and the action is enabled. With none scheduled, it stays
    // disabled.
    @Override
    protected boolean hasAppropriateTarget() {
        // Conditional enablement: enable only if at least one item selected and target has at least one schedule
        if (hasAnyTarget()) {
            for (CueStackEntryScheduleCookie target : getTargets()) {
                if (target.getSchedule() != null) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    protected void doActionPerformed(ActionEvent e) {
        List<CueStackEntryScheduleCookie> targets = getTargets();
        if (targets.isEmpty()) {
            log.warn("Action invoked on no targets - ignoring, this should not be enabled");
            return;
        }
        // Entries without a schedule are skipped, so a mixed selection clears only the entries
        // that have one.
        for (CueStackEntryScheduleCookie target : targets) {
            if (target.getSchedule() != null) {
                target.clearSchedule();
            }
        }
    }
}
