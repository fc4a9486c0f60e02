/*
 * Layer-specific ControlArray subtype over an array of controls; it adds no fields or behavior of
 * its own.
 */
package com.ixvitix.commander.core.copy.layer;

import com.ixvitix.api.model.control.Control;
import com.ixvitix.commander.core.copy.ControlArray;

public class LayerControlArray extends ControlArray {

	private static final long serialVersionUID = 1L;
	
	public LayerControlArray(Control[] controlList) {
		super(controlList);
	}

}
