/*
 * Warp point set for a display. It resolves the warp child and its control points attribute under
 * the leader display, and highlights the set while that leader display is in the programmer.
 */
package com.ixvitix.commander.core.point.warp;

import com.ixvitix.api.model.control.Control;
import com.ixvitix.api.model.control.ControlAttribute;
import com.ixvitix.api.paths.DisplayPathBuilder;
import com.ixvitix.api.paths.DisplayWarpPathBuilder;
import com.ixvitix.commander.core.display.DisplayControl;
import com.ixvitix.commander.core.point.PointUtils;

public class DisplayWarpPointSetModel extends WarpPointSetModel {

  private static final DisplayPathBuilder displayPathBuilder = new DisplayPathBuilder();
  private static final DisplayWarpPathBuilder warpPathBuilder = new DisplayWarpPathBuilder();
  
  public DisplayWarpPointSetModel(DisplayControl displayControl) {
    super(displayControl);
  }

  @Override
  protected Control updateWarpControl(Control newLeader) {
    return leader.resolveControl(displayPathBuilder.getWarp().build());
  }

  @Override
  protected ControlAttribute<Double> updateControlPointsAttribute(Control newLeader) {
    return updateWarpControl(newLeader).resolveAttribute(warpPathBuilder.getControlPoints(), Double.class);
  }
  
  @Override
  protected void updateProgrammerHighlights() {  
    if(leader != null) {
      final boolean isHighlight = isHighlight();
      // Recomputed on each call. A change event with the old and new values fires only when the
      // highlight state actually flips, so repeated calls with no change stay silent.
      final boolean isHighlightNow = PointUtils.isLeaderDisplayInProgrammer(programmer, leader, CHILD_PATH);
      if(isHighlight != isHighlightNow) {
        setIsHighlight(isHighlightNow);
        pcs.firePropertyChange("highlight", isHighlight, isHighlightNow);
      }
    }
  }
}
