/*
 * Pastes every display part that is marked as pasted by default and supported by the collection's
 * template control. It reads the clipboard flavor written by the display copy action. Enablement
 * is not pasted by default, as the tooltip states.
 */
package com.ixvitix.commander.core.copy.display;

import com.ixvitix.commander.core.copy.ControlPartPaste;
import com.ixvitix.commander.core.copy.CopyPasteUtils;
import com.ixvitix.commander.core.display.DisplayControl;
import com.ixvitix.commander.core.valueview.special.BindController;

import java.awt.datatransfer.DataFlavor;
import java.util.List;

public class DisplayPasteAllAction extends DisplayPasteAction {
    
    private static final long serialVersionUID = 1L;
    
    public DisplayPasteAllAction(DisplayControl displayControl, BindController bindController) {
        super(displayControl, bindController);
        putValue(SHORT_DESCRIPTION, "Paste all display settings (does not enable/disable)");
    }

    @Override
    protected DataFlavor getPastableFlavor() {
        return DisplayControlArrayTransferable.FLAVOR;
    }

    @Override
    protected List<ControlPartPaste> getPartPastes(Object context) {
    	// No dialog is shown here, and a null template control gives an empty part list.
    	return CopyPasteUtils.getDefaultPartPastes(DisplayControlPartPaste.class, getCollectionControl().getTemplateControl());
    }
}
