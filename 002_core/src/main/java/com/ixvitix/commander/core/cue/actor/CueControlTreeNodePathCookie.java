/*
 * Exposes the control path of a cue control tree node.
 */
package com.ixvitix.commander.core.cue.actor;

import com.ixvitix.api.model.control.path.ControlPath;

public interface CueControlTreeNodePathCookie {
    
    ControlPath getPath();

}
