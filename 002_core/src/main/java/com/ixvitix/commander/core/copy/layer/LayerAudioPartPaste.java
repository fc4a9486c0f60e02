/*
 * Registered layer part that copies audio settings. It resolves the audio path on the source and
 * the destination and copies the attribute values across.
 */
package com.ixvitix.commander.core.copy.layer;

import com.ixvitix.api.model.control.Control;
import com.ixvitix.api.model.control.ControlUtils;
import org.openide.util.lookup.ServiceProvider;

/**
 * Position 800 places this part after effect 2 (700) and before FPS control (900).
 */
@ServiceProvider(service = LayerControlPartPaste.class, position = 800)
public class LayerAudioPartPaste extends BaseLayerControlPartPaste {

	public LayerAudioPartPaste() {
		super(LayerControlPartPaste.PART_LAYER_AUDIO);
		setDisplayName("Audio");
		setIconBase("com/ixvitix/commander/core/icon/layerAudio.png");
	}
	
	/**
	 * Returns true only when the template control has the audio path, which is the same path that
	 * paste resolves.
	 */
	@Override
	public boolean supports(Control template) {
		return ControlUtils.hasPath(template, layerPathBuilder.getAudio().build());
	}
	
	/**
	 * Copies layer audio settings from source to destination
	 */
	@Override
	public void paste(Control source, Control destination) {
		Control sourceAudio = source.resolveControl(layerPathBuilder.getAudio().build());
		Control destinationAudio = destination.resolveControl(layerPathBuilder.getAudio().build());
		ControlUtils.copyAttributeValues(sourceAudio, destinationAudio);
	}

}
