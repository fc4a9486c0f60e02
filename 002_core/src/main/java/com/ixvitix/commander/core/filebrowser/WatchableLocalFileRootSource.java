package com.ixvitix.commander.core.filebrowser;

import java.beans.PropertyChangeListener;

/**
 * Watchable local filesystem roots.
 */
public interface WatchableLocalFileRootSource extends LocalFileRootSource {
    /**
     * {@link PropertyChangeEvent} property name fired when the local filesystem roots have changed.
     */
    String PROPERTY_LOCAL_FILE_ROOTS = "localFileRoots";

    /**
     * Forces a refresh.
     */
    void refreshNow();

    /**
     * @see PropertyChangeSupport#addPropertyChangeListener(PropertyChangeListener)
     *
     * @param listener
     *            A property change listener.
     */
    void addPropertyChangeListener(PropertyChangeListener listener);

    /**
     * @see PropertyChangeSupport#removePropertyChangeListener(PropertyChangeListener)
     *
     * @param listener
     *            A property change listener.
     */
    void removePropertyChangeListener(PropertyChangeListener listener);
}
