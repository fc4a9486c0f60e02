/*
 * Folder node that groups the NDI sources of a connection project. Its children come from an
 * NdiFolderChildren, its lookup holds the project, and its display name is the folder rep's
 * description. It serves as its own ForceRefreshCookie, asking the connection's NdiManager to
 * refresh its sources.
 */
package com.ixvitix.commander.core.filebrowser;

import com.ixvitix.commander.core.action.refresh.ForceRefreshCookie;
import com.ixvitix.commander.core.connection.ConnectionProject;
import com.ixvitix.commander.core.util.ActionUtils;

import javax.swing.Action;

import org.openide.nodes.AbstractNode;
import org.openide.nodes.Children;
import org.openide.util.lookup.Lookups;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NdiFolderNode extends AbstractNode implements ForceRefreshCookie {

    private static final Logger log = LoggerFactory.getLogger(NdiFolderNode.class);

    private final ConnectionProject connection;

    public NdiFolderNode(ConnectionProject connection, NdiFolderFileRep key) {
        super(createChildren(connection), Lookups.fixed(connection));
        this.connection = connection;
        // Including the connection name gives each connection's folder node its own name.
        setName("NdiFolder_" + connection.getName());
        setDisplayName(key.getDescription());
        setIconBaseWithExtension("com/ixvitix/commander/core/icon/fileTypeFolder.png");
    }

    private static Children createChildren(ConnectionProject connectionProject) {
		NdiFolderChildren ndiFolderChildren = new NdiFolderChildren(connectionProject);
		// Passing true makes Children.create build the keys in the background, so listing sources
		// does not block the calling thread.
		return Children.create(ndiFolderChildren, true);
    }

    @Override
    public Action[] getActions(boolean context) {
        return ActionUtils.findActions("Context/NdiFolderNode");
    }

    @Override
    public void forceRefresh() {
        connection.getConnection().getNdiManager().refreshSources();
    }

}
