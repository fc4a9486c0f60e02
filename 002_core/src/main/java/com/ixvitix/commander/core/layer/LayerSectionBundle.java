/*
 * Holds a collection of control paths by passing it unchanged to ControlPathBundle's constructor.
 */
package com.ixvitix.commander.core.layer;

import com.ixvitix.api.model.control.path.ControlPath;

import java.util.Collection;

public class LayerSectionBundle extends ControlPathBundle {

    public LayerSectionBundle(Collection<? extends ControlPath> paths) {
        super(paths);
    }

}
