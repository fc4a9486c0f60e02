/*
 * Declares lookups on FileRep hierarchies: children, parents (including hypothetical ones),
 * parent, root and virtual checks, display names, and folder listings that can force a refresh.
 */
package com.ixvitix.commander.core.filebrowser;

import com.ixvitix.api.file.FileRep;

public interface FileRepInfoService {

	<T extends FileRep> T getChild(T file, String name);

	<T extends FileRep> T getParent(T file);

	<T extends FileRep> T getParentIncludingHypothetical(T file);

	<T extends FileRep> boolean isParent(FileRep parent, FileRep file);

	boolean isVirtual(FileRep file);

	boolean isRoot(FileRep file);

	String getDisplayName(FileRep file);

	FileRep[] listFiles(FileRep folder);

	FileRep[] listFiles(FileRep folder, boolean forceRefresh);

}
