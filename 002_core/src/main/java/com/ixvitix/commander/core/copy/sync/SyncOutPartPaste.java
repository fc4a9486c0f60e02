/*
 * Registered paste service for the outgoing timecode part. It resolves the "out" child control on
 * the source and on the destination, then copies attribute values one way, from source to
 * destination.
 */
package com.ixvitix.commander.core.copy.sync;

import com.ixvitix.api.model.control.Control;
import com.ixvitix.api.model.control.ControlUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.openide.util.lookup.ServiceProvider;

/** Paste for the out part of a sync control. */
@ServiceProvider(service = SyncControlPartPaste.class, position = 100)
public class SyncOutPartPaste extends BaseSyncControlPartPaste
{
    private static final Logger log = LoggerFactory.getLogger(SyncOutPartPaste.class);

    public SyncOutPartPaste()
    {
        // The uid is written as a literal with the same text as PART_SYNC_OUT, so the two must be
        // changed together.
        super("out");
        setDisplayName("Timecode out");
        setIconBase("org/openide/resources/actions/paste.gif");
    }

    @Override
    public void paste(final Control source, final Control destination)
    {
        // Both sides are resolved with the same part key, so the copy pairs like parts of the two
        // controls.
        final Control sourcePart = source.resolveControl(SyncControlPartPaste.PART_SYNC_OUT);
        final Control destinationPart = destination.resolveControl(SyncControlPartPaste.PART_SYNC_OUT);
        ControlUtils.copyAttributeValues(sourcePart, destinationPart);
    }
}
