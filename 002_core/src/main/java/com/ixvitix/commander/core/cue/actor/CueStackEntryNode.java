/*
 * Leaf node for one entry of a cue stack, built only through create. It copies itself to the
 * clipboard as a snapshot of key, entry data and schedules, and accepts drops of cues: transferred
 * stack entries become a move paste, other cue transfers an insert paste at this entry's address.
 * It refreshes its display name when the entry configuration proxy reports a change, takes its
 * context actions from a folder path, and can select its entry for stack playback.
 */
package com.ixvitix.commander.core.cue.actor;

import akka.actor.ActorRef;

import com.ixvitix.api.cue.CueStackAddress;
import com.ixvitix.api.cue.CueStackEntryKey;
import com.ixvitix.api.cue.immutable.ImmutableCueStackEntryData;
import com.ixvitix.api.cue.immutable.ImmutableCueStackEntrySchedule;
import com.ixvitix.api.paths.value.CueTracking;
import com.ixvitix.commander.common.utils.InstanceContentFactory;
import com.ixvitix.commander.core.cue.CueIdCookie;
import com.ixvitix.commander.core.cue.CueTransferUtils;
import com.ixvitix.commander.core.cue.ExtendedCueStackEntrySchedule;
import com.ixvitix.commander.core.cue.InsertCueIntoStackPasteType;
import com.ixvitix.commander.core.cue.MoveCueInStackPasteType;
import com.ixvitix.commander.core.cue.TransferCueStackEntry;
import com.ixvitix.commander.core.cue.playback.PlaybackUtils;
import com.ixvitix.commander.core.cue.playback.StackPlaybackSelectableCookie;
import com.ixvitix.commander.core.project.Project;
import com.ixvitix.commander.core.util.ActionUtils;
import com.ixvitix.commander.core.util.TransferUtils;

import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.util.Collections;
import java.util.List;

import javax.swing.Action;
import javax.swing.event.ChangeListener;

import org.openide.nodes.Children;
import org.openide.util.Lookup;
import org.openide.util.WeakListeners;
import org.openide.util.datatransfer.ExTransferable;
import org.openide.util.datatransfer.PasteType;
import org.openide.util.lookup.InstanceContent;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CueStackEntryNode extends AbstractCueStackEntryNode implements CueIdCookie, StackPlaybackSelectableCookie {

    private static final Logger log = LoggerFactory.getLogger(CueStackEntryNode.class);

    /**
     * Kept in a field because only a weak listener wraps it; the two strings just need to differ,
     * since a property change with equal non-null old and new values is not delivered.
     */
    private final ChangeListener cfgListener = e -> fireDisplayNameChange("old", "new");

    private CueStackEntryNode(Project project, CueStackEntryKey cueStackEntryKey, ActorRef contentActor, Children children, InstanceContent instanceContent) {
        super(project, cueStackEntryKey, contentActor, children, instanceContent);

        final CseNodeConfigurationProxy cfgProxy = Lookup.getDefault().lookup(CseNodeConfigurationProxy.class);
        // The weak wrapper keeps the service proxy from holding the node alive; once cfgListener
        // is collected it removes itself from the proxy.
        cfgProxy.addChangeListener(WeakListeners.change(cfgListener, cfgProxy));

    }

    @Override
    protected BaseCseNodeConfigurationProxy getConfigurationProxy() {
        return Lookup.getDefault().lookup(CseNodeConfigurationProxy.class);
    }


    public static CueStackEntryNode create(Project project, CueStackEntryKey cueStackEntryKey, ActorRef contentActor) {
        // The constructor is private, so every node is made here with leaf children and an
        // instance content from createEdtInstanceContent, and initialize runs on the finished
        // object before it is returned.
        final CueStackEntryNode node = new CueStackEntryNode(project, cueStackEntryKey, contentActor, Children.LEAF, InstanceContentFactory.createEdtInstanceContent());
        node.initialize();
        return node;
    }

    @Override
    public Transferable clipboardCopy() throws IOException {
        // The anonymous subclass's fields are set when clipboardCopy runs, so a later paste uses
        // the key, data and schedules as they were at copy time.
        return new ExTransferable.Single(CueTransferUtils.CUE_STACK_ENTRY_FLAVOR) {

            private final CueStackEntryKey key = getCueStackEntryKey();
            private final ImmutableCueStackEntryData data = getEntryData();
            private final List<ImmutableCueStackEntrySchedule> schedules = getScheduleAsList();

            @Override
            protected Object getData() throws IOException, UnsupportedFlavorException {
                return new TransferCueStackEntry(key, data, schedules);
            }
        };
    }

    private List<ImmutableCueStackEntrySchedule> getScheduleAsList() {
        ExtendedCueStackEntrySchedule schedule = getSchedule();
        if (schedule == null) {
            // No schedule gives an empty list instead of null.
            return Collections.EMPTY_LIST;
        }
        return schedule.getAllSchedules();
    }

    @Override
    public PasteType getDropType(Transferable t, int action, int index) {
        List<Integer> transferredCueIds = CueTransferUtils.getTransferredCueIds(t);
        // Every drop must carry cue ids; without them, or without an address for this node,
        // returning null refuses the drop.
        if (transferredCueIds == null || transferredCueIds.isEmpty()) {
            log.debug("No cue ids dropped");
            return null;
        }
        final CueStackAddress dropAddress = getLookup().lookup(CueStackAddress.class);
        if (dropAddress == null) {
            log.warn("Cannot determine drop address");
            return null;
        }
        // A transfer of stack entries needs both keys and entry data to become a move; schedules
        // are passed on without a check.
        if (TransferUtils.isFlavourSupported(t, CueTransferUtils.CUE_STACK_ENTRY_FLAVOR)) {
            final List<CueStackEntryKey> keys = CueTransferUtils.getTransferredCueEntryKeys(t);
            if (keys == null || keys.isEmpty()) {
                log.warn("Unable to get keys");
                return null;
            }
            final List<ImmutableCueStackEntryData> data = CueTransferUtils.getTransferredCueStackEntryData(t);
            if (data == null || data.isEmpty()) {
                log.warn("Unable to get data");
                return null;
            }
            final List<List<ImmutableCueStackEntrySchedule>> schedules =
                    CueTransferUtils.getTransferredCueStackEntrySchedules(t);
            // Only a single-entry drag is refused here; dragging two entries, one of them this,
            // still yields a move.
            if (keys.size() == 1 && keys.get(0).equals(getCueStackEntryKey())) {
                // Entry dropped onto itself
                return null;
            }
            return new MoveCueInStackPasteType(getProject(), transferredCueIds, keys, data, schedules, getCueStackId(), dropAddress);
        } else {
            // Cue ids without the stack entry flavour are handed to an insert paste at this
            // entry's address.
            return new InsertCueIntoStackPasteType(getProject(), transferredCueIds, getCueStackId(), dropAddress);
        }
    }

    public CueStackAddress getAddress() {
        return getLookup().lookup(CueStackAddress.class);
    }

    @Override
    public Action[] getActions(boolean context) {
        return ActionUtils.findActions("Context/CueStackEntryNode");
    }

    @Override
    public void playbackSelect(Project project, int playbackIndex) {
        CueStackAddress address = getCueStackAddress();
        // The stack id and the entry's major and minor address pick the target, with default cue
        // tracking.
        PlaybackUtils.selectForStackPlayback(project, playbackIndex, getCueStackId(), address.getMajor(), address.getMinor(), CueTracking.DEFAULT);
    }

}
