/*
 * Calls cancelTask on every CancelTaskCookie in the action's context. The public constructor uses
 * the global selection, while createContextAwareInstance binds a copy to a given lookup.
 */
package com.ixvitix.commander.core.media;

import com.ixvitix.commander.common.action.ryo.AbstractSetRyoAction;

import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.Action;

import org.openide.util.ContextAwareAction;
import org.openide.util.Lookup;
import org.openide.util.Utilities;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Action for cancelling a task, all tasks selected in the explorer tab will be cancelled.
 */
public class CancelTaskAction extends AbstractSetRyoAction<CancelTaskCookie> implements ContextAwareAction {
    private static final Logger log = LoggerFactory.getLogger(CancelTaskAction.class);
    private static final long serialVersionUID = 1L;
    
    public CancelTaskAction() {
        this(Utilities.actionsGlobalContext());
    }

    private CancelTaskAction(Lookup lookup) {
        super(CancelTaskCookie.class, lookup);
        // Name and short description come from this package's Bundle.
        putValue(NAME, Bundle.CancelTask());
        putValue(SHORT_DESCRIPTION, Bundle.CancelTaskTooltip());
    }

    @Override
    public Action createContextAwareInstance(Lookup actionContext) {
        return new CancelTaskAction(actionContext);
    }

    @Override
    protected void doActionPerformed(ActionEvent e) {
        // With no cookies the action returns at once; otherwise each target is cancelled in list
        // order, and an exception from one stops the remaining cancellations.
        List<CancelTaskCookie> targets = getTargets();
        if (targets.isEmpty()) {
            return;
        }
        
        for (CancelTaskCookie target : targets) {
            target.cancelTask();
        }
    }
}
