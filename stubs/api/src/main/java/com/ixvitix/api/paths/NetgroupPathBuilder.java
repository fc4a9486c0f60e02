// Replacement of com.ixvitix.api, written from the Commander's calls.
package com.ixvitix.api.paths;

import com.ixvitix.api.model.control.path.ControlPath;

/** Paths of {@code netgroups[*]}. */
public class NetgroupPathBuilder extends AbstractPathBuilder {

    public NetgroupPathBuilder() {
        super(ControlPath.EMPTY);
    }
}
