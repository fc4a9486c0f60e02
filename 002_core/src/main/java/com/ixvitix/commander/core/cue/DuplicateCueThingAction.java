/*
 * Duplicates selected cues, cue stacks or cue stack entries through their DuplicateCookie, from
 * context menus and from a toolbar button. A single target is duplicated directly on the calling
 * thread. Several targets go through duplicateOffEdt, which must be entered on the Swing event
 * thread and runs the work on a background thread behind a progress dialog. In that path, cue
 * stack entry nodes are batched into one duplicateMany call on the first such node, while every
 * other target duplicates itself individually.
 */
package com.ixvitix.commander.core.cue;

import com.ixvitix.api.cue.CueStackEntryKey;
import com.ixvitix.commander.common.action.ryo.AbstractSetRyoAction;
import com.ixvitix.commander.common.utils.GuiUtils;
import com.ixvitix.commander.core.action.duplicate.DuplicateCookie;
import com.ixvitix.commander.core.cue.actor.AbstractCueStackEntryNode;
import com.ixvitix.commander.core.util.ActionUtils;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;
import javax.swing.SwingUtilities;

import org.netbeans.api.progress.BaseProgressUtils;
import org.netbeans.api.progress.ProgressHandle;
import org.openide.ErrorManager;
import org.openide.awt.ActionID;
import org.openide.awt.ActionReference;
import org.openide.awt.ActionReferences;
import org.openide.awt.ActionRegistration;
import org.openide.util.ContextAwareAction;
import org.openide.util.ImageUtilities;
import org.openide.util.Lookup;
import org.openide.util.Utilities;
import org.openide.util.actions.Presenter;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@ActionID(category = "Cue", id = "com.ixvitix.commander.core.DuplicateCueThing")
@ActionRegistration(lazy = false, displayName = "Duplicate")
@ActionReferences({
    @ActionReference(path = "CustomToolbars/CueControl", position = 400),
    @ActionReference(path = "Context/CueNode", position = 1200, separatorBefore = 1100),
    @ActionReference(path = "Context/CueStackNode", position = 800, separatorBefore = 700),
    @ActionReference(path = "Context/CueStackEntryNode", position = 1300, separatorBefore = 1250)
})
public class DuplicateCueThingAction extends AbstractSetRyoAction<DuplicateCookie> implements ContextAwareAction, Presenter.Toolbar {

    private static final long serialVersionUID = 1L;
    private final static Logger log = LoggerFactory.getLogger(DuplicateCueThingAction.class);

    public DuplicateCueThingAction() {
        this(Utilities.actionsGlobalContext());
    }

    // Unlike the delete actions, no Project enabled modulator is added, so enablement depends only
    // on DuplicateCookie targets.
    private DuplicateCueThingAction(Lookup lookup) {
        super(DuplicateCookie.class, lookup);
        putValue(Action.NAME, "Duplicate");
        putValue(Action.SMALL_ICON, ImageUtilities.loadImageIcon("com/ixvitix/commander/core/icon/cueDuplicate.png", false));
        putValue(Action.SHORT_DESCRIPTION, "Duplicate selected cue(s), cue stack(s) or cue stack entry/entries");
    }

    @Override
    public Action createContextAwareInstance(Lookup actionContext) {
        return new DuplicateCueThingAction(actionContext);
    }

    @Override
    protected void doActionPerformed(ActionEvent e) {
        List<DuplicateCookie> targets = getTargets();
        // An empty selection returns silently without logging.
        if (targets.size() < 1) {
            return;
        }
        if (targets.size() == 1) {
            targets.get(0).duplicate(e);
        } else {
            duplicateOffEdt(e, targets);
        }
    }

    @Override
    public Component getToolbarPresenter() {
        return ActionUtils.defaultToolbarPresenter(this, "Duplicate");
    }

    // Precondition: must be called on the event dispatch thread; otherwise it throws
    // UnsupportedOperationException before any work starts. The same ActionEvent is passed to
    // every duplicate call.
    public void duplicateOffEdt(final ActionEvent e, final List<DuplicateCookie> targets) {
        if (!SwingUtilities.isEventDispatchThread()) {
            throw new UnsupportedOperationException("This method should be called on the EDT");
        }
        // The handle is shared by the background task, which starts and finishes it, and by the
        // dialog runner that displays it.
        final ProgressHandle progressHandle = ProgressHandle.createHandle("Duplicating...");
        Runnable saveTask = () -> {
            progressHandle.start();
            try {
                GuiUtils.waitForProgressDialog();
                List<CueStackEntryKey> keys = new ArrayList<CueStackEntryKey>(targets.size());
                AbstractCueStackEntryNode firstCSE = null;
                for (DuplicateCookie target : targets) {
                    // For example, targets [cueNode, entryA, entryB] duplicate cueNode at once,
                    // collect keys [A, B], then call entryA.duplicateMany(e, [A, B]).
                    if (target instanceof AbstractCueStackEntryNode) {
                        keys.add(((AbstractCueStackEntryNode) target).getCueStackEntryKey());
                        if (firstCSE == null) {
                            firstCSE = (AbstractCueStackEntryNode) target;
                        }
                    } else {
                        target.duplicate(e);
                    }
                }
                // Entry nodes are duplicated only here, in a single batched call made on the first
                // entry node met.
                if (!keys.isEmpty() && firstCSE != null) {
                    firstCSE.duplicateMany(e, keys);
                }
            } catch (Exception ex) {
                ErrorManager.getDefault().annotate(ex, "Failed to duplicate");
                log.error("Failed to duplicate", ex);
                return;
            } finally {
                // Finishing in finally ends the progress handle on both success and failure.
                progressHandle.finish();
            }
        };
        // Both delay arguments are zero, so the wait cursor and the progress dialog appear at
        // once. The false flag omits the detail label.
        BaseProgressUtils.runOffEventThreadWithProgressDialog(saveTask, "Please wait", progressHandle, false, 0, 0);
    }
}
