/*
 * Interface that groups GPU part pastes and defines the pixel space part id.
 */
package com.ixvitix.commander.core.copy.gpu;

import com.ixvitix.commander.core.copy.ControlPartPaste;

public interface GpuControlPartPaste extends ControlPartPaste {

	public static final String PART_GPU_PIXEL_SPACE = "pixelSpace";

}
