// Replacement of com.ixvitix.api, written from the Commander's calls.
package com.ixvitix.api.server.file.event;

import java.util.EventListener;

/** Hears the changes of one watched path. */
@FunctionalInterface
public interface FileChangeListener extends EventListener {

    void fileChanged(FileChangeEvent ev);
}
