// Replacement of the maker's api class, written from the Commander's calls.
package com.ixvitix.api.util;

import java.beans.PropertyChangeListener;

/** Holds the currently selected object and tells listeners (property {@value #PROPERTY_OBJECT}) when it changes. */
public interface ObjectSelectionSupport<T> {

    String PROPERTY_OBJECT = "object";

    T getObject();

    void setObject(T object);

    void addPropertyChangeListener(PropertyChangeListener listener);

    void removePropertyChangeListener(PropertyChangeListener listener);
}
