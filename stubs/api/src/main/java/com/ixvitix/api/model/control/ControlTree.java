// Replacement of com.ixvitix.api, written from the Commander's calls.
package com.ixvitix.api.model.control;

import com.ixvitix.api.model.control.event.ControlEventBroker;

/** The root control of a tree; it owns the event broker. */
public interface ControlTree extends Control {

    @Override
    ControlTree copy();

    /** Creates a default broker and sets it. */
    ControlEventBroker createAndSetDefaultEventBroker();

    /** Removes the broker; with {@code removeListeners} its listeners are dropped too. */
    void removeEventBroker(boolean removeListeners);
}
