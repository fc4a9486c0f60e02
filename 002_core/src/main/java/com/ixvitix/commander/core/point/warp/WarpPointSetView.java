/*
 * Resizable point set view for warp grids, drawing intermediate lines with two intermediate grid
 * steps on each axis.
 */
package com.ixvitix.commander.core.point.warp;

import com.ixvitix.commander.core.point.view.PointSetView;

public class WarpPointSetView extends PointSetView {

  private static final long serialVersionUID = 1L;

  public WarpPointSetView() {
    super(true);
    setResizable(true);
    setIntermediateGridX(2);
    setIntermediateGridY(2);
    setDrawIntermediateLines(true);
  }
  
  private WarpPointSetModel getWarpModel() {
    return (WarpPointSetModel)getModel();
  }
  
}
