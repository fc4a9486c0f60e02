/*
 * Warp point set for a layer. It resolves the warp child and its control points attribute under
 * the new leader layer, and highlights the set while that layer is in the programmer.
 */
package com.ixvitix.commander.core.point.warp;

import com.ixvitix.api.model.control.Control;
import com.ixvitix.api.model.control.ControlAttribute;
import com.ixvitix.api.paths.LayerPathBuilder;
import com.ixvitix.api.paths.LayerWarpPathBuilder;
import com.ixvitix.commander.core.layer.LayerControl;
import com.ixvitix.commander.core.point.PointUtils;

public class LayerWarpPointSetModel extends WarpPointSetModel {

  private static final LayerPathBuilder layerPathBuilder = new LayerPathBuilder(); 
  private static final LayerWarpPathBuilder warpPathBuilder = new LayerWarpPathBuilder();
  
  public LayerWarpPointSetModel(LayerControl layerControl) {
    super(layerControl);
  }

  @Override
  protected Control updateWarpControl(Control newLeader) {
    return newLeader.resolveControl(layerPathBuilder.getWarp().build());
  }

  @Override
  protected ControlAttribute<Double> updateControlPointsAttribute(Control newLeader) {
    // Goes through updateWarpControl first, so the attribute always comes from the same warp child
    // as warpControl.
    return updateWarpControl(newLeader).resolveAttribute(warpPathBuilder.getControlPoints(), Double.class);
  }
  
  @Override
  protected void updateProgrammerHighlights() {  
    if(leader != null) {
      final boolean isHighlight = isHighlight();
      // Recomputed on each call. The property change fires only when the state flips, carrying the
      // old and new values.
      final boolean isHighlightNow = PointUtils.isLeaderLayerInProgrammer(programmer, leader, CHILD_PATH);
      if(isHighlight != isHighlightNow) {
        setIsHighlight(isHighlightNow);
        pcs.firePropertyChange("highlight", isHighlight, isHighlightNow);
      }
    }
  }
}
