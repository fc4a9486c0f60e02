/*
 * Shared base for GPU part pastes: it gives every subclass one static GpuPathBuilder and passes
 * the part id up to the general base.
 */
package com.ixvitix.commander.core.copy.gpu;

import com.ixvitix.api.paths.GpuPathBuilder;
import com.ixvitix.commander.core.copy.BaseControlPartPaste;

public abstract class BaseGpuControlPartPaste extends BaseControlPartPaste implements GpuControlPartPaste {

	protected final static GpuPathBuilder gpuPathBuilder = new GpuPathBuilder();
	
	public BaseGpuControlPartPaste(String id) {
		super(id);
	}

}
