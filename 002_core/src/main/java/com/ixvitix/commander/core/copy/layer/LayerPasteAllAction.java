/*
 * Paste action that applies all default layer parts. It accepts clipboard content only in the
 * LayerControlArrayTransferable flavor. Its part list comes from CopyPasteUtils, built from the
 * layer part interface and the collection's template control.
 */
package com.ixvitix.commander.core.copy.layer;

import com.ixvitix.commander.core.control.CollectionControl;
import com.ixvitix.commander.core.copy.ControlArrayPasteAction;
import com.ixvitix.commander.core.copy.ControlPartPaste;
import com.ixvitix.commander.core.copy.CopyPasteUtils;

import java.awt.datatransfer.DataFlavor;
import java.util.List;

public class LayerPasteAllAction extends ControlArrayPasteAction {

	private static final long serialVersionUID = 1L;

	public LayerPasteAllAction(CollectionControl collectionControl) {
		super(collectionControl);
		putValue(SHORT_DESCRIPTION, "Paste all layer settings");
	}

	@Override
	protected DataFlavor getPastableFlavor() {
		// This is the same transferable class that LayerCopyAction creates, so content from a GPU
		// copy does not match here.
		return LayerControlArrayTransferable.FLAVOR;
	}

	@Override
	protected List<ControlPartPaste> getPartPastes(Object layer) {
		return CopyPasteUtils.getDefaultPartPastes(LayerControlPartPaste.class,
				getCollectionControl().getTemplateControl());
	}
}
