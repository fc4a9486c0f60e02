package com.ixvitix.commander.vioso.control.files;

import com.ixvitix.commander.common.utils.InstanceContentFactory;
import com.ixvitix.commander.core.connection.ConnectionProject;
import com.ixvitix.commander.core.filebrowser.RefreshableChildFactory;
import com.ixvitix.commander.core.node.BaseInstanceContentNode;

import org.openide.nodes.Children;
import org.openide.util.lookup.InstanceContent;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A node to show the root for a {@link ConnectionProject}'s Vioso files.
 */
public class ViosoFilesRootNode extends BaseInstanceContentNode {
    
    /** A logger for this class. */
    private static final Logger log = LoggerFactory.getLogger(ViosoFilesRootNode.class);
    
    /**
     * {@inheritDoc}
     */
    @Override
    protected void initialize() {
        super.initialize();
    }
    
    /**
     * Create a new ViosoFilesRootNode.
     *
     * @param connection the connection that backs this node.
     * @param childrenSupport the children factory
     * @param instanceContent the instance content for the lookup
     */
    protected ViosoFilesRootNode(final ConnectionProject connection,
            final RefreshableChildFactory<?> childrenSupport,
            final InstanceContent instanceContent) {
        // Children.create with true computes child nodes in the background. The lookup combines
        // the connection's lookup with this node's own instance content.
        super(Children.create(childrenSupport, true), connection.getLookup(), instanceContent);
    }
    
    /**
     * Create the children support factory for the given connection's Vioso files.
     *
     * @param connection the connection whose node we're creating
     *
     * @return a new child support factory for the given connection.
     */
    private static RefreshableChildFactory<ViosoFileNodeKey> createChildrenSupport(final ConnectionProject connection) {
        return new ViosoFilesChildren(connection);
    }

    /**
     * Create a new ViosoFilesRootNode.
     *
     * @param connection the connection that backs this node.
     *
     * @return a new ViosoFilesRootNode.
     */
    public static ViosoFilesRootNode create(final ConnectionProject connection)  {
        
        // The child factory is built before the node because the constructor has to pass it to
        // super.
        RefreshableChildFactory<ViosoFileNodeKey> children = createChildrenSupport(connection);
        
        
        ViosoFilesRootNode node = new ViosoFilesRootNode(connection, children, InstanceContentFactory.createEdtInstanceContent());
        // initialize runs after construction, not inside the constructor, so that subclass
        // overrides see a fully built object.
        node.initialize();
        
        return node;
    }
    
}
