/*
 * Event carrying its source and a fixed snapshot of the items a selection change involved.
 */
package com.ixvitix.commander.core.plane.view;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EventObject;
import java.util.List;

public class ItemSelectionEvent<T> extends EventObject {
    private static final long serialVersionUID = 1L;

    private final List<T> delta;

    public ItemSelectionEvent(Object source, Collection<? extends T> delta) {
        super(source);
        // Copying means later changes to the passed collection, such as a live selection set, do
        // not alter the event.
        this.delta = Collections.unmodifiableList(new ArrayList<T>(delta));
    }

    public List<T> getDelta() {
        return delta;
    }
}
