/*
 * Root node of the server file tree for one ConnectionProject, which it places in its lookup. Its
 * children are fixed when the node is built: the file manager's roots, followed by three virtual
 * folders (Inputs, Network, Generators) when the identity is a commander. A static children list
 * renders them with the server-files exclusion matcher and no include matcher.
 */
package com.ixvitix.commander.core.filebrowser;

import com.ixvitix.api.file.FileRep;
import com.ixvitix.api.server.connection.ServerConnection;
import com.ixvitix.api.server.file.ServerFileRep;
import com.ixvitix.commander.common.identity.IdentityService;
import com.ixvitix.commander.core.connection.ConnectionProject;

import org.openide.nodes.AbstractNode;
import org.openide.nodes.Children;
import org.openide.util.Lookup;
import org.openide.util.lookup.Lookups;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ServerFilesRootNode extends AbstractNode {

    private static final Logger log = LoggerFactory.getLogger(ServerFilesRootNode.class);

    @SuppressWarnings("LeakingThisInConstructor")
    public ServerFilesRootNode(ConnectionProject connection) {
        super(
                createChildren(connection),
                Lookups.fixed(connection)
        );
        // The name carries the connection name, so root nodes of different connections differ.
        setName("ServerFiles_" + connection.getName());
        setDisplayName("Server Files");

        setIconBaseWithExtension("com/ixvitix/commander/core/icon/serverFiles.png");
    }

    /**
     * Builds the root keys array; for example, 2 file roots on a commander give an array of 5,
     * with the roots at indexes 0 and 1 and the folders at 2, 3 and 4.
     */
    private static Children createChildren(ConnectionProject commanderConnection) {
        ServerConnection connection = commanderConnection.getConnection();
        ServerFileRep[] fileRoots = connection.getFileManager().roots();
        FileRep[] roots;
        IdentityService is = Lookup.getDefault().lookup(IdentityService.class);
        if (is.isCommander()) {
            roots = new FileRep[fileRoots.length + 3];
            System.arraycopy(fileRoots, 0, roots, 0, fileRoots.length);
            roots[roots.length - 3] = new InputFolderFileRep("Inputs");
            roots[roots.length - 2] = new NetworkFolderFileRep("Network");
            roots[roots.length - 1] = new GeneratorFolderFileRep("Generators");
        } else {
            roots = fileRoots;
        }
        // A null include matcher is passed, so only the exclude matcher filters the children.
        return new StaticFileRepListChildren(commanderConnection, roots, null, ServerFilesExcludingFileRepMatcher.getInstance());
    }
}
