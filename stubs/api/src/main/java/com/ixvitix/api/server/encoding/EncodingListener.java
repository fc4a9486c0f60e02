// Replacement of com.ixvitix.api, written from the Commander's calls.
package com.ixvitix.api.server.encoding;

import java.util.EventListener;

/** Hears the jobs of an {@link EncodingManager}, on the connection's reading thread. */
public interface EncodingListener extends EventListener {

    void jobAdded(EncodingEvent ev);

    void jobRemoved(EncodingEvent ev);

    void currentJobChanged(EncodingEvent ev);
}
