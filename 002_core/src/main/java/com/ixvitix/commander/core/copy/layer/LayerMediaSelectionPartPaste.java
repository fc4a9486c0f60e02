/*
 * Registered layer part that copies media selection settings. It resolves the selection control
 * under the builder's source node on both controls and copies the attribute values across.
 */
package com.ixvitix.commander.core.copy.layer;

import com.ixvitix.api.model.control.Control;
import com.ixvitix.api.model.control.ControlUtils;
import org.openide.util.lookup.ServiceProvider;

/**
 * Position 100 places this part before media control (200) in Lookup order.
 */
@ServiceProvider(service = LayerControlPartPaste.class, position = 100)
public class LayerMediaSelectionPartPaste extends BaseLayerControlPartPaste {

	public LayerMediaSelectionPartPaste() {
		super(LayerControlPartPaste.PART_LAYER_MEDIA_SELECTION);
		setDisplayName("Media Selection");
		setIconBase("com/ixvitix/commander/core/icon/layerMediaSelection.png");
	}
	
	/**
	 * Copies layer media selection settings from source to destination
	 */
	@Override
	public void paste(Control source, Control destination) {
		Control sourceMediaSelection = source.resolveControl(layerPathBuilder.getSource().getSelection().build());
		Control destinationMediaSelection = destination.resolveControl(layerPathBuilder.getSource().getSelection().build());
		ControlUtils.copyAttributeValues(sourceMediaSelection, destinationMediaSelection);
	}

}
