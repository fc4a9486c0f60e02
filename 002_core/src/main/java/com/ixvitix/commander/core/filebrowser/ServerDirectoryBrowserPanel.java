/*
 * Lets the user pick a directory on a server connection. The root node lists the connection's file
 * roots, shows only directories, and hides hidden entries and one fixed lost+found path. A toolbar
 * action creates directories. When it reports "createdPath", the panel refreshes the new
 * directory's parent and then selects the new directory.
 */
package com.ixvitix.commander.core.filebrowser;

import com.ixvitix.api.file.AbsolutePathEqualsFileRepMatcher;
import com.ixvitix.api.file.DirectoryFileRepMatcher;
import com.ixvitix.api.file.FileRep;
import com.ixvitix.api.file.FileRepMatcher;
import com.ixvitix.api.file.HiddenFileRepMatcher;
import com.ixvitix.api.file.OrFileRepMatcher;
import com.ixvitix.api.server.connection.ServerConnection;
import com.ixvitix.api.server.file.ServerFileRep;
import com.ixvitix.commander.core.connection.ConnectionProject;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.openide.nodes.AbstractNode;
import org.openide.nodes.Children;

public class ServerDirectoryBrowserPanel extends AbstractServerFileSelectorPanel {

	private final CreateServerDirectoryAction createDirectoryAction;
	
	private static class RootNode extends AbstractNode {

		private RootNode(ConnectionProject connection) {
			super(createChildren(connection));
		}

		private static Children createChildren(ConnectionProject commanderConnection) {
			ServerConnection connection = commanderConnection.getConnection();
			ServerFileRep[] fileRoots = connection.getFileManager().roots();
			// Directories are included; anything matching either the hidden matcher or the
			// exact-path matcher is excluded.
			return new StaticFileRepListChildren(commanderConnection, fileRoots,
				DirectoryFileRepMatcher.getInstance(),
				new OrFileRepMatcher(new FileRepMatcher[] {
					HiddenFileRepMatcher.getInstance(),
					new AbsolutePathEqualsFileRepMatcher("/ixvitix/media/lost+found")
				}));
		}
		
	}

	public ServerDirectoryBrowserPanel(ConnectionProject connectionProject) {
		super(new RootNode(connectionProject));

		// The action is built on the panel's explorer lookup, which must exist once the superclass
		// constructor has returned.
		createDirectoryAction = new CreateServerDirectoryAction(super.getExplorerLookup());
		createDirectoryAction.addPropertyChangeListener(new PropertyChangeListener() {
			@Override
			public void propertyChange(PropertyChangeEvent evt) {
				if ("createdPath".equals(evt.getPropertyName())) {
					// The parent is refreshed first, synchronously, so the new node is present
					// when setSelectedPath looks for it.
					ServerFileRep newFileRep = (ServerFileRep) evt.getNewValue();
					FileRep parent = newFileRep.getParent();
					ServerDirectoryBrowserPanel.this.refreshPath(parent.getAbsolutePath(), true);
					ServerDirectoryBrowserPanel.this.setSelectedPath(newFileRep.getAbsolutePath());
				}
			}
		});
		// The button shows only its icon.
		super.addToolbarAction(createDirectoryAction).setHideActionText(true);
	}

}
