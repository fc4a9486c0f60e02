/*
 * Leaf node for one generator index: its lookup carries a playback index cookie and the control's
 * TcgPlayback for that index, and its context actions come from a fixed registration path.
 */
package com.ixvitix.commander.core.sync.tcg;

import com.ixvitix.commander.common.utils.InstanceContentFactory;
import com.ixvitix.commander.core.cue.playback.StackPlaybackIndexCookie;
import com.ixvitix.commander.core.node.BaseInstanceContentNode;
import com.ixvitix.commander.core.util.ActionUtils;

import javax.swing.Action;

import org.openide.nodes.Children;
import org.openide.util.lookup.InstanceContent;

public class TcgNode extends BaseInstanceContentNode {

    private final int generatorIndex;
    private final TcgControl control;

    /**
     * Private so that create() is used: initialize reads generatorIndex and control, which are
     * only assigned after the super constructor returns.
     */
    private TcgNode(TcgControl timecodeGeneratorControl, int index, InstanceContent instanceContent) {
        super(Children.LEAF, null, instanceContent);
        generatorIndex = index;
        control = timecodeGeneratorControl;
    }

    public static TcgNode create(TcgControl timecodeGeneratorControl, int generatorIndex) {
        TcgNode node = new TcgNode(timecodeGeneratorControl, generatorIndex, InstanceContentFactory.createEdtInstanceContent());
        // Called only once both fields are set, so the cookie and playback refer to this node's
        // index.
        node.initialize();
        return node;
    }

    @Override
    protected void initialize() {
        super.initialize();
        InstanceContent instanceContent = getInstanceContent();
        instanceContent.add(StackPlaybackIndexCookie.createCookieForPlaybackIndex(generatorIndex));
        // The playback is fetched once here; later changes on the control are not reflected in
        // this node's lookup.
        TcgPlayback tcgPlayback = control.getTcgPlayback(generatorIndex);
        instanceContent.add(tcgPlayback);
    }

    @Override
    public Action[] getActions(boolean context) {
        // The context flag is ignored; every node returns the actions registered under this path.
        Action[] registered = ActionUtils.findActions("Context/TimecodeGeneratorRootNode");
        return registered;
    }

}
