/*
 * Registered layer part that copies frame rate settings in two independent steps. The time control
 * and the frame blending control under the builder's source node are each resolved on both
 * controls, and their attribute values are copied across.
 */
package com.ixvitix.commander.core.copy.layer;

import com.ixvitix.api.model.control.Control;
import com.ixvitix.api.model.control.ControlUtils;
import com.ixvitix.api.model.control.path.ControlPath;
import org.openide.util.lookup.ServiceProvider;

/**
 * Position 900 sorts this part after audio (800) in Lookup order.
 */
@ServiceProvider(service = LayerControlPartPaste.class, position = 900)
public class LayerFpsControlPartPaste extends BaseLayerControlPartPaste {

	public LayerFpsControlPartPaste() {
		super(LayerControlPartPaste.PART_LAYER_FPS_CONTROL);
		setDisplayName("FPS Control");
		setIconBase("com/ixvitix/commander/core/icon/pasteFpsControl.png");
	}
	
	/**
	 * Copies layer fps control settings from source to destination
	 */
	@Override
	public void paste(Control source, Control destination) {
		// Each path is built once and reused for both controls, whereas the other parts build the
		// path twice.
		ControlPath timePath = layerPathBuilder.getSource().getTime().build();
		Control sourceTime = source.resolveControl(timePath);
		Control destinationTime = destination.resolveControl(timePath);
		ControlUtils.copyAttributeValues(sourceTime, destinationTime);
		
		ControlPath frameBlendingPath = layerPathBuilder.getSource().getFrameBlending().build();
		Control sourceFrameBlending = source.resolveControl(frameBlendingPath);
		Control destinationFrameBlending = destination.resolveControl(frameBlendingPath);
		ControlUtils.copyAttributeValues(sourceFrameBlending, destinationFrameBlending);
	}

}
