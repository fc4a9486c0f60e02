/*
 * Fits the four-corner keystone point model to a display. Corner attribute paths come from the
 * display keystone path builder, and the keystone control is resolved from the collection's leader
 * display. It also tracks whether that leader's keystone is present in the programmer. It fires a
 * "highlight" property change only when that state flips, and keeps the programmer-side keystone
 * so the base model can read programmer values.
 */
package com.ixvitix.commander.core.point.keystone;

import com.ixvitix.api.model.control.Control;
import com.ixvitix.api.model.control.path.ControlPath;
import com.ixvitix.api.paths.DisplayKeystonePathBuilder;
import com.ixvitix.api.paths.DisplayPathBuilder;
import com.ixvitix.commander.core.display.DisplayControl;
import com.ixvitix.commander.core.point.PointUtils;

public class DisplayKeystonePointSetModel extends KeystonePointSetModel {

    private static final DisplayPathBuilder displayPathBuilder = new DisplayPathBuilder();

    private static final DisplayKeystonePathBuilder keystonePathBuilder = new DisplayKeystonePathBuilder();

    private static final String CHILD_PATH = "keystone";

    public DisplayKeystonePointSetModel(DisplayControl displayControl) {
        super(displayControl);
    }

    @Override
    protected Control updateKeystoneControl(Control newLeader) {
        // Resolves the keystone from the leader field, which the base class assigns before calling
        // this method, so the parameter itself is not read.
        return leader.resolveControl(displayPathBuilder.getKeystone().build());
    }

    @Override
    protected void updateProgrammerHighlights() {
        // With no leader nothing is touched here; the base model clears the programmer-side
        // keystone itself when the leader goes away.
        if (leader != null) {
            boolean wasHighlight = isHighlight();
            // The presence check is handed to PointUtils with the child name "keystone".
            boolean highlightNow = PointUtils.isLeaderDisplayInProgrammer(programmer, leader, CHILD_PATH);
            // The leader's keystone in the programmer model, whose corner values the model reads.
            leaderChildInProgrammer = highlightNow
                    ? programmer.getModel().resolveControl(leader.getPath().getSubpath(1)).getChild(CHILD_PATH) : null;
            // The event fires only on a real transition, e.g. false to true, and not on repeated
            // calls that give the same result.
            if (wasHighlight != highlightNow) {
                setIsHighlight(highlightNow);
                pcs.firePropertyChange("highlight", wasHighlight, highlightNow);
            }
        }
    }

    @Override
    protected ControlPath getBottomLeftPath() {
        // Paths are relative to the keystone control. The base constructor calls these getters,
        // which works because the builder is a static field and is already set by then.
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
