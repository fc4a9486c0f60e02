/*
 * GPU-specific ControlArray subtype over an array of controls; it adds no fields or behavior of
 * its own.
 */
package com.ixvitix.commander.core.copy.gpu;

import com.ixvitix.api.model.control.Control;
import com.ixvitix.commander.core.copy.ControlArray;

public class GpuControlArray extends ControlArray {

	private static final long serialVersionUID = 1L;
	
	public GpuControlArray(Control[] controlList) {
		super(controlList);
	}

}
