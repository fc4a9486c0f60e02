// Replacement of com.ixvitix.api, written from the Commander's calls.
package com.ixvitix.api.paths;

import com.ixvitix.api.model.control.path.ControlPath;

/** Paths of {@code displays[*].keystone}. */
public class DisplayKeystonePathBuilder extends KeystonePathBuilder {

    public DisplayKeystonePathBuilder() {
        this(ControlPath.EMPTY);
    }

    DisplayKeystonePathBuilder(ControlPath base) {
        super(base);
    }
}
