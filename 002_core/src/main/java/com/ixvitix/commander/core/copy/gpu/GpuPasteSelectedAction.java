/*
 * Paste action that applies only chosen GPU parts. It accepts the GpuControlArrayTransferable
 * flavor. Instead of the default part list, it asks a ControlPartPasteSelector from the default
 * Lookup to pick among the GPU parts for the collection's template control.
 */
package com.ixvitix.commander.core.copy.gpu;

import com.ixvitix.commander.core.control.CollectionControl;
import com.ixvitix.commander.core.copy.ControlArrayPasteAction;
import com.ixvitix.commander.core.copy.ControlPartPaste;
import com.ixvitix.commander.core.copy.ControlPartPasteSelector;

import java.awt.datatransfer.DataFlavor;
import java.util.List;

import org.openide.util.Lookup;

public class GpuPasteSelectedAction extends ControlArrayPasteAction {

	private static final long serialVersionUID = 1L;

	public GpuPasteSelectedAction(CollectionControl collectionControl) {
		super(collectionControl);
	}

	@Override
	protected DataFlavor getPastableFlavor() {
		return GpuControlArrayTransferable.FLAVOR;
	}

	@Override
	protected List<ControlPartPaste> getPartPastes(Object gpu) {
		// Lookup.getDefault().lookup returns the first registered selector implementation.
		ControlPartPasteSelector selector = Lookup.getDefault().lookup(ControlPartPasteSelector.class);
		return selector.select("Select GPU parts", GpuControlPartPaste.class, getCollectionControl().getTemplateControl());
	}
	
}
