/*
 * Builds the tree node that lists a project's cue stacks, with its children supplied by an
 * AllCueStacksChildren built from the project and the given lookup. Callers go through create,
 * which builds the node with an EDT instance content and then runs initialize to put a
 * force-refresh cookie and a node index into the node's lookup. Cues dropped onto the list are
 * appended to the cue stack shown just above the drop position. Context actions come from the
 * "Context/CueStackListNode" registration path.
 */
package com.ixvitix.commander.core.cue;

import com.ixvitix.commander.common.utils.InstanceContentFactory;
import com.ixvitix.commander.core.action.refresh.ForceRefreshCookie;
import com.ixvitix.commander.core.cue.actor.AllCueStacksChildren;
import com.ixvitix.commander.core.node.BaseProjectNode;
import com.ixvitix.commander.core.project.Project;
import com.ixvitix.commander.core.util.ActionUtils;
import com.ixvitix.commander.core.util.DummyNodeIndex;
import com.ixvitix.commander.core.util.TransferUtils;

import java.awt.datatransfer.Transferable;
import java.util.List;

import javax.swing.Action;

import org.openide.nodes.Node;
import org.openide.util.Lookup;
import org.openide.util.datatransfer.PasteType;
import org.openide.util.lookup.InstanceContent;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CueStackListNode extends BaseProjectNode {
    
    private static final Logger log = LoggerFactory.getLogger(CueStackListNode.class);

    /**
     * Private so that nodes come only from create, which also runs initialize once construction
     * has finished.
     */
    private CueStackListNode(
            final Project project,
            final Lookup emLookup,
            final InstanceContent instanceContent) {
        super(
                project,
                new AllCueStacksChildren(project, emLookup),
                instanceContent);
        setName("cueStackList");
    }

    public static CueStackListNode create(
            final Project project, final Lookup emLookup) {
        CueStackListNode node = new CueStackListNode(
                project,
                emLookup,
                InstanceContentFactory.createEdtInstanceContent());
        // Runs after the constructor returns, so the overridden initialize works on a fully built
        // node whose children and instance content are already set.
        node.initialize();
        return node;
    }

    @Override
    protected void initialize() {
        super.initialize();
        InstanceContent instanceContent = getInstanceContent();

        // The cast holds because the constructor always passes an AllCueStacksChildren. The lambda
        // calls getChildren when the refresh is requested, not when it is registered.
        instanceContent.add(
                (ForceRefreshCookie)
                () -> ((AllCueStacksChildren) getChildren()).forceRefresh());

        // Registers an index over the same children object, so the node's lookup offers one.
        instanceContent.add(new DummyNodeIndex(getChildren()));
    }

    @Override
    public PasteType getDropType(
            final Transferable t, final int action, final int index) {
        
        final List<Integer> cueIds =
                CueTransferUtils.getTransferredCueIds(t);
        // The drop target is the child just above the gap, at index - 1. For example, a drop at
        // index 3 targets child 2. A drop at index 0 has no child above it and falls through to
        // the default handling.
        if (cueIds != null && !cueIds.isEmpty() && index > 0) {
            Node nodeAt = getChildren().getNodeAt(index - 1);
            if (nodeAt != null) {
                CueStackCookie cookie =
                        nodeAt.getLookup().lookup(CueStackCookie.class);
                if (cookie != null) {
                    Integer cueStackId = cookie.getCueStackId();
                    // Transfers that carry stack-entry data are not turned into an append here;
                    // they fall through to the superclass drop type.
                    if (!TransferUtils.isFlavourSupported(t,
                            CueTransferUtils.CUE_STACK_ENTRY_FLAVOR)) {
                        return new AppendCueToStackPasteType(getProject(),
                                cueIds, cueStackId);
                    }
                }
            }
        }
        // Used whenever there are no cue ids, there is no child above the gap, that child has no
        // CueStackCookie, or the data holds stack entries.
        return super.getDropType(t, action, index);
    }

    @Override
    public Action[] getActions(boolean context) {
        // Returns the same registered actions whatever the context flag is.
        final Action[] registered =
                ActionUtils.findActions("Context/CueStackListNode");
        return registered;
    }
 
}
