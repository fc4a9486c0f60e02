/*
 * Supplies the directory items that form the top level of the local file tree.
 */
package com.ixvitix.commander.core.filebrowser;

import java.util.List;

public interface LocalFileRootSource {

	List<FileRepDirectoryItem> getLocalFileRoots();

}
