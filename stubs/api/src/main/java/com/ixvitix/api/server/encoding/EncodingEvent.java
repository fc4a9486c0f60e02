// Replacement of com.ixvitix.api, written from the Commander's calls.
package com.ixvitix.api.server.encoding;

import java.util.EventObject;

/** A job was added or removed, or the current job changed (then the job is the new current one, maybe null). */
public class EncodingEvent extends EventObject {

    private static final long serialVersionUID = 1L;

    private final transient EncodingJob job;

    public EncodingEvent(EncodingManager source, EncodingJob job) {
        super(source);
        this.job = job;
    }

    public EncodingJob getJob() {
        return job;
    }
}
