/*
 * Listener told which sequence nodes need refreshing, given as a set.
 */
package com.ixvitix.commander.core.filebrowser;

import java.util.EventListener;
import java.util.Set;

public interface FileRepNodeEventListener extends EventListener {

	public void sequencesShouldBeRefreshed(Set<RegularFileRepNode> sequenceFileReps);

}
