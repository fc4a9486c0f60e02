/*
 * Lookup cookie that forwards refresh requests, with the immediate flag unchanged, to a child
 * factory, and does nothing when that factory is null.
 */
package com.ixvitix.commander.core.filebrowser;

public class RegularFileRepRefreshCookie {
	private final RefreshableChildFactory<?> childrenSupport;

	public RegularFileRepRefreshCookie(RefreshableChildFactory<?> childrenSupport) {
		this.childrenSupport = childrenSupport;
	}

	public void refreshChildren(boolean immediate) {
		if (childrenSupport != null) {
			childrenSupport.refreshChildren(immediate);
		}
	}
	
}
