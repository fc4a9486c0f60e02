/*
 * Display copy action whose own behavior is only its tooltip and wrapping the copied controls in a
 * DisplayControlArrayTransferable. The display paste actions accept that transferable's FLAVOR.
 */
package com.ixvitix.commander.core.copy.display;

import com.ixvitix.api.model.control.Control;
import com.ixvitix.commander.core.control.CollectionControl;
import com.ixvitix.commander.core.copy.ControlArrayCopyAction;

public class DisplayCopyAction extends ControlArrayCopyAction {
    
    private static final long serialVersionUID = 1L;
    
    public DisplayCopyAction(CollectionControl collectionControl) {
        super(collectionControl);
        putValue(SHORT_DESCRIPTION, "Copy display settings");
    }
    
    @Override
    protected DisplayControlArrayTransferable createTransferable(Control[] controls) {
        return new DisplayControlArrayTransferable(controls);
    }
}
