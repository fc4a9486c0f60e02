/*
 * Swing action that deletes the server-file nodes in the global selection through a
 * ServerFilesDeleteHandler for one connection project. getAction caches one instance per server
 * address and drops it from the cache when the project reports DISCONNECTING. The enabled state
 * follows the global context lookup of ServerFileRepNode and the handler's canDeletePaths. The
 * handler's confirmation flag tracks the configuration property. After a delete, listeners in a
 * static map are told which parent sequence nodes to refresh.
 */
package com.ixvitix.commander.core.filebrowser;

import com.ixvitix.api.concurrent.serial.SerialAccess;
import com.ixvitix.api.server.ServerAddress;
import com.ixvitix.api.server.connection.stateful.ConnectionState;
import com.ixvitix.commander.core.configuration.Configuration;
import com.ixvitix.commander.core.connection.ConnectionProject;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.swing.AbstractAction;

import org.openide.nodes.Node;
import org.openide.util.ImageUtilities;
import org.openide.util.Lookup;
import org.openide.util.LookupEvent;
import org.openide.util.LookupListener;
import org.openide.util.Utilities;
import org.openide.util.WeakListeners;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DeleteFileRepsAction
extends
AbstractAction {
	private static final long serialVersionUID = 1L;

	private static final Logger log = LoggerFactory
			.getLogger(DeleteFileRepsAction.class);

	private final DefaultFileDeleteHandler deleteHandler;

	private final PropertyChangeListener configListener;

	/**
	 * Static and shared by every action, and used as a concurrent set with each listener as its
	 * own key; a listener added through one action is notified by all of them.
	 */
	private static final ConcurrentHashMap<FileRepNodeEventListener, FileRepNodeEventListener> listeners = new ConcurrentHashMap<>();

	private final Lookup.Result<ServerFileRepNode> lookupResult;

	private static final ConcurrentHashMap<ServerAddress, DeleteFileRepsAction> actions = new ConcurrentHashMap<>();

	public static DeleteFileRepsAction getAction(
			final ConnectionProject project) {
		// Cached by server address. The listener added on creation removes the cache entry and
		// unregisters itself when the project's state changes to DISCONNECTING.
		DeleteFileRepsAction action = actions.get(project.getServerAddress());
		if (action == null) {
			action = new DeleteFileRepsAction(project);
			actions.put(project.getServerAddress(), action);
			project.addPropertyChangeListener(new PropertyChangeListener() {
				@Override
				public void propertyChange(final PropertyChangeEvent evt) {
					if ("state".equals(evt.getPropertyName())
							&& ConnectionState.DISCONNECTING.equals(evt
									.getNewValue())) {
						final ConnectionProject project = (ConnectionProject) evt
								.getSource();
						actions.remove(project.getServerAddress());
						project.removePropertyChangeListener(this);
					}
				}
			});
		}
		return action;
	}

	private DeleteFileRepsAction(final ConnectionProject project) {
		super(Bundle.Delete(), ImageUtilities.loadImageIcon(
				"org/openide/resources/actions/delete.gif", false));
		putValue(SHORT_DESCRIPTION, Bundle.DeleteTooltip());
		deleteHandler = new ServerFilesDeleteHandler(
				project.getMediaLibrary(), SerialAccess.getQueue());
		final Configuration configuration = Lookup
				.getDefault().lookup(Configuration.class);
		// Kept in a field because the registration below is weak; this reference keeps the
		// listener alive as long as the action exists.
		configListener = new PropertyChangeListener() {
			@Override
			public void propertyChange(final PropertyChangeEvent evt) {
				deleteHandler.setConfirmDelete(configuration
						.isConfirmServerFileDelete());
			}
		};
		// The listener is registered weakly, so the configuration does not keep the action.
		configuration.addPropertyChangeListener(
				"confirmServerFileDelete",
				WeakListeners.propertyChange(configListener, configuration));
		// Sets the initial flag, since the listener only reacts to later changes.
		deleteHandler.setConfirmDelete(
				configuration.isConfirmServerFileDelete());
		lookupResult = Utilities
				.actionsGlobalContext().lookupResult(
						ServerFileRepNode.class);
		// Recomputes the enabled state whenever the global selection of server file nodes changes.
		lookupResult.addLookupListener(new LookupListener() {
			@Override
			public void resultChanged(final LookupEvent ev) {
				updateEnabled();
			}
		});
		updateEnabled();
	}

	/**
	 * The action is enabled only when the selection is not empty and every selected node passes
	 * the handler's checks.
	 */
	private void updateEnabled() {
		final Collection<? extends Node> nodes = lookupResult.allInstances();
		setEnabled(deleteHandler.canDeletePaths(nodes));
	}

	@Override
	public void actionPerformed(final ActionEvent e) {
		final Collection<? extends Node> nodes = lookupResult.allInstances();
		final Set<RegularFileRepNode> sequencesToBeUpdated = new HashSet<>();
		for (final Node node : nodes) {
			// Every selected node must have a RegularFileRepNode parent; a parent of another type
			// makes the cast throw before anything is deleted.
			final RegularFileRepNode parent = (RegularFileRepNode) node
					.getParentNode();
			if (parent.getFileRep().isSequence()) {
				sequencesToBeUpdated.add(parent);
			}
		}
		// Blocks through both progress dialogs, so the refresh event below follows the delete. It
		// is still sent if the user cancelled or nothing was removed.
		deleteHandler.deletePaths(nodes);
		fireSequenceNodesDeleted(sequencesToBeUpdated);
	}

	private void fireSequenceNodesDeleted(
			final Set<RegularFileRepNode> nodes) {
		// No event is sent when no selected node had a sequence parent.
		if (nodes.size() > 0)
			for (final FileRepNodeEventListener listener : listeners.values())
				listener.sequencesShouldBeRefreshed(nodes);
	}

	public void addFileRepNodeEventListener(final FileRepNodeEventListener listener) {
		listeners.put(listener, listener);
	}

	public void removeFileRepNodeEventListener(final FileRepNodeEventListener listener) {
		listeners.remove(listener);
	}
}
