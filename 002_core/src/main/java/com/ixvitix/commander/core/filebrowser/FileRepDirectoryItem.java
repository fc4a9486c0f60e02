/*
 * Wraps a FileRep with the three values the file browser compares items by: a display path, a
 * directory flag and a sequence flag, all fixed when the item is built. equals and hashCode use
 * only those three values and ignore the wrapped FileRep, so items built from different reps with
 * the same path and flags count as equal.
 */
package com.ixvitix.commander.core.filebrowser;

import com.ixvitix.api.file.FileRep;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Class to handle Display rules of files / folders in file browser.
 */
public class FileRepDirectoryItem {

	private static final Logger log = LoggerFactory.getLogger(FileRepDirectoryItem.class);

	private final FileRep fileRep;
	private final String path;
	private final boolean directory;
	private final boolean sequence;

	/**
	 * Constructor to create a directory item.
	 */
	public FileRepDirectoryItem(FileRep fileRep) {
		this.fileRep = fileRep;

		String fileName = fileRep.getFileName();
		// The file name is preferred; when it is empty, the absolute path stands in as the item's
		// path.
		this.path = !fileName.isEmpty() ? fileName : fileRep.getAbsolutePath();

		this.directory = fileRep.isDirectory();
		// A null parent counts as not being inside a sequence.
		FileRep parent = fileRep.getParent();
		// Only true if the file rep represents a sequence and it isn't inside a sequence already
		this.sequence = fileRep.isSequence() && fileRep.getSequence().isValid()
				&& (parent == null || !parent.isSequence());
	}

	public FileRep getFileRep() {
		return fileRep;
	}

	@Override
	public int hashCode() {
		// Combines exactly the fields equals compares, so equal items get equal hashes; a null
		// path contributes 0.
		int hash = 7;
		hash = 97 * hash + (this.path != null ? this.path.hashCode() : 0);
		hash = 97 * hash + (this.directory ? 1 : 0);
		hash = 97 * hash + (this.sequence ? 1 : 0);
		return hash;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		final FileRepDirectoryItem other = (FileRepDirectoryItem) obj;
		// Null-safe path comparison, where two null paths count as a match.
		if (this.path == null ? other.path != null : !this.path.equals(other.path)) {
			return false;
		}
		if (this.directory != other.directory) {
			return false;
		}
		if (this.sequence != other.sequence) {
			return false;
		}
		return true;
	}

	@Override
	public String toString() {
		return "FRDI{[" + path + "], d: " + directory + " s: " + sequence + "}";
	}

}
