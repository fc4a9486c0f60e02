/*
 * Shared base for layer part pastes: it gives every subclass one static LayerPathBuilder and
 * passes the part id up to the general base.
 */
package com.ixvitix.commander.core.copy.layer;

import com.ixvitix.api.paths.LayerPathBuilder;
import com.ixvitix.commander.core.copy.BaseControlPartPaste;

public abstract class BaseLayerControlPartPaste extends BaseControlPartPaste implements LayerControlPartPaste {
	
	protected static final LayerPathBuilder layerPathBuilder = new LayerPathBuilder();

	public BaseLayerControlPartPaste(String id) {
		super(id);
	}

}
