/*
 * Shows one entry of a playback's cue stack as a node whose wait, fade and hold time editors paint
 * the live progress of the matching playback transition as a background fill. In a connection
 * project, the node sets up its monitoring on the event dispatch thread. It finds the transition
 * for its playback index and entry key, and subscribes through weak listeners to that transition
 * and to the manager's "transitionReplaces" events. While the shared feedback block manager holds
 * a block for this node's cue stack, progress updates are suspended, and they are replayed when
 * the block lifts. Drops onto the node select a stack or entry, move stack entries, or insert
 * cues.
 */
package com.ixvitix.commander.core.cue.playback;

import akka.actor.ActorRef;

import com.ixvitix.api.cue.CueStackAddress;
import com.ixvitix.api.cue.CueStackEntryKey;
import com.ixvitix.api.cue.immutable.ImmutableCueStackEntryData;
import com.ixvitix.api.cue.immutable.ImmutableCueStackEntrySchedule;
import com.ixvitix.api.cue.transition.PlaybackTransition;
import com.ixvitix.api.cue.transition.PlaybackTransitionKey;
import com.ixvitix.api.cue.transition.PlaybackTransitionManager;
import com.ixvitix.api.model.control.transition.TransitionChangeEvent;
import com.ixvitix.api.model.control.transition.TransitionChangeListener;
import com.ixvitix.api.model.control.transition.TransitionState;
import com.ixvitix.commander.common.utils.InstanceContentFactory;
import com.ixvitix.commander.core.component.ProgressBackgroundPropertyEditor;
import com.ixvitix.commander.core.connection.ConnectionProject;
import com.ixvitix.commander.core.cue.CueStackCookie;
import com.ixvitix.commander.core.cue.CueTransferUtils;
import com.ixvitix.commander.core.cue.InsertCueIntoStackPasteType;
import com.ixvitix.commander.core.cue.MoveCueInStackPasteType;
import com.ixvitix.commander.core.project.Project;
import com.ixvitix.commander.core.util.ActionUtils;
import com.ixvitix.commander.core.util.TransferUtils;

import java.awt.datatransfer.Transferable;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyEditor;
import java.util.List;

import javax.swing.Action;
import javax.swing.SwingUtilities;

import org.openide.awt.Actions;
import org.openide.nodes.Node;
import org.openide.util.Lookup;
import org.openide.util.WeakListeners;
import org.openide.util.datatransfer.PasteType;
import org.openide.util.lookup.InstanceContent;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PlaybackCueStackEntryNode extends AbstractPlaybackCueStackEntryNode {

    private static final Logger log = LoggerFactory.getLogger(PlaybackCueStackEntryNode.class);
    /**
     * Shared service taken from the default lookup; its current block decides whether
     * progressUpdateBlocked is set.
     */
    private final PlaybackFeedbackBlockManager blockManager;
    /**
     * Each original/progress pair caches the last editor passed to the matching wrap method and
     * the ProgressBackgroundPropertyEditor built around it. A progress field stays null until the
     * property sheet first asks for that editor, so updateTransitionState skips it until then.
     */
    private PropertyEditor originalWaitTimeEditor;
    private ProgressBackgroundPropertyEditor progressWaitTimeEditor;
    private PropertyEditor originalFadeTimeEditor;
    private ProgressBackgroundPropertyEditor progressFadeTimeEditor;
    private PropertyEditor originalHoldTimeEditor;
    private ProgressBackgroundPropertyEditor progressHoldTimeEditor;
    private PlaybackTransitionManager transitionManager;
    /**
     * Kept in a field because WeakListeners holds it only weakly; without this strong reference
     * the lambda could be collected and replacement events would stop arriving.
     */
    private PropertyChangeListener transitionManagerListener;
    private PlaybackTransitionKey transitionKey;
    /**
     * Strong reference to the listener lambda; weakTransitionListener is the weak wrapper actually
     * registered, kept so it can be removed from the transition it was bound to.
     */
    private TransitionChangeListener transitionListener;
    private TransitionChangeListener weakTransitionListener;
    private PropertyChangeListener blockManagerListener;
    private PlaybackTransition transition;
    /**
     * True while the block manager's block names this cue stack; the progress editors then keep
     * their last values.
     */
    private boolean progressUpdateBlocked;

    private PlaybackCueStackEntryNode(
            Project project,
            int playbackIndex,
            CueStackEntryKey cueStackEntryKey,
            ActorRef contentActor,
            InstanceContent instanceContent) {

        super(project, playbackIndex, cueStackEntryKey, contentActor, instanceContent);

        blockManager = Lookup.getDefault().lookup(PlaybackFeedbackBlockManager.class);
    }

    public static PlaybackCueStackEntryNode create(
            Project project,
            int playbackIndex,
            CueStackEntryKey cueStackEntryKey,
            ActorRef contentActor) {

        PlaybackCueStackEntryNode node = new PlaybackCueStackEntryNode(
                project,
                playbackIndex,
                cueStackEntryKey,
                contentActor,
                InstanceContentFactory.createEdtInstanceContent());

        // initialize runs only after the constructor has assigned blockManager, which
        // initializeTransitionMonitoring relies on.
        node.initialize();

        return node;
    }

    @Override
    protected void initialize() {

        super.initialize();

        // Monitoring runs on the event dispatch thread. Called from another thread it is deferred,
        // so until it runs transitionManager and transition stay null and the update methods
        // return without effect.
        if (SwingUtilities.isEventDispatchThread()) {
            initializeTransitionMonitoring();
        } else {
            SwingUtilities.invokeLater(() -> {
                initializeTransitionMonitoring();
            });
        }
    }

    private void initializeTransitionMonitoring() {
        Project project = getProject();
        // Only connection projects supply a transition manager; for any other project every
        // monitoring field stays null, progress is never shown, and updateTransition does nothing.
        if (project instanceof ConnectionProject) {
            transitionManager = ((ConnectionProject) project).getPlaybackTransitionManager();
            transitionManagerListener = (PropertyChangeEvent evt) -> {
                // The event's old and new values are the replaced and replacing transitions; other
                // property names are ignored.
                if ("transitionReplaces".equals(evt.getPropertyName())) {
                    onTransitionReplaced(
                            (PlaybackTransition) evt.getOldValue(),
                            (PlaybackTransition) evt.getNewValue());
                }
            };
            transitionManager.addPropertyChangeListener(WeakListeners.propertyChange(transitionManagerListener,
                    transitionManager));

            // Key pairing the playback index with this entry's key; updateTransition passes it to
            // findTransition.
            transitionKey = new PlaybackTransitionKey(
                    getPlaybackIndex(),
                    getCueStackEntryKey());

            transitionListener = (TransitionChangeEvent ev) -> {
                updateTransitionState();
            };

            blockManagerListener = (PropertyChangeEvent evt) -> {
                updateBlockState();
            };
            blockManager.addPropertyChangeListener(WeakListeners.propertyChange(blockManagerListener, blockManager));
            // Initial check picks up a block that was already set before the listener was
            // attached.
            updateBlockState();

            // Attaches to the current transition and sets the first progress values.
            updateTransition();
        }
    }

    @Override
    protected void onSelectedChanged() {

        // While blocked, the base class's node refresh is skipped; setProgressUpdateBlocked calls
        // it once the block lifts. updateTransition still runs, and the update it triggers checks
        // the flag itself.
        if (!progressUpdateBlocked) {
            updateNodeOnSelectedChanged();
        }
        updateTransition();
    }

    private void onTransitionReplaced(PlaybackTransition oldTransition, PlaybackTransition newTransition) {

        // Only the replacement of the transition this node follows matters. The listener moves
        // from the old object to a new weak wrapper bound to the new one, so the replaced
        // transition no longer drives this node.
        if (transition == oldTransition) {
            transition.removeTransitionChangeListener(weakTransitionListener);
            transition = newTransition;
            weakTransitionListener = WeakListeners.create(
                    TransitionChangeListener.class,
                    transitionListener,
                    transition);
            transition.addTransitionChangeListener(weakTransitionListener);
            updateTransitionState();
        }
    }

    private void updateBlockState() {

        setProgressUpdateBlocked(isThisCueStackBlocked());
    }

    private void setProgressUpdateBlocked(boolean progressUpdateBlocked) {

        // Acts only on a real change. Going from unblocked to blocked just freezes the editors;
        // going from blocked to unblocked replays the node refresh and progress recompute skipped
        // meanwhile.
        if (this.progressUpdateBlocked != progressUpdateBlocked) {
            boolean wasBlocked = this.progressUpdateBlocked;
            this.progressUpdateBlocked = progressUpdateBlocked;

            if (wasBlocked) {
                updateNodeOnSelectedChanged();
                updateTransitionState();
            }
        }
    }

    private boolean isThisCueStackBlocked() {

        // Matches on cue stack id only, so a block for any entry of this stack suspends every
        // entry node of the stack. For example, a block for the wait time of entry A also freezes
        // entry B's fade bar.
        PlaybackFeedbackBlock block = blockManager.getBlock();
        if (block != null
                && getCueStackId().equals(block.getCueStackEntryKey().getCueStackId())) {
            return true;
        } else {
            return false;
        }
    }

    private void updateTransition() {

        if (transitionManager != null) {

            PlaybackTransition newTransition = transitionManager.findTransition(transitionKey, false);
            // Identity comparison: the listener moves only when the manager returns a different
            // object, and it is removed from the old transition before the field is replaced.
            if (transition != newTransition) {
                if (transition != null) {
                    transition.removeTransitionChangeListener(weakTransitionListener);
                }
                transition = newTransition;
                weakTransitionListener = WeakListeners.create(
                        TransitionChangeListener.class,
                        transitionListener,
                        transition);
                transition.addTransitionChangeListener(weakTransitionListener);
            }

            // Runs even when the transition is unchanged, so a selection change alone updates the
            // "waiting and selected" fill.
            updateTransitionState();
        }
    }

    private void updateTransitionState() {

        if (transition == null) {
            return;
        }

        TransitionState state = transition.getState();

        // Progress mapping for all three bars: while progressing, the transition's own phase
        // progress; while waiting for a trigger on a selected node, 1 (full); otherwise 0. For
        // example, a waiting transition on a selected node shows full bars, and after deselection
        // the next call resets them to 0.
        boolean progressing = TransitionState.isTransitionProgressing(state);
        boolean waitingForTrigger = TransitionState.isTransitionWaiting(state);

        if (!progressUpdateBlocked && progressWaitTimeEditor != null) {
            double newProgress = progressing ? transition.getWaitProgress() : (waitingForTrigger && isSelected() ? 1
                    : 0);
            // The property change fires only when the value differs. The distinct "old" and "new"
            // values keep the event from being dropped as a no-change, so the sheet repaints the
            // cell.
            if (newProgress != progressWaitTimeEditor.getProgress()) {
                progressWaitTimeEditor.setProgress(newProgress);
                firePropertyChange(
                        "waitTime",
                        "old",
                        "new");
            }
        }
        if (!progressUpdateBlocked && progressFadeTimeEditor != null) {
            double newProgress = progressing ? transition.getFadeProgress() : (waitingForTrigger && isSelected() ? 1
                    : 0);
            if (newProgress != progressFadeTimeEditor.getProgress()) {
                progressFadeTimeEditor.setProgress(newProgress);
                firePropertyChange(
                        "fadeTime",
                        "old",
                        "new");
            }
        }
        if (!progressUpdateBlocked && progressHoldTimeEditor != null) {
            double newProgress = progressing ? transition.getHoldProgress() : (waitingForTrigger && isSelected() ? 1
                    : 0);
            if (newProgress != progressHoldTimeEditor.getProgress()) {
                progressHoldTimeEditor.setProgress(newProgress);
                firePropertyChange(
                        "holdTime",
                        "old",
                        "new");
            }
        }
    }

    @Override
    public Action[] getActions(boolean context) {
        // Context menu actions come from the "Context/PlaybackCueStackEntryNode" action folder.
        return ActionUtils.findActions("Context/PlaybackCueStackEntryNode");
    }

    @Override
    public Action getPreferredAction() {
        // Preferred action is the one registered in category "Cue" under the StackPlaybackSelect
        // id.
        return org.openide.awt.Actions.forID("Cue", "com.ixvitix.commander.core.StackPlaybackSelect");
    }

    @Override
    protected Node.Property<Double> createWaitTimeProperty() {
        Node.Property<Double> original = super.createWaitTimeProperty();
        // All three timing properties share the single PlaybackTimingInplaceEditor instance.
        original.setValue("inplaceEditor", PlaybackTimingInplaceEditor.getInstance());
        // Attaches a block naming this property and entry. Any block with this stack's id suspends
        // progress in every entry node of the stack (see isThisCueStackBlocked).
        original.setValue("feedbackBlock", new PlaybackFeedbackBlock(
                "waitTime",
                getCueStackEntryKey()));
        return original;
    }

    @Override
    protected PropertyEditor wrapWaitTimePropertyEditor(PropertyEditor original) {
        // A new wrapper is built only when a different editor instance arrives; the same instance
        // gets the cached wrapper back. A fresh wrapper is seeded with the same mapping as
        // updateTransitionState, but without the blocked check.
        if (originalWaitTimeEditor != original) {
            progressWaitTimeEditor = new ProgressBackgroundPropertyEditor(original);

            if (transition != null) {

                TransitionState state = transition.getState();

                boolean progressing = TransitionState.isTransitionProgressing(state);
                boolean waiting = TransitionState.isTransitionWaiting(state);

                double newProgress = progressing ? transition.getWaitProgress() : (waiting && isSelected() ? 1 : 0);

                progressWaitTimeEditor.setProgress(newProgress);
            }

            originalWaitTimeEditor = original;
        }
        return progressWaitTimeEditor;
    }

    @Override
    protected Node.Property<Double> createFadeTimeProperty() {
        Node.Property<Double> original = super.createFadeTimeProperty();
        original.setValue("inplaceEditor", PlaybackTimingInplaceEditor.getInstance());
        original.setValue("feedbackBlock", new PlaybackFeedbackBlock(
                "fadeTime",
                getCueStackEntryKey()));
        return original;
    }

    @Override
    protected PropertyEditor wrapFadeTimePropertyEditor(PropertyEditor original) {
        // Same caching and seeding as the wait time editor, using the fade progress.
        if (originalFadeTimeEditor != original) {
            progressFadeTimeEditor = new ProgressBackgroundPropertyEditor(original);

            if (transition != null) {

                TransitionState state = transition.getState();

                boolean progressing = TransitionState.isTransitionProgressing(state);
                boolean waiting = TransitionState.isTransitionWaiting(state);

                double newProgress = progressing ? transition.getFadeProgress() : (waiting && isSelected() ? 1 : 0);

                progressFadeTimeEditor.setProgress(newProgress);
            }

            originalFadeTimeEditor = original;
        }
        return progressFadeTimeEditor;
    }

    @Override
    protected Node.Property<Double> createHoldTimeProperty() {
        Node.Property<Double> original = super.createHoldTimeProperty();
        original.setValue("inplaceEditor", PlaybackTimingInplaceEditor.getInstance());
        original.setValue("feedbackBlock", new PlaybackFeedbackBlock(
                "holdTime",
                getCueStackEntryKey()));
        return original;
    }

    @Override
    protected PropertyEditor wrapHoldTimePropertyEditor(PropertyEditor original) {
        // Same caching and seeding as the wait time editor, using the hold progress.
        if (originalHoldTimeEditor != original) {
            progressHoldTimeEditor = new ProgressBackgroundPropertyEditor(original);

            if (transition != null) {

                TransitionState state = transition.getState();

                boolean progressing = TransitionState.isTransitionProgressing(state);
                boolean waiting = TransitionState.isTransitionWaiting(state);

                double newProgress = progressing ? transition.getHoldProgress() : (waiting && isSelected() ? 1 : 0);

                progressHoldTimeEditor.setProgress(newProgress);
            }

            originalHoldTimeEditor = original;
        }
        return progressHoldTimeEditor;
    }

    @Override
    public PasteType getDropType(Transferable t, int action, int index) {
        CueStackCookie cueStackCookie = (CueStackCookie) TransferUtils.extractLocalData(t,
                CueTransferUtils.CUE_STACK_FLAVOR);
        if (cueStackCookie != null) {
            return new SelectCueStackPasteType(
                    getProject(),
                    getPlaybackIndex(),
                    cueStackCookie.getCueStackId());
        }

        CueStackEntryKey cueStackEntryKey = (CueStackEntryKey) TransferUtils.extractLocalData(t,
                CueTransferUtils.CUE_STACK_ENTRY_KEY_FLAVOR);
        if (cueStackEntryKey != null) {
            return new SelectCueStackEntryPasteType(
                    getProject(),
                    getPlaybackIndex(),
                    cueStackEntryKey);
        } else {
            List<Integer> cueIds = CueTransferUtils.getTransferredCueIds(t);
            if (cueIds != null && !cueIds.isEmpty()) {
                // Without a drop address in the node's lookup, neither a move nor an insert can
                // place the cues.
                CueStackAddress dropAddress = this.getLookup().lookup(CueStackAddress.class);

                if (dropAddress == null) {
                    log.warn("Cannot determine drop address");
                    return null;
                }

                if (TransferUtils.isFlavourSupported(t, CueTransferUtils.CUE_STACK_ENTRY_FLAVOR)) {
                    List<CueStackEntryKey> keys = CueTransferUtils.getTransferredCueEntryKeys(t);
                    if (keys != null && !keys.isEmpty()) {

                        List<ImmutableCueStackEntryData> data = CueTransferUtils.getTransferredCueStackEntryData(t);
                        if (data != null && !data.isEmpty()) {

                            List<List<ImmutableCueStackEntrySchedule>> schedules = CueTransferUtils
                                    .getTransferredCueStackEntrySchedules(t);

                            // Dropping a single entry onto itself is refused. A multi-entry drag
                            // that includes this entry still produces a move.
                            if (keys.size() == 1 && keys.get(0).equals(getCueStackEntryKey())) {
                                return null;
                            }

                            return new MoveCueInStackPasteType(
                                    getProject(),
                                    cueIds,
                                    keys,
                                    data,
                                    schedules,
                                    getCueStackId(),
                                    dropAddress);
                        } else {
                            log.warn("Unable to get data");
                            return null;
                        }
                    } else {
                        log.warn("Unable to get keys");
                        return null;
                    }
                } else {
                    return new InsertCueIntoStackPasteType(
                            getProject(),
                            cueIds,
                            getCueStackId(),
                            dropAddress);
                }
            } else {
                return null;
            }
        }
    }
}
