/*
 * Registered layer part that copies media control settings. It reads the control under the
 * builder's source node on both controls and copies its attribute values across.
 */
package com.ixvitix.commander.core.copy.layer;

import com.ixvitix.api.model.control.Control;
import com.ixvitix.api.model.control.ControlUtils;
import org.openide.util.lookup.ServiceProvider;

/**
 * Position 200 sorts this part after media selection (100) and before composition (300).
 */
@ServiceProvider(service = LayerControlPartPaste.class, position = 200)
public class LayerMediaControlPartPaste extends BaseLayerControlPartPaste {

	public LayerMediaControlPartPaste() {
		super(LayerControlPartPaste.PART_LAYER_MEDIA_CONTROL);
		setDisplayName("Media Control");
		setIconBase("com/ixvitix/commander/core/icon/layerPlayback.png");
	}
	
	/**
	 * Copies layer media control settings from source to destination
	 */
	@Override
	public void paste(Control source, Control destination) {
		// Here "source" in getSource is the builder's source node, not the paste source control.
		// The same subpath is resolved on both controls.
		Control sourceMediaControl = source.resolveControl(layerPathBuilder.getSource().getControl().build());
		Control destinationMediaControl = destination.resolveControl(layerPathBuilder.getSource().getControl().build());
		ControlUtils.copyAttributeValues(sourceMediaControl, destinationMediaControl);
	}

}
