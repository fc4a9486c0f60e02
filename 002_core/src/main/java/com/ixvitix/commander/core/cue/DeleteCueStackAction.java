/*
 * Deletes the selected cue stacks after an optional confirmation. Before deleting, it scans every
 * playback in the project and collects those whose selected entry belongs to a stack being
 * deleted. If any match, the user must accept an OK/Cancel prompt, and those playbacks are
 * released. Only then is one DeleteCueStacksRequest with all stack ids sent to the project's cue
 * stack list actor, with no reply awaited.
 */
package com.ixvitix.commander.core.cue;

import akka.actor.ActorRef;

import com.ixvitix.api.cue.CueStackEntryKey;
import com.ixvitix.api.cue.actors.message.stack.DeleteCueStacksRequest;
import com.ixvitix.commander.common.action.ryo.AbstractSetRyoAction;
import com.ixvitix.commander.common.action.ryo.SingleObjectEnabledModulator;
import com.ixvitix.commander.common.utils.DialogType;
import com.ixvitix.commander.common.utils.DialogUtils;
import com.ixvitix.commander.core.configuration.CueConfiguration;
import com.ixvitix.commander.core.configuration.DeletionConfirmationMode;
import com.ixvitix.commander.core.cue.playback.CueStackPlayback;
import com.ixvitix.commander.core.cue.playback.CueStackPlaybackView;
import com.ixvitix.commander.core.cue.playback.PlaybackUtils;
import com.ixvitix.commander.core.project.Project;
import com.ixvitix.commander.core.util.ContainsHelper;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;

import org.openide.awt.ActionID;
import org.openide.awt.ActionReference;
import org.openide.awt.ActionRegistration;
import org.openide.util.ContextAwareAction;
import org.openide.util.ImageUtilities;
import org.openide.util.Lookup;
import org.openide.util.Utilities;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@ActionID(category = "Cue", id = "com.ixvitix.commander.core.DeleteCueStack")
@ActionRegistration(lazy = false, displayName = "Delete")
@ActionReference(path = "Context/CueStackNode", position = 1000)
public class DeleteCueStackAction extends AbstractSetRyoAction<CueStackCookie> implements ContextAwareAction {

    private static final long serialVersionUID = 1L;

    private final static Logger log = LoggerFactory.getLogger(DeleteCueStackAction.class);

    public DeleteCueStackAction() {
        this(Utilities.actionsGlobalContext());
    }

    /**
     * The lookup supplies both the CueStackCookie targets and the Project read later in
     * doActionPerformed.
     */
    private DeleteCueStackAction(Lookup lookup) {
        super(CueStackCookie.class, lookup);
        addEnabledModulator(new SingleObjectEnabledModulator(Project.class, lookup));
        putValue(Action.NAME, "Delete");
        putValue(Action.SMALL_ICON, ImageUtilities.loadImageIcon("org/openide/resources/actions/delete.gif", false));
        putValue(Action.SHORT_DESCRIPTION, Bundle.DeleteSelectedCueStacks());
    }

    @Override
    public Action createContextAwareInstance(Lookup actionContext) {
        return new DeleteCueStackAction(actionContext);
    }

    @Override
    protected void doActionPerformed(ActionEvent e) {
        List<CueStackCookie> targets = getTargets();
        if (targets.isEmpty()) {
            log.warn("Action invoked on no targets - ignoring, this should not be enabled");
            return;
        }
        CueConfiguration cueConfiguration = Lookup.getDefault().lookup(CueConfiguration.class);
        DeletionConfirmationMode confirmationMode = cueConfiguration.getConfirmCueStackDeleteMode();
        int targetCount = targets.size();
        if (confirmationMode.isConfirmationNeeded(targetCount)) {
            // The confirmation text is chosen by count: the plural Bundle message takes the number
            // of stacks, the singular one takes none.
            String message = (targetCount > 1 ? Bundle.ReallyDeleteStacks(targetCount) : Bundle.ReallyDeleteStack());
            boolean yes = DialogUtils.confirmYesNo(message, Bundle.Confirm(), DialogType.QUESTION);
            if (!yes) {
                return;
            }
        }
        // Stack ids are kept in selection order. Each cookie adds its id, so duplicates stay in
        // the list.
        List<Integer> cueStackIds = new ArrayList<Integer>(targets.size());
        for (CueStackCookie target : targets) {
            cueStackIds.add(target.getCueStackId());
        }
        Project project = getLookup().lookup(Project.class);
        CueStackPlaybackView playbackView = project.getCueStackPlaybackView();
        int playbackCount = playbackView.getControlCount();
        // With no playback controls there is nothing to release, so the scan and the second prompt
        // are skipped.
        if (playbackCount > 0) {
            // Holds playback indices into the playback view, not stack ids.
            List<Integer> playbacksToRelease = new ArrayList<Integer>(playbackCount);
            ContainsHelper<Integer> containsHelper = ContainsHelper.create(cueStackIds);
            for (int i = 0; i < playbackCount; i++) {
                CueStackPlayback playback = playbackView.getCueStackPlayback(i);
                CueStackEntryKey selectedKey = playback.getSelectedKey();
                // A playback with no selected key is never released. For example, deleting stacks
                // [4, 7], where playback 0 shows an entry of stack 7 and playback 1 shows an entry
                // of stack 2, gives [0].
                if (selectedKey != null && containsHelper.contains(selectedKey.getCueStackId())) {
                    playbacksToRelease.add(i);
                }
            }
            if (!playbacksToRelease.isEmpty()) {
                // Cancelling here aborts the whole action. No playback is released and no stack is
                // deleted.
                boolean proceed = askIfRelease();
                if (!proceed) {
                    return;
                }
                // Releases happen before the delete request is sent.
                for (Integer playbackIndex : playbacksToRelease) {
                    PlaybackUtils.stackPlaybackRelease(project, playbackIndex);
                }
            }
        }
        ActorRef cueStackListActor = project.getActorSystem().getCueStackListActor();
        // Sent with a null sender, so no reply comes back to this action.
        cueStackListActor.tell(new DeleteCueStacksRequest(cueStackIds), null);
    }

    /**
     * Returns true only when the user confirms with OK.
     */
    private boolean askIfRelease() {
        return DialogUtils.confirmOkCancel(Bundle.DeletedStacksWillBeRemovedFromPlaybacks(), Bundle.Confirm(), DialogType.QUESTION);
    }
}
