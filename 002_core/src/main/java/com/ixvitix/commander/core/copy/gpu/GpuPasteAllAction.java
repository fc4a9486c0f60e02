/*
 * Paste action that applies all default GPU parts. It accepts clipboard content only in the
 * GpuControlArrayTransferable flavor. Its part list comes from CopyPasteUtils, built from the GPU
 * part interface and the collection's template control.
 */
package com.ixvitix.commander.core.copy.gpu;

import com.ixvitix.commander.core.control.CollectionControl;
import com.ixvitix.commander.core.copy.ControlArrayPasteAction;
import com.ixvitix.commander.core.copy.ControlPartPaste;
import com.ixvitix.commander.core.copy.CopyPasteUtils;

import java.awt.datatransfer.DataFlavor;
import java.util.List;

public class GpuPasteAllAction extends ControlArrayPasteAction {

	private static final long serialVersionUID = 1L;

	public GpuPasteAllAction(CollectionControl collectionControl) {
		super(collectionControl);
		putValue(SHORT_DESCRIPTION, "Paste all gpu settings");
	}

	@Override
	protected DataFlavor getPastableFlavor() {
		// This is the same transferable class that GpuCopyAction creates, so content from a layer
		// copy does not match here.
		return GpuControlArrayTransferable.FLAVOR;
	}

	@Override
	protected List<ControlPartPaste> getPartPastes(Object context) {
		return CopyPasteUtils.getDefaultPartPastes(GpuControlPartPaste.class, getCollectionControl().getTemplateControl());
	}

}
