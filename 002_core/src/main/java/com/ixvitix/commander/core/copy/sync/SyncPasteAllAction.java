/*
 * Paste action that accepts controls copied in the sync transferable flavor and applies the
 * default sync part pastes to the collection without asking the user which parts to use.
 */
package com.ixvitix.commander.core.copy.sync;

import com.ixvitix.commander.core.control.CollectionControl;
import com.ixvitix.commander.core.copy.ControlArrayPasteAction;
import com.ixvitix.commander.core.copy.ControlPartPaste;
import com.ixvitix.commander.core.copy.CopyPasteUtils;

import java.awt.datatransfer.DataFlavor;
import java.util.List;

import javax.swing.Action;

public class SyncPasteAllAction extends ControlArrayPasteAction
{
    private static final long serialVersionUID = 1L;
    
    public SyncPasteAllAction(CollectionControl collectionControl)
    {
        super(collectionControl);
        putValue(Action.SHORT_DESCRIPTION, "Paste all outgoing timecode settings");
    }

    @Override
    protected DataFlavor getPastableFlavor()
    {
        return SyncControlArrayTransferable.FLAVOR;
    }

    @Override
    protected List<ControlPartPaste> getPartPastes(final Object pastableObject)
    {
        // The pasted object is ignored. The parts come from the default SyncControlPartPaste
        // services for the collection's template control.
        return CopyPasteUtils.getDefaultPartPastes(SyncControlPartPaste.class, getCollectionControl().getTemplateControl());
    }
}
