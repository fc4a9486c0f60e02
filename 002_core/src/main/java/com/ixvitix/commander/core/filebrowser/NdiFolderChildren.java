/*
 * Lists the NDI sources of one connection as child keys and creates an NdiSourceNode for each.
 * While attached, it listens to the connection's NdiManager and refreshes on the Swing thread when
 * "propertyNdiSourcesChanged" fires.
 */
package com.ixvitix.commander.core.filebrowser;

import com.ixvitix.api.file.NdiStreamFileRep;
import com.ixvitix.api.server.input.ndi.NdiManager;
import com.ixvitix.commander.core.connection.ConnectionProject;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Arrays;
import java.util.List;

import javax.swing.SwingUtilities;

import org.openide.nodes.Node;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NdiFolderChildren extends RefreshableChildFactory<NdiStreamFileRep> {

	private static final Logger log = LoggerFactory.getLogger(NdiFolderChildren.class);

	private final NdiManager ndiManager;
	private final PropertyChangeListener listener;
	private final ConnectionProject project;

	public NdiFolderChildren(ConnectionProject connectionProject) {
		this.project = connectionProject;
		// The manager is fetched once here, so the listener stays tied to this manager for the
		// factory's lifetime.
		this.ndiManager = project.getConnection().getNdiManager();
		listener = evt -> {
			if ("propertyNdiSourcesChanged".equals(evt.getPropertyName())) {
				SwingUtilities.invokeLater(() -> refresh(false));
			}
		};
	}

	@Override
	protected void addNotify() {
		ndiManager.addPropertyChangeListener(listener);
	}

	@Override
	protected void removeNotify() {
		ndiManager.removePropertyChangeListener(listener);
	}

	// virtual called
    @Override
	protected boolean createKeys(List<NdiStreamFileRep> toPopulate) {
		// The array from sources() is cast to NdiStreamFileRep[], so its runtime type must be that
		// array type or a subtype of it.
		toPopulate.addAll(Arrays.asList((NdiStreamFileRep[]) ndiManager.sources()));
		return true;
	}

	@Override
	protected Node createNodeForKey(NdiStreamFileRep key) {
		return NdiSourceNode.create(project, key);
	}

}
