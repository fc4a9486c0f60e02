/*
 * Pastes only the display parts the user chooses through the ControlPartPasteSelector found in the
 * default Lookup, such as the dialog selector. It shares the flavor and grouping behavior of the
 * other display paste action.
 */
package com.ixvitix.commander.core.copy.display;

import com.ixvitix.commander.core.copy.ControlPartPaste;
import com.ixvitix.commander.core.copy.ControlPartPasteSelector;
import com.ixvitix.commander.core.display.DisplayControl;
import com.ixvitix.commander.core.valueview.special.BindController;

import java.awt.datatransfer.DataFlavor;
import java.util.List;

import org.openide.util.Lookup;

public class DisplayPasteSelectedAction extends DisplayPasteAction {
    
    private static final long serialVersionUID = 1L;
    
    public DisplayPasteSelectedAction(DisplayControl displayControl, BindController bindController) {
        super(displayControl, bindController);
    }

    @Override
    protected DataFlavor getPastableFlavor() {
        return DisplayControlArrayTransferable.FLAVOR;
    }

    @Override
    protected List<ControlPartPaste> getPartPastes(Object context) {
    	ControlPartPasteSelector selector = Lookup.getDefault().lookup(ControlPartPasteSelector.class);
    	// With the dialog selector, a null result means the user cancelled. Parts start
    	// preselected from the last choice or from their defaults, and unsupported parts are
    	// disabled.
    	return selector.select("Select display parts", DisplayControlPartPaste.class, getCollectionControl().getTemplateControl());
    }
}
