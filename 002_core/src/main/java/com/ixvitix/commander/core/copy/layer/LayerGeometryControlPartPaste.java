/*
 * Registered layer part whose geometry copy covers three separate controls: blending, warp and
 * keystone. Each one is resolved by the same path on the source and the destination, and its
 * attribute values are copied across in that order.
 */
package com.ixvitix.commander.core.copy.layer;

import com.ixvitix.api.model.control.Control;
import com.ixvitix.api.model.control.ControlUtils;
import org.openide.util.lookup.ServiceProvider;

/**
 * Position 400 places this part after composition (300) and before color correction (500).
 */
@ServiceProvider(service = LayerControlPartPaste.class, position = 400)
public class LayerGeometryControlPartPaste extends BaseLayerControlPartPaste {
	
	public LayerGeometryControlPartPaste() {
		super(LayerControlPartPaste.PART_LAYER_GEOMETRY);
		setDisplayName("Geometry");
		setIconBase("com/ixvitix/commander/core/icon/layerGeometry.png");
	}

	/**
	 * Copies layer geometry settings from source to destination
	 */
	@Override
	public void paste(Control source, Control destination) {
		// PART_LAYER_GEOMETRY has no single path of its own; this part is the sum of these three
		// copies.
		Control sourceBlending = source.resolveControl(layerPathBuilder.getBlending().build());
		Control destinationBlending = destination.resolveControl(layerPathBuilder.getBlending().build());
		ControlUtils.copyAttributeValues(sourceBlending, destinationBlending);
		
		Control sourceWarp = source.resolveControl(layerPathBuilder.getWarp().build());
		Control destinationWarp = destination.resolveControl(layerPathBuilder.getWarp().build());
		ControlUtils.copyAttributeValues(sourceWarp, destinationWarp);
		
		Control sourceKeystone = source.resolveControl(layerPathBuilder.getKeystone().build());
		Control destinationKeystone = destination.resolveControl(layerPathBuilder.getKeystone().build());
		ControlUtils.copyAttributeValues(sourceKeystone, destinationKeystone);
	}	
}
