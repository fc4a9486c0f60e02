/*
 * Answers FileRep questions for the file browser: child and parent lookup, parent test, virtual
 * and root status, display name and directory listing. It is registered as the FileRepInfoService
 * through the Lookup service registration. For a LocalFileRep, most methods work on its backing
 * java.io.File through LocalFileSystem and wrap any resulting File in a new LocalFileRep. Other
 * FileReps use their own methods. In getDisplayName and listFiles the sequence check comes before
 * the local check.
 */
package com.ixvitix.commander.core.filebrowser;

import com.ixvitix.api.file.FileRep;
import com.ixvitix.api.file.LocalFileRep;
import com.ixvitix.api.file.LocalFileSystem;

import java.io.File;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.openide.util.lookup.ServiceProvider;

@ServiceProvider(service = FileRepInfoService.class)
public class DefaultFileRepInfoService
implements
FileRepInfoService {
	private static final Logger log = LoggerFactory
			.getLogger(DefaultFileRepInfoService.class);

	@Override
	public <T extends FileRep> T getChild(final T parent,
			final String fileName) {
		// Every call for a local parent builds a new LocalFileRep around the child File; the
		// parent's own getChild is not used.
		if (parent instanceof LocalFileRep) {
			final File childFile = LocalFileSystem.getChild(
					((LocalFileRep) parent).getBackingFile(), fileName);
			return (T) new LocalFileRep(childFile);
		} else {
			return (T) parent.getChild(fileName);
		}
	}

	@Override
	public <T extends FileRep> T getParent(final T file) {
		if (file instanceof LocalFileRep) {
			final File parentFile = LocalFileSystem
					.getParent(((LocalFileRep) file).getBackingFile());
			return (T) new LocalFileRep(parentFile);
		} else {
			return (T) file.getParent();
		}
	}

	/**
	 * Only local files get the hypothetical-parent lookup; other FileReps fall back to their plain
	 * getParent.
	 */
	@Override
	public <T extends FileRep> T getParentIncludingHypothetical(
			final T file) {
		if (file instanceof LocalFileRep) {
			final File parentFile = LocalFileSystem
					.getParentIncludingHypothetical(((LocalFileRep) file)
							.getBackingFile());
			return (T) new LocalFileRep(parentFile);
		} else {
			return (T) file.getParent();
		}
	}

	@Override
	public <T extends FileRep> boolean isParent(final FileRep parent,
			final FileRep file) {
		// Both arguments must be local to use the File-based test; otherwise the parent's own
		// isParentOf decides.
		if ((parent instanceof LocalFileRep) && (file instanceof LocalFileRep)) {
			return LocalFileSystem.isParent(
					((LocalFileRep) parent).getBackingFile(),
					((LocalFileRep) file).getBackingFile());
		} else {
			return parent.isParentOf(file);
		}
	}

	@Override
	public boolean isVirtual(final FileRep file) {
		if (file instanceof LocalFileRep) {
			return LocalFileSystem.isVirtual(((LocalFileRep) file)
					.getBackingFile());
		} else {
			// A non-local FileRep is never reported as virtual here.
			return false;
		}
	}

	@Override
	public boolean isRoot(final FileRep file) {
		if (file instanceof LocalFileRep) {
			return LocalFileSystem
					.isRoot(((LocalFileRep) file).getBackingFile());
		} else {
			// A non-local FileRep is never reported as a root here.
			return false;
		}
	}

	@Override
	public String getDisplayName(final FileRep file) {
		// Tested first, so a sequence is shown by its name with length even when it is also a
		// LocalFileRep.
		if (file.isSequence()) {
			return file.getSequence().getNameWithLength();
		} else if (file instanceof LocalFileRep) {
			return LocalFileSystem.getDisplayName(((LocalFileRep) file)
					.getBackingFile());
		} else {
			return file.getFileName();
		}
	}

	@Override
	public FileRep[] listFiles(final FileRep parent) {
		// Without a flag, listing enforces the sequence length.
		return listFiles(parent, true);
	}

	@Override
	public FileRep[] listFiles(final FileRep parent,
			final boolean enforceSequenceLength) {
		if (parent.isSequence()) {
			return parent.getFiles(enforceSequenceLength);
		} else if (parent instanceof LocalFileRep) {
			final File[] files = LocalFileSystem
					.listFiles(((LocalFileRep) parent).getBackingFile());
			return LocalFileRep.wrap(files);
		} else {
			return parent.getFiles();
		}
	}

}
