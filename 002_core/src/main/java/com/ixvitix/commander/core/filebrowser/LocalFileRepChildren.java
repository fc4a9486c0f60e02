/*
 * Builds the child nodes under a local directory. Each key's file rep must be a LocalFileRep, and
 * it becomes a LocalFileRepNode that carries this factory's include and exclude matchers. The
 * system icon is switched on for virtual, drive and computer entries.
 */
package com.ixvitix.commander.core.filebrowser;

import com.ixvitix.api.file.FileRep;
import com.ixvitix.api.file.FileRepMatcher;
import com.ixvitix.api.file.LocalFileRep;
import com.ixvitix.api.file.LocalFileSystem;

import java.io.File;

import org.openide.nodes.Node;

public class LocalFileRepChildren extends RegularFileRepChildren {

	public LocalFileRepChildren(LocalFileRep fileRep) {
		super(fileRep);
	}

	public LocalFileRepChildren(LocalFileRep fileRep, FileRepMatcher include, FileRepMatcher exclude) {
		super(fileRep, include, exclude);
	}

	/**
	 * Neither override calls the superclass, so attaching or detaching this factory does nothing.
	 */
	@Override
	protected void addNotify() {
	}

	@Override
	protected void removeNotify() {
	}

	@Override
	protected Node createNodeForKey(FileRepDirectoryItem key) {
		FileRep fileRep = key.getFileRep();
		// Any other rep type is rejected, and its class name goes into the message.
		if (!(fileRep instanceof LocalFileRep)) {
			throw new IllegalArgumentException(
					"Unsupported file rep type ["+(((Object)fileRep).getClass().getName())+"]");
		}
		LocalFileRep localFileRep = (LocalFileRep) fileRep;
		return LocalFileRepNode.create(localFileRep, getInclude(), getExclude(), shouldEnableSystemIcon(localFileRep));
	}

	private boolean shouldEnableSystemIcon(LocalFileRep fileRep) {
		File backingFile = fileRep.getBackingFile();
		return LocalFileSystem.isVirtual(backingFile) || 
				LocalFileSystem.isDrive(backingFile) || 
				LocalFileSystem.isComputer(backingFile);
	}

}
