/*
 * Builds control-model paths for the housesync and framelock sections of the GPU at the fixed
 * genlock index. Both methods start from the shared path-builder singleton, so every caller
 * addresses the same GPU.
 */
package com.ixvitix.commander.housesync;

import com.ixvitix.api.paths.GpuFramelockPathBuilder;
import com.ixvitix.api.paths.GpuHousesyncPathBuilder;
import com.ixvitix.api.paths.shared.SharedControlModelPathBuilder;

public class HousesyncUtils {

	public static GpuHousesyncPathBuilder getHousesyncPathBuilder() {
		return SharedControlModelPathBuilder.getInstance()
			.getGpu(HousesyncConstants.GPU_INDEX_FOR_GENLOCK)
			.getHousesync();
	}

	public static GpuFramelockPathBuilder getFramelockPathBuilder() {
		return SharedControlModelPathBuilder.getInstance()
			.getGpu(HousesyncConstants.GPU_INDEX_FOR_GENLOCK)
			.getFramelock();
	}
}
