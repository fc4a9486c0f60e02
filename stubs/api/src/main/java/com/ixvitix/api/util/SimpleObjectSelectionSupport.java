// Replacement of the maker's api class, written from the Commander's calls.
package com.ixvitix.api.util;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

public class SimpleObjectSelectionSupport<T> implements ObjectSelectionSupport<T> {

    private final PropertyChangeSupport pcs = new PropertyChangeSupport(this);
    private T object;

    @Override
    public T getObject() {
        return object;
    }

    /** Listeners hear only real changes. */
    @Override
    public void setObject(T object) {
        T old = this.object;
        this.object = object;
        pcs.firePropertyChange(PROPERTY_OBJECT, old, object);
    }

    @Override
    public void addPropertyChangeListener(PropertyChangeListener listener) {
        pcs.addPropertyChangeListener(listener);
    }

    @Override
    public void removePropertyChangeListener(PropertyChangeListener listener) {
        pcs.removePropertyChangeListener(listener);
    }
}
