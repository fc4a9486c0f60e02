/*
 * Folder node for a connection's generator sources, with children built once in the constructor
 * from the server's state. createChildren reads the server release version and the SPX status. It
 * then lists a text generator rep and an SPX generator rep, or nothing when the server is older
 * than the minimum version. The node's lookup holds only the connection project.
 */
package com.ixvitix.commander.core.filebrowser;

import com.ixvitix.api.file.SpecialFileRep;
import com.ixvitix.api.file.SpxGeneratorFileRep;
import com.ixvitix.api.file.TextGeneratorFileRep;
import com.ixvitix.api.server.connection.ServerConnection;
import com.ixvitix.api.server.spx.SpxManager;
import com.ixvitix.api.version.VersionNumber;
import com.ixvitix.api.version.VersionNumberImpl;
import com.ixvitix.commander.core.connection.ConnectionProject;

import org.openide.nodes.AbstractNode;
import org.openide.nodes.Children;
import org.openide.util.lookup.Lookups;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GeneratorFolderNode extends AbstractNode {

	/**
	 * Servers at or above this release version get the generator children.
	 */
	public static final VersionNumber MINIMUM_VERSION_FOR_GENERATOR_SOURCES = new VersionNumberImpl("2.6.0-alpha1");

	private static final Logger log = LoggerFactory.getLogger(GeneratorFolderNode.class);

	public GeneratorFolderNode(ConnectionProject connection, GeneratorFolderFileRep key) {
		super(createChildren(connection), Lookups.fixed(connection));
		// The connection name in the node name keeps these nodes distinct across connections.
		setName("ServerGeneratorFiles_" + connection.getName());
		setDisplayName(key.getDescription());
		setIconBaseWithExtension("com/ixvitix/commander/core/icon/fileTypeFolder.png");
	}

	private static Children createChildren(ConnectionProject commanderConnection) {
		ServerConnection connection = commanderConnection.getConnection();
		VersionNumber serverReleaseVersion = connection.getServerInfo().getServerReleaseVersion();
		boolean sourceCabable;
		if (serverReleaseVersion == null) {
			// Treat an unknown version as supported
			log.debug("Null server release version, enabling generator source medias");
			sourceCabable = true;
		} else {
			sourceCabable = serverReleaseVersion.isAtLeast(MINIMUM_VERSION_FOR_GENERATOR_SOURCES);
			if (sourceCabable) {
				log.debug("Enabling generator source medias");
			} else {
				log.debug("Disabling generator source medias: server release version "
						+ serverReleaseVersion.getVersionString() + " is too old");
			}
		}

		boolean spxEnabled = true; // Enabled unless the server reports otherwise
		try {
			SpxManager spxManager = connection.getSpxManager();
			spxEnabled = spxManager.isSpxEnabled(false);
		} catch (Exception e) {
			log.info("Failed to query spx status", e);
		}

		SpecialFileRep[] arr;
		if (sourceCabable) {
			SpxGeneratorFileRep spxRep = new SpxGeneratorFileRep(spxEnabled);
			arr = new SpecialFileRep[] {
				TextGeneratorFileRep.getInstance(),
				spxRep
			};
		} else {
			// Older servers get an empty folder.
			arr = new SpecialFileRep[0];
		}
		return new StaticFileRepListChildren(commanderConnection, arr, null, ServerFilesExcludingFileRepMatcher.getInstance());
	}

}
