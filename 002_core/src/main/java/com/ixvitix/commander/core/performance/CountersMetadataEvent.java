/*
 * Immutable event that carries the id of the counter whose metadata changed and the property
 * change that came from its CounterState; its source is the CountersMetadata that fired it.
 */
package com.ixvitix.commander.core.performance;

import java.beans.PropertyChangeEvent;
import java.util.EventObject;

/**
 * Informs about change of counters metadata.
 */
public final class CountersMetadataEvent extends EventObject {
    
    private static final long serialVersionUID = 1L;
    private final Long counterId;
    private final PropertyChangeEvent propertyChangeEvent;

    public CountersMetadataEvent(Object source, Long counterId,
            PropertyChangeEvent propertyChangeEvent) {
        super(source);
        this.counterId = counterId;
        this.propertyChangeEvent = propertyChangeEvent;
    }

    public Long getCounterId() {
        return counterId;
    }

    public PropertyChangeEvent getPropertyChangeEvent() {
        return propertyChangeEvent;
    }
    
}
