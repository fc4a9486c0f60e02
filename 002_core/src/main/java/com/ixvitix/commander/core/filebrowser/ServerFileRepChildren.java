/*
 * Supplies the child nodes of a server directory and keeps them in sync with file changes on the
 * server. addNotify registers a listener for this directory's path with the connection's
 * FileChangeEventBroker, and removeNotify removes it. Each event reloads the listing. Every key
 * becomes a ServerFileRepNode with the same include and exclude filters and the same thumbnail
 * service.
 */
package com.ixvitix.commander.core.filebrowser;

import com.ixvitix.api.file.FileRep;
import com.ixvitix.api.file.FileRepMatcher;
import com.ixvitix.api.server.file.ServerFileRep;
import com.ixvitix.api.server.file.event.FileChangeEvent;
import com.ixvitix.api.server.file.event.FileChangeEventBroker;
import com.ixvitix.api.server.file.event.FileChangeListener;
import com.ixvitix.commander.core.connection.ConnectionProject;
import com.ixvitix.commander.core.thumbnail.ThumbnailService;

import org.openide.nodes.Node;

public class ServerFileRepChildren extends RegularFileRepChildren {

	private final ConnectionProject connection;
	private ThumbnailService thumbnailService;
	private final String path;
	private final FileChangeListener fileChangeListener;
	/**
	 * Remembered in addNotify so that removeNotify unregisters from the same broker; it is
	 * volatile because the two calls may run on different threads, and it stays null if addNotify
	 * never ran.
	 */
	private volatile FileChangeEventBroker fileChangeEventBroker;

	public ServerFileRepChildren(ConnectionProject connection, ServerFileRep fileRep) {
		// Creates children with no include or exclude filter and no thumbnail service.
		this(connection, fileRep, null, null, null);
	}

	public ServerFileRepChildren(ConnectionProject connection, ServerFileRep fileRep, FileRepMatcher include, FileRepMatcher exclude, ThumbnailService thumbnailService) {
		super(fileRep, include, exclude);
		// The null check comes after super, so a null connection is rejected only once the
		// superclass has taken the file rep.
		if (connection == null) {
			throw new IllegalArgumentException("Null connection");
		}
		this.connection = connection;
		// The path is captured once and used as the listener key for both registration and
		// removal, so the two calls match.
		this.path = fileRep.getAbsolutePath();
		this.thumbnailService = thumbnailService;
		this.fileChangeListener = (FileChangeEvent ev) -> {
			// The event content is ignored; any change reported for the path reloads the whole
			// listing.
			refresh(true);
		};
	}

	@Override
	protected void addNotify() {
		FileChangeEventBroker broker = connection.getFileChangeEventBroker();
		broker.addFileChangeListener(path, fileChangeListener);
		fileChangeEventBroker = broker;
	}

	@Override
	protected void removeNotify() {
		FileChangeEventBroker broker = fileChangeEventBroker;
		if (broker != null) {
			broker.removeFileChangeListener(path, fileChangeListener);
		}
	}

	public ConnectionProject getConnection() {
		return connection;
	}

	@Override
	protected Node createNodeForKey(FileRepDirectoryItem key) {
		FileRep fileRep = key.getFileRep();
		// Only server file reps can become server nodes; any other type fails at once with its
		// class name.
		if (!(fileRep instanceof ServerFileRep)) {
			throw new IllegalArgumentException("Unsupported file rep type [" + fileRep.getClass().getName() + "]");
		}
		return ServerFileRepNode.create(connection, (ServerFileRep) fileRep, getInclude(), getExclude(), thumbnailService);
	}

}
