/*
 * Defines the contract shared by controllers that hold a set of controls and expose enabled,
 * effective-enabled and highlighted states. Callers replace, add or remove controls and watch
 * state changes through property change listeners.
 */
package com.ixvitix.commander.core.valueview.controller;

import com.ixvitix.api.model.control.Control;

import java.beans.PropertyChangeListener;
import java.util.Collection;
import java.util.Set;

public interface Controller
{
    /**
     * Property names for the three states, available to code that reads the listeners' events.
     */
    String PROPERTY_ENABLED = "enabled";

    String PROPERTY_EFFECTIVE_ENABLED = "effectiveEnabled";

    String PROPERTY_HIGHLIGHTED = "highlighted";

    /**
     * The set of controls this controller currently works on.
     */
    Set<Control> getControls();

    void setControls(Collection<Control> controls);

    void addControls(Collection<Control> controls);

    void removeControls(Collection<Control> controls);

    boolean isEffectiveEnabled();

    boolean isEnabled();

    /**
     * @param enabled true if condition for enabled state must be met. See {@link #isEffectiveEnabled()}
     */
    void setEnabled(boolean enabled);

    boolean isHighlighted();

    void setHighlighted(boolean highlighted);

    void addPropertyChangeListener(PropertyChangeListener listener);

    void removePropertyChangeListener(PropertyChangeListener listener);
}
