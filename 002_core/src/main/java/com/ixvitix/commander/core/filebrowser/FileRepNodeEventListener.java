package com.ixvitix.commander.core.filebrowser;

import java.util.Set;

/**
 * Receives the set of sequence nodes that need refreshing.
 */
public interface FileRepNodeEventListener {

	public void sequencesShouldBeRefreshed(Set<RegularFileRepNode> sequenceFileReps);

}
