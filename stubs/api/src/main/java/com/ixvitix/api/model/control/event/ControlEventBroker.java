// Replacement of com.ixvitix.api, written from the Commander's calls.
package com.ixvitix.api.model.control.event;

import com.ixvitix.api.model.control.path.matcher.ControlPathMatcher;

/**
 * Delivers the events of a control tree. The broker of a node delivers only the events at or below that node.
 * During a bulk change, events are held back and delivered when it finishes (value events once per attribute).
 */
public interface ControlEventBroker {

    ControlEventListenerContext addAttributeValueListener(AttributeValueListener listener);

    /** The listener receives only events whose path the matcher accepts. */
    ControlEventListenerContext addAttributeValueListener(AttributeValueListener listener, ControlPathMatcher matcher);

    void removeAttributeValueListener(AttributeValueListener listener);

    ControlEventListenerContext addStructureChangeListener(StructureChangeListener listener);

    /** The listener receives only structure events whose path the matcher accepts. */
    ControlEventListenerContext addStructureChangeListener(StructureChangeListener listener, ControlPathMatcher matcher);

    void removeStructureChangeListener(StructureChangeListener listener);

    /** Starts (or nests into) a bulk change; true when this call started it. */
    boolean startBulkChange();

    /**
     * Ends one level of the bulk change, or all levels with {@code force}; held events are delivered when
     * the outermost level ends.
     */
    void finishBulkChange(boolean force);

    /**
     * As {@link #finishBulkChange(boolean)}. With {@code coalesce} the held value events are delivered once per
     * attribute (the last one), otherwise all of them in order; with {@code discard} held events are dropped.
     */
    void finishBulkChange(boolean force, boolean coalesce, boolean discard);
}
