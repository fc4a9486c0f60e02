// Replacement of com.ixvitix.api, written from the Commander's calls.
package com.ixvitix.api.server.file.event;

/**
 * Hands file changes to the listeners of the changed path and of its directory. Posted events wait until they
 * are flushed (see {@link FileChangeEventBrokerFlusher}).
 */
public interface FileChangeEventBroker {

    void addFileChangeListener(String path, FileChangeListener listener);

    void removeFileChangeListener(String path, FileChangeListener listener);

    /** Queues the event; any thread. */
    void post(FileChangeEvent event);

    /** Delivers the queued events, each distinct change once; returns how many were delivered. */
    int flush();
}
