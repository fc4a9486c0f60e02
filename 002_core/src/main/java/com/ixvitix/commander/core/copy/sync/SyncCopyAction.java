/*
 * Copy action for a control collection that describes itself as copying outgoing timecode
 * settings. It wraps the copied controls in the sync-specific transferable, whose flavor is the
 * one both sync paste actions ask for.
 */
package com.ixvitix.commander.core.copy.sync;

import com.ixvitix.api.model.control.Control;
import com.ixvitix.commander.core.control.CollectionControl;
import com.ixvitix.commander.core.copy.ControlArrayCopyAction;

import javax.swing.Action;

public class SyncCopyAction extends ControlArrayCopyAction
{
    private static final long serialVersionUID = 1L;
    
    public SyncCopyAction(CollectionControl collectionControl)
    {
        super(collectionControl);
        putValue(Action.SHORT_DESCRIPTION, "Copy outgoing timecode settings");
    }

    @Override
    protected SyncControlArrayTransferable createTransferable(Control[] array)
    {
        return new SyncControlArrayTransferable(array);
    }
}
