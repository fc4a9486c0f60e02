/*
 * Registered layer part that copies composition settings. It resolves the composition path on both
 * controls and copies the source's attribute values onto the destination.
 */
package com.ixvitix.commander.core.copy.layer;

import com.ixvitix.api.model.control.Control;
import com.ixvitix.api.model.control.ControlUtils;
import org.openide.util.lookup.ServiceProvider;

/**
 * Position 300 sorts this part after media control (200) and before geometry (400) among the layer
 * parts.
 */
@ServiceProvider(service = LayerControlPartPaste.class, position = 300)
public class LayerCompositionPartPaste extends BaseLayerControlPartPaste {

	public LayerCompositionPartPaste() {
		super(LayerControlPartPaste.PART_LAYER_COMPOSITION);
		setDisplayName("Composition");
		setIconBase("com/ixvitix/commander/core/icon/layerComposition.png");
	}
	
	/**
	 * Copies layer composition settings from source to destination
	 */
	@Override
	public void paste(Control source, Control destination) {
		Control sourceComposition = source.resolveControl(layerPathBuilder.getComposition().build());
		Control destinationComposition = destination.resolveControl(layerPathBuilder.getComposition().build());
		ControlUtils.copyAttributeValues(sourceComposition, destinationComposition);
	}

}
