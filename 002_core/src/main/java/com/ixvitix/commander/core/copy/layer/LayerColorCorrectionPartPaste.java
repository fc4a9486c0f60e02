/*
 * Registered layer part for color correction. Paste resolves the path from the builder's getColor
 * on the source and the destination and copies the attribute values between them.
 */
package com.ixvitix.commander.core.copy.layer;

import com.ixvitix.api.model.control.Control;
import com.ixvitix.api.model.control.ControlUtils;
import org.openide.util.lookup.ServiceProvider;

/**
 * Position 500 places this part between geometry (400) and effect 1 (600) in Lookup order.
 */
@ServiceProvider(service = LayerControlPartPaste.class, position = 500)
public class LayerColorCorrectionPartPaste extends BaseLayerControlPartPaste {

	public LayerColorCorrectionPartPaste() {
		super(LayerControlPartPaste.PART_LAYER_COLOR_CORRECTION);
		setDisplayName("Color Correction");
		setIconBase("com/ixvitix/commander/core/icon/layerColorCorrection.png");
	}
	
	/**
	 * Copies layer color correction settings from source to destination
	 */
	@Override
	public void paste(Control source, Control destination) {
		// The part id is PART_LAYER_COLOR_CORRECTION, but the path comes from getColor.
		Control sourceColorCorrection = source.resolveControl(layerPathBuilder.getColor().build());
		Control destinationColorCorrection = destination.resolveControl(layerPathBuilder.getColor().build());
		ControlUtils.copyAttributeValues(sourceColorCorrection, destinationColorCorrection);
	}

}
