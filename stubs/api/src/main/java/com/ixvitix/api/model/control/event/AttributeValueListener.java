// Replacement of com.ixvitix.api, written from the Commander's calls.
package com.ixvitix.api.model.control.event;

import java.util.EventListener;

/** Told when attribute values change. */
@FunctionalInterface
public interface AttributeValueListener extends EventListener {

    void valueChanged(AttributeValueEvent ev);
}
