/*
 * Folder node under a server connection that lists that server's network sources. Its children are
 * fixed when the node is built. If the server release is unknown or at least the minimum version,
 * it lists the web, stream and NDI folder entries. Otherwise it lists none. The connection project
 * is the only object in the node's lookup.
 */
package com.ixvitix.commander.core.filebrowser;

import com.ixvitix.api.file.SpecialFileRep;
import com.ixvitix.api.file.StreamFileRep;
import com.ixvitix.api.file.WebFileRep;
import com.ixvitix.api.server.connection.ServerConnection;
import com.ixvitix.api.version.VersionNumber;
import com.ixvitix.api.version.VersionNumberImpl;
import com.ixvitix.commander.core.connection.ConnectionProject;

import org.openide.nodes.AbstractNode;
import org.openide.nodes.Children;
import org.openide.util.lookup.Lookups;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NetworkFolderNode extends AbstractNode {

  /**
   * Threshold for isAtLeast below; for example, a server reporting 2.4.0 fails the check and gets
   * an empty folder.
   */
  public static final VersionNumber MINIMUM_VERSION_FOR_NETWORK_SOURCES = new VersionNumberImpl(
      "2.5.0-alpha1");

  private static final Logger log = LoggerFactory.getLogger(NetworkFolderNode.class);

  public NetworkFolderNode(ConnectionProject connection, NetworkFolderFileRep key) {
    // Children must exist before the super call completes, so they are built by a static method
    // that uses only the connection.
    super(createChildren(connection), Lookups.fixed(new Object[]{connection}));
    // The connection name is appended so that nodes for different connections get distinct names.
    setName("ServerNetworkFiles_"
        + connection.getName());
    // The key supplies only the display name and is not kept in the lookup.
    setDisplayName(key.getDescription());
    setIconBaseWithExtension(
        "com/ixvitix/commander/core/icon/fileTypeFolder.png");
  }

  private static Children createChildren(ConnectionProject commanderConnection) {
    ServerConnection connection = commanderConnection.getConnection();
    VersionNumber serverReleaseVersion = connection.getServerInfo().getServerReleaseVersion();
    boolean networkSourceCabable;
    // Network sources are enabled if the server version is unknown
    if (serverReleaseVersion == null) {
      log.debug("Null server release version, enabling network source medias");
      networkSourceCabable = true;
    } else {
      networkSourceCabable = serverReleaseVersion
          .isAtLeast(MINIMUM_VERSION_FOR_NETWORK_SOURCES);
      if (networkSourceCabable) {
        log.debug("Enabling network source medias");
      } else {
        log.debug("Disabling network source medias: server release version " + serverReleaseVersion
            .getVersionString() + " is too old");
      }
    }
    final SpecialFileRep[] arr;
    // The three entries always appear together and in this order when the server qualifies.
    if (networkSourceCabable) {
      arr = new SpecialFileRep[]{WebFileRep.getInstance(),
          StreamFileRep.getInstance(), NdiFolderFileRep.getInstance()};
    } else {
      // An empty array rather than null, so the node still shows as a folder but has no children.
      arr = new SpecialFileRep[0];
    }
    // No include matcher is passed; the shared server-files exclude matcher filters the entries.
    return new StaticFileRepListChildren(commanderConnection, arr,
        null, ServerFilesExcludingFileRepMatcher.getInstance());
  }
}
