// Replacement of com.ixvitix.api, written from the Commander's calls.
package com.ixvitix.api.server.encoding;

import com.ixvitix.api.task.impl.SerialTaskExecutor;

/** Runs the encoding tasks of a connection one after the other. */
public class EncodingTaskExecutor extends SerialTaskExecutor {

    public EncodingTaskExecutor() {
        super("EncodingTaskExecutor");
    }
}
