/*
 * Copy action for layer settings. The base copy flow is specialized through createTransferable,
 * which wraps the copied controls in a LayerControlArrayTransferable. That is the transferable
 * class whose FLAVOR the layer paste actions accept.
 */
package com.ixvitix.commander.core.copy.layer;

import com.ixvitix.api.model.control.Control;
import com.ixvitix.commander.core.control.CollectionControl;
import com.ixvitix.commander.core.copy.ControlArrayCopyAction;

public class LayerCopyAction extends ControlArrayCopyAction {

	private static final long serialVersionUID = 1L;

	public LayerCopyAction(CollectionControl collectionControl) {
		super(collectionControl);
		putValue(SHORT_DESCRIPTION, "Copy layer settings");
	}

	@Override
	protected LayerControlArrayTransferable createTransferable(
			Control[] controlArray) {
		return new LayerControlArrayTransferable(controlArray);
	}
}
