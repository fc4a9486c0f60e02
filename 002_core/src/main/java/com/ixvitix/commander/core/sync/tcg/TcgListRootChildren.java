/*
 * Produces one child node per generator of a TcgControl, keyed by index from zero up to the
 * control's count, each built by TcgNode.create.
 */
package com.ixvitix.commander.core.sync.tcg;

import java.util.List;

import org.openide.nodes.ChildFactory;
import org.openide.nodes.Node;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TcgListRootChildren extends ChildFactory.Detachable<Integer> {

    private static final Logger log = LoggerFactory.getLogger(TcgListRootChildren.class);

    private final TcgControl timecodeGeneratorControl;

    public TcgListRootChildren(TcgControl thisControl) {
        timecodeGeneratorControl = thisControl;
    }

    @Override
    protected boolean createKeys(List<Integer> toPopulate) {
        // Count is read on each createKeys call; for example a count of 3 yields keys 0, 1 and 2,
        // and 0 yields no children.
        int controlCount = timecodeGeneratorControl.getControlCount();
        for (int index = 0; index < controlCount; index++) {
            toPopulate.add(index);
        }
        // Returning true tells the factory the key list is complete.
        return true;
    }

    @Override
    protected Node createNodeForKey(Integer generatorIndex) {
        return TcgNode.create(timecodeGeneratorControl, generatorIndex);
    }

}
