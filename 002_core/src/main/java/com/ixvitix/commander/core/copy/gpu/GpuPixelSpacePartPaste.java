/*
 * Registered GPU part that copies pixel space settings. It resolves the same pixel space path on
 * the source and the destination controls, then copies the attribute values from one to the other.
 */
package com.ixvitix.commander.core.copy.gpu;

import com.ixvitix.api.model.control.Control;
import com.ixvitix.api.model.control.ControlUtils;
import org.openide.util.lookup.ServiceProvider;

/**
 * The position orders this part among the GPU parts registered in the default Lookup, with lower
 * positions first.
 */
@ServiceProvider(service = GpuControlPartPaste.class, position = 100)
public class GpuPixelSpacePartPaste extends BaseGpuControlPartPaste {

	public GpuPixelSpacePartPaste() {
		super(GpuControlPartPaste.PART_GPU_PIXEL_SPACE);
		setDisplayName("Pixel Space");
		setIconBase("com/ixvitix/commander/core/icon/gpuPixelSpace.png");
	}
	
	/**
	 * Copies the pixel Space settings of the gpu
	 */
	@Override
	public void paste(Control source, Control destination) {
		Control sourcePixSpaceControl = source.resolveControl(gpuPathBuilder.getPixelSpace().build());
		Control destinationPixSpaceControl = destination.resolveControl(gpuPathBuilder.getPixelSpace().build());
		ControlUtils.copyAttributeValues(sourcePixSpaceControl, destinationPixSpaceControl);
	}

}
