/*
 * Lets a node expose its ConnectionProject, if it has one.
 */
package com.ixvitix.commander.core.sync;

import com.ixvitix.commander.core.connection.ConnectionProject;

public interface ConnectionProjectCookie {
	public ConnectionProject getConnectionProject();
}
