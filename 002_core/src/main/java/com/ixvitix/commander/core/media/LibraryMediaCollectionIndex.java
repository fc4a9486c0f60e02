/*
 * Index support over a media collection's child nodes, giving the node API the node list and
 * count.
 */
package com.ixvitix.commander.core.media;

import org.openide.nodes.Children;
import org.openide.nodes.Index;
import org.openide.nodes.Node;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LibraryMediaCollectionIndex extends Index.Support {

    private static final Logger log = LoggerFactory.getLogger(LibraryMediaCollectionIndex.class);
    private final Children children;

    public LibraryMediaCollectionIndex(Children children) {
        this.children = children;
    }

    @Override
    public int getNodesCount() {
        return getNodes().length;
    }

    @Override
    public Node[] getNodes() {
        // getNodes(true) asks the Children for its complete list, computing it first if needed;
        // getNodesCount also goes through here.
        return children.getNodes(true);
    }

    @Override
    public void reorder(int[] perm) {
        log.debug("FIXME: should not get here, return a meaningful drop type from getDropType, so that NBP does not fall back to reordering");
    }
}
