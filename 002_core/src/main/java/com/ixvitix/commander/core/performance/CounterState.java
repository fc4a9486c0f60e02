/*
 * Holds a counter id that is fixed at construction, plus two mutable fields, enabled and color.
 * Each setter stores the new value before it fires through the shared support, so a listener that
 * reads the getter already sees the new value.
 */
package com.ixvitix.commander.core.performance;

import java.awt.Color;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

/**
 * Graph state of one performance counter: shown or not, and its color. Changes fire "enabled" and
 * "color" property events with this state as their source.
 */
public class CounterState {

    public static final String PROPERTY_ENABLED = "enabled";
    public static final String PROPERTY_COLOR = "color";

    private final PropertyChangeSupport pcs = new PropertyChangeSupport(this);
    private final Long counterId;
    private boolean enabled;
    private Color color;

    public CounterState(Long counterId, boolean enabled, Color color) {
        this.counterId = counterId;
        this.enabled = enabled;
        this.color = color;
    }

    public Long getCounterId() {
        return counterId;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        boolean old = this.enabled;
        this.enabled = enabled;
        // PropertyChangeSupport skips old and new values that are equal and non-null, so setting
        // the same flag again notifies nobody.
        pcs.firePropertyChange(PROPERTY_ENABLED, old, enabled);
    }

    public Color getColor() {
        return color;
    }

    public void setColor(Color color) {
        Color old = this.color;
        this.color = color;
        // Colors are compared with equals, so setting the same color fires nothing, while a change
        // from null to null still fires an event.
        pcs.firePropertyChange(PROPERTY_COLOR, old, color);
    }

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        pcs.addPropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
        pcs.removePropertyChangeListener(listener);
    }
}
