/*
 * Common base for display part-pastes: it passes the part name up, and all subclasses share one
 * static path builder for resolving display sub-controls.
 */
package com.ixvitix.commander.core.copy.display;

import com.ixvitix.api.paths.DisplayPathBuilder;
import com.ixvitix.commander.core.copy.BaseControlPartPaste;

public abstract class BaseDisplayControlPartPaste extends BaseControlPartPaste implements DisplayControlPartPaste {
	
    protected static final DisplayPathBuilder displayPathBuilder = new DisplayPathBuilder();
	
	public BaseDisplayControlPartPaste(String name) {
		super(name);
	}

}
