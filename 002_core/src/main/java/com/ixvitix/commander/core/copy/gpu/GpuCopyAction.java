/*
 * Copy action for GPU settings. The base copy flow is specialized through createTransferable,
 * which wraps the copied controls in a GpuControlArrayTransferable. That is the transferable class
 * whose FLAVOR the GPU paste actions accept.
 */
package com.ixvitix.commander.core.copy.gpu;

import com.ixvitix.api.model.control.Control;
import com.ixvitix.commander.core.control.CollectionControl;
import com.ixvitix.commander.core.copy.ControlArrayCopyAction;

public class GpuCopyAction extends ControlArrayCopyAction {

	private static final long serialVersionUID = 1L;

	public GpuCopyAction(CollectionControl collectionControl) {
		super(collectionControl);
		putValue(SHORT_DESCRIPTION, "Copy gpu settings");
	}

	@Override
	protected GpuControlArrayTransferable createTransferable(
			Control[] controlArray) {
		return new GpuControlArrayTransferable(controlArray);
	}
}
