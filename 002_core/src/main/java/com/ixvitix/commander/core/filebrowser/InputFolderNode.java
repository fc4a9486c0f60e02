/*
 * Folder node listing the input sources reported by a connection's input manager. The children
 * come from the array that sources() returns when the node is constructed. They use the same
 * matcher as the generator folder. The lookup holds only the connection project.
 */
package com.ixvitix.commander.core.filebrowser;

import com.ixvitix.api.file.SpecialFileRep;
import com.ixvitix.api.server.connection.ServerConnection;
import com.ixvitix.commander.core.connection.ConnectionProject;

import org.openide.nodes.AbstractNode;
import org.openide.nodes.Children;
import org.openide.util.lookup.Lookups;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class InputFolderNode extends AbstractNode {

	private static final Logger log = LoggerFactory.getLogger(InputFolderNode.class);

	public InputFolderNode(ConnectionProject connection, InputFolderFileRep key) {
		super(createChildren(connection), Lookups.fixed(connection));
		// The connection name in the node name keeps input folders distinct across connections.
		setName("ServerInputFiles_" + connection.getName());
		setDisplayName(key.getDescription());
		setIconBaseWithExtension("com/ixvitix/commander/core/icon/fileTypeFolder.png");
	}

	private static Children createChildren(ConnectionProject commanderConnection) {
		ServerConnection connection = commanderConnection.getConnection();
		SpecialFileRep[] inputRoots = connection.getInputManager().sources();
		return new StaticFileRepListChildren(commanderConnection, inputRoots, null, ServerFilesExcludingFileRepMatcher.getInstance());
	}

}
