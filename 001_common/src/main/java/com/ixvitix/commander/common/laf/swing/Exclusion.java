/*
 * Mutable holder for a single excluded flag, which is false until set.
 */
package com.ixvitix.commander.common.laf.swing;

public class Exclusion {

    private boolean excluded;

	public boolean isExcluded() {
		return excluded;
	}

	public void setExcluded(boolean excluded) {
		this.excluded = excluded;
	}
	
}
