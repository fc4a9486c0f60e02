/*
 * Registered layer part for the second effect slot. Both supports and paste use the builder's
 * effect index 1, so effect 2 maps to index 1.
 */
package com.ixvitix.commander.core.copy.layer;

import com.ixvitix.api.model.control.Control;
import com.ixvitix.api.model.control.ControlUtils;
import org.openide.util.lookup.ServiceProvider;

/**
 * Position 700 places this part after effect 1 (600) and before audio (800).
 */
@ServiceProvider(service = LayerControlPartPaste.class, position = 700)
public class LayerEffect2PartPaste extends BaseLayerControlPartPaste {

	public LayerEffect2PartPaste() {
		super(LayerControlPartPaste.PART_LAYER_EFFECT_2);
		setDisplayName("Effect 2");
		// Effect 1 uses the same icon resource.
		setIconBase("com/ixvitix/commander/core/icon/layerEffect.png");
	}
	
	@Override
	public boolean supports(Control template) {
		// Returns true only when the template control has the effect 1 path.
		return ControlUtils.hasPath(template, layerPathBuilder.getEffect(1).build());
	}
	
	/**
	 * Copies effect 2 layer settings from source to destination
	 */
	@Override
	public void paste(Control source, Control destination) {
		Control sourceEffect = source.resolveControl(layerPathBuilder.getEffect(1).build());
		Control destinationEffect = destination.resolveControl(layerPathBuilder.getEffect(1).build());
		ControlUtils.copyAttributeValues(sourceEffect, destinationEffect);
	}

}
