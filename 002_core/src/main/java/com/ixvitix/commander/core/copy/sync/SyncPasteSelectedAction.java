/*
 * Paste action for the same sync flavor as the paste-all action, except that the user picks which
 * sync parts to apply through a ControlPartPasteSelector found in the global lookup.
 */
package com.ixvitix.commander.core.copy.sync;

import com.ixvitix.commander.core.control.CollectionControl;
import com.ixvitix.commander.core.copy.ControlArrayPasteAction;
import com.ixvitix.commander.core.copy.ControlPartPaste;
import com.ixvitix.commander.core.copy.ControlPartPasteSelector;

import java.awt.datatransfer.DataFlavor;
import java.util.List;

import org.openide.util.Lookup;

public class SyncPasteSelectedAction extends ControlArrayPasteAction
{
    private static final long serialVersionUID = 1L;
    
    public SyncPasteSelectedAction(CollectionControl collectionControl)
    {
        super(collectionControl);
    }

    @Override
    protected DataFlavor getPastableFlavor()
    {
        return SyncControlArrayTransferable.FLAVOR;
    }

    @Override
    protected List<ControlPartPaste> getPartPastes(final Object pastableObject)
    {
        // The selector is fetched on every paste. It gets a prompt title, the SyncControlPartPaste
        // service type and the collection's template control, and its returned list is used as is.
        final ControlPartPasteSelector selector = Lookup.getDefault().lookup(ControlPartPasteSelector.class);
        return selector.select("Select outgoing timecode parts", SyncControlPartPaste.class, getCollectionControl().getTemplateControl());
    }
}
