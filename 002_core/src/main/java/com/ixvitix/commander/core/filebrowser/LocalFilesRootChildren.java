/*
 * Child factory for the top of the local file tree. Its keys are the directory items from the
 * WatchableLocalFileRootSource found in the default lookup, and each key becomes a
 * LocalFileRepNode with the system icon on. While attached, it listens for "localFileRoots"
 * changes from that source and refreshes on the Swing thread. refreshNow has the source refresh
 * first and then rebuilds the keys.
 */
package com.ixvitix.commander.core.filebrowser;

import com.ixvitix.api.file.FileRepMatcher;
import com.ixvitix.api.file.LocalFileRep;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;

import javax.swing.SwingUtilities;

import org.openide.nodes.ChildFactory;
import org.openide.nodes.Node;
import org.openide.util.Lookup;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LocalFilesRootChildren extends ChildFactory.Detachable<FileRepDirectoryItem> {

	private static final Logger log = LoggerFactory.getLogger(LocalFilesRootChildren.class);

	private final FileRepMatcher include;
	private final FileRepMatcher exclude;

	private final WatchableLocalFileRootSource rootSource;
	private final PropertyChangeListener rootSourceListener;

	public LocalFilesRootChildren(FileRepMatcher include, FileRepMatcher exclude) {
		this.include = include;
		this.exclude = exclude;
		this.rootSource = Lookup.getDefault().lookup(WatchableLocalFileRootSource.class);
		this.rootSourceListener = (PropertyChangeEvent evt) -> {
			if ("localFileRoots".equals(evt.getPropertyName())) {
				// The change event can arrive on any thread, so the refresh is posted to the event
				// thread.
				SwingUtilities.invokeLater(() -> refresh(true));
			}
		};
	}

	@Override
	protected void addNotify() {
		rootSource.addPropertyChangeListener(rootSourceListener);
	}

	@Override
	protected void removeNotify() {
		rootSource.removePropertyChangeListener(rootSourceListener);
	}

	// virtual called
	@Override
	protected boolean createKeys(List<FileRepDirectoryItem> toPopulate) {
		List<FileRepDirectoryItem> localFileRoots = rootSource.getLocalFileRoots();
		// Returning true tells ChildFactory that the key list is complete after this single call.
		toPopulate.addAll(localFileRoots);
		return true;
	}

	@Override
	protected Node createNodeForKey(FileRepDirectoryItem key) {
		return LocalFileRepNode.create((LocalFileRep)key.getFileRep(), include, exclude, true);
	}

	/**
	 * Called by the root node's force-refresh cookie.
	 */
	void refreshNow() {
		rootSource.refreshNow();
		refresh(true);
	}

}
