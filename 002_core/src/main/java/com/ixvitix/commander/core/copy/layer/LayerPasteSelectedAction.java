/*
 * Paste action that applies only chosen layer parts. It accepts the LayerControlArrayTransferable
 * flavor. Instead of the default part list, it asks a ControlPartPasteSelector from the default
 * Lookup to pick among the layer parts for the collection's template control.
 */
package com.ixvitix.commander.core.copy.layer;

import com.ixvitix.commander.core.control.CollectionControl;
import com.ixvitix.commander.core.copy.ControlArrayPasteAction;
import com.ixvitix.commander.core.copy.ControlPartPaste;
import com.ixvitix.commander.core.copy.ControlPartPasteSelector;

import java.awt.datatransfer.DataFlavor;
import java.util.List;

import org.openide.util.Lookup;

public class LayerPasteSelectedAction extends ControlArrayPasteAction {

	private static final long serialVersionUID = 1L;

	public LayerPasteSelectedAction(CollectionControl collectionControl) {
		super(collectionControl);
	}

	@Override
	protected DataFlavor getPastableFlavor() {
		return LayerControlArrayTransferable.FLAVOR;
	}

	@Override
	protected List<ControlPartPaste> getPartPastes(Object layer) {
		// Lookup.getDefault().lookup returns the first registered selector implementation.
		ControlPartPasteSelector selector = Lookup.getDefault().lookup(ControlPartPasteSelector.class);
		return selector.select("Select layer parts", LayerControlPartPaste.class, getCollectionControl().getTemplateControl());
	}
	
}
