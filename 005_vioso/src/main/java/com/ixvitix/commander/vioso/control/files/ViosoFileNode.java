/*
 * Tree node showing one server calibration file as a leaf with a fixed icon. The node receives the
 * project's lookup and an instance content, and the constructor adds the file key to that content,
 * so actions looking up keys find it. create makes the content through
 * InstanceContentFactory.createEdtInstanceContent.
 */
package com.ixvitix.commander.vioso.control.files;

import com.ixvitix.commander.common.utils.InstanceContentFactory;
import com.ixvitix.commander.core.node.BaseInstanceContentNode;

import java.awt.Image;

import org.openide.nodes.Children;
import org.openide.nodes.Node;
import org.openide.util.ImageUtilities;
import org.openide.util.lookup.InstanceContent;

public class ViosoFileNode extends BaseInstanceContentNode {

    /**
     * Loaded once and shared by every node; the false argument asks ImageUtilities not to localize
     * the resource path.
     */
    private static final Image icon = ImageUtilities.loadImage("com/ixvitix/commander/vioso/icon/fileTypeViosoVwf.png", false);

    public ViosoFileNode(ViosoFileNodeKey vioso, InstanceContent instanceContent) {
        super(Children.LEAF, vioso.getConnectionProject().getLookup(), instanceContent);
        setName(vioso.getFilename());
        instanceContent.add(vioso);
    }

    @Override
    public String getShortDescription() {
        // Null gives the node no tooltip.
        return null;
    }

    @Override
    public Image getIcon(int type) {
        return icon;
    }

    @Override
    public Image getOpenedIcon(int type) {
        // Expanded and collapsed states show the same image.
        return getIcon(type);
    }
    
    static Node create(ViosoFileNodeKey vioso) {
        final Node node = new ViosoFileNode(vioso, InstanceContentFactory.createEdtInstanceContent());
        return node;
    }
    
}
