/*
 * Binds the warp focus manager to the canvas warp focus control, whose path comes from the shared
 * path builder rather than from the caller.
 */
package com.ixvitix.commander.core.point.warp;

import com.ixvitix.api.model.control.Control;
import com.ixvitix.api.paths.ControlModelPathBuilder;
import com.ixvitix.api.paths.shared.SharedControlModelPathBuilder;

public class DisplayWarpFocusManager extends WarpFocusManager {

  private static final ControlModelPathBuilder pathBuilder = SharedControlModelPathBuilder.getInstance();
  
  public DisplayWarpFocusManager(Control controlModel) {
    super(controlModel, pathBuilder.getCanvas().getWarpFocus().build());
  }

}
