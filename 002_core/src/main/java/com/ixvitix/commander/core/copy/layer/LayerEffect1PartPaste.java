/*
 * Registered layer part for the first effect slot. Both supports and paste use the builder's
 * effect index 0, so effect 1 maps to index 0.
 */
package com.ixvitix.commander.core.copy.layer;

import com.ixvitix.api.model.control.Control;
import com.ixvitix.api.model.control.ControlUtils;
import org.openide.util.lookup.ServiceProvider;

/**
 * Position 600 places this part after color correction (500) and before effect 2 (700).
 */
@ServiceProvider(service = LayerControlPartPaste.class, position = 600)
public class LayerEffect1PartPaste extends BaseLayerControlPartPaste {

	public LayerEffect1PartPaste() {
		super(LayerControlPartPaste.PART_LAYER_EFFECT_1);
		setDisplayName("Effect 1");
		// Effect 2 uses the same icon resource.
		setIconBase("com/ixvitix/commander/core/icon/layerEffect.png");
	}
	
	@Override
	public boolean supports(Control template) {
		// Returns true only when the template control has the effect 0 path.
		return ControlUtils.hasPath(template, layerPathBuilder.getEffect(0).build());
	}
	
	/**
	 * Copies effect 1 layer settings from source to destination
	 */
	@Override
	public void paste(Control source, Control destination) {
		Control sourceEffect = source.resolveControl(layerPathBuilder.getEffect(0).build());
		Control destinationEffect = destination.resolveControl(layerPathBuilder.getEffect(0).build());
		ControlUtils.copyAttributeValues(sourceEffect, destinationEffect);
	}

}
