/*
 * Fits the four-corner keystone point model to a layer. Corner attribute paths come from the layer
 * keystone path builder, and the keystone control is resolved from the collection's leader layer.
 * It also tracks whether that leader's keystone is present in the programmer. It fires a
 * "highlight" property change only when that state flips, and keeps the programmer-side keystone
 * so the base model can read programmer values.
 */
package com.ixvitix.commander.core.point.keystone;

import com.ixvitix.api.model.control.Control;
import com.ixvitix.api.model.control.path.ControlPath;
import com.ixvitix.api.paths.LayerKeystonePathBuilder;
import com.ixvitix.api.paths.LayerPathBuilder;
import com.ixvitix.commander.core.layer.LayerControl;
import com.ixvitix.commander.core.point.PointUtils;

public class LayerKeystonePointSetModel extends KeystonePointSetModel {

    private static final LayerPathBuilder layerPathBuilder = new LayerPathBuilder();

    private static final LayerKeystonePathBuilder keystonePathBuilder = new LayerKeystonePathBuilder();

    private static final String CHILD_PATH = "keystone";

    public LayerKeystonePointSetModel(LayerControl displayControl) {
        super(displayControl);
    }

    @Override
    protected Control updateKeystoneControl(Control newLeader) {
        // Resolves the keystone from the leader field, which the base class assigns before calling
        // this method, so the parameter itself is not read.
        return leader.resolveControl(layerPathBuilder.getKeystone().build());
    }

    @Override
    protected void updateProgrammerHighlights() {
        // With no leader nothing is touched here; the base model clears the programmer-side
        // keystone itself when the leader goes away.
        if (leader != null) {
            boolean wasHighlight = isHighlight();
            // The presence check is handed to PointUtils with the layer variant and the child name
            // "keystone".
            boolean highlightNow = PointUtils.isLeaderLayerInProgrammer(programmer, leader, CHILD_PATH);
            // The leader's keystone in the programmer model, whose corner values the model reads.
            leaderChildInProgrammer = highlightNow
                    ? programmer.getModel().resolveControl(leader.getPath().getSubpath(1)).getChild(CHILD_PATH) : null;
            // The event fires only on a real transition, e.g. true to false, and not on repeated
            // calls that give the same result.
            if (wasHighlight != highlightNow) {
                setIsHighlight(highlightNow);
                pcs.firePropertyChange("highlight", wasHighlight, highlightNow);
            }
        }
    }

    @Override
    protected ControlPath getBottomLeftPath() {
        // Paths are relative to the keystone control; the base constructor calls these getters,
        // which works because the builder is static.
        return keystonePathBuilder.getBottomLeft();
    }

    @Override
    protected ControlPath getBottomRightPath() {
        return keystonePathBuilder.getBottomRight();
    }

    @Override
    protected ControlPath getTopLeftPath() {
        return keystonePathBuilder.getTopLeft();
    }

    @Override
    protected ControlPath getTopRightPath() {
        return keystonePathBuilder.getTopRight();
    }
}
