// Replacement of com.ixvitix.api, written from the Commander's calls.
package com.ixvitix.api.model.control.path;

/** One element of a {@link ControlPath}: a node name, e.g. {@code composition}. */
public interface ControlPathElement {

    String getNodeName();

    /** The element as written in a path string: {@code name} or {@code name[3]} / {@code name[*]}. */
    String getStringPath();
}
