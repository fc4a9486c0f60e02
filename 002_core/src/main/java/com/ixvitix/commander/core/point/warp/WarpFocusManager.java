/*
 * Writes the grid position of the active warp point into the X and Y Long attributes of a warp
 * focus control, and writes -1,-1 when no point is active. The control and both attributes are
 * resolved softly, once, in the constructor. If any of them is missing, the manager stays
 * non-functional and an update only logs a warning. Writes happen only when the active point
 * changes.
 */
package com.ixvitix.commander.core.point.warp;

import com.ixvitix.api.model.control.Control;
import com.ixvitix.api.model.control.ControlAttribute;
import com.ixvitix.api.model.control.ControlUtils;
import com.ixvitix.api.model.control.path.ControlPath;
import com.ixvitix.api.paths.WarpFocusPathBuilder;
import com.ixvitix.api.util.ApiUtils;

import java.awt.Point;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WarpFocusManager {

  private static final Logger log = LoggerFactory.getLogger(WarpFocusManager.class);
  private static final WarpFocusPathBuilder warpFocusPathBuilder = new WarpFocusPathBuilder();
  
  private final Control warpFocusControl;
  private final ControlAttribute<Long> xAttribute;
  private final ControlAttribute<Long> yAttribute;
  private Point activeWarpPoint;
  
  public WarpFocusManager(Control controlModel, ControlPath warpFocusPath) {
    
    // A soft resolve can yield null. In that case both attributes stay null, so isFunctional
    // reports false for the whole life of the object.
    warpFocusControl = (Control) ControlUtils.softResolve(controlModel, warpFocusPath);
    if(warpFocusControl != null) {
      xAttribute = ControlUtils.softResolveAttribute(warpFocusControl, warpFocusPathBuilder.getX(), Long.class);
      yAttribute = ControlUtils.softResolveAttribute(warpFocusControl, warpFocusPathBuilder.getY(), Long.class);
    } else {
      xAttribute = null;
      yAttribute = null;
    }
    activeWarpPoint = null;
  }
  
  /**
   * Checks if warpFocus is attached to a target.
   * 
   * @return true = is attached, false = not attached
   */
  public boolean isFunctional() {
    return xAttribute != null && yAttribute != null;
  }
    
  public void setActiveWarpPoint(Point activeWarpPoint) {
    // Only a point that differs from the stored one, as judged by nnEquals, stores it and triggers
    // a write.
    if(!ApiUtils.nnEquals(this.activeWarpPoint, activeWarpPoint)) {
      this.activeWarpPoint = activeWarpPoint;
      update();
    }
  }

  private void update() {
    // The active point has already been stored at this point, so it is kept even when nothing can
    // be written.
    if(!isFunctional()) {
      log.warn("Warp focus manager is not functional");
      return;
    } else if (activeWarpPoint == null) {
      clearFocus();
    } else {
      setFocus(activeWarpPoint.x, activeWarpPoint.y);
    }
  }

  private void clearFocus() {
    // Clearing the focus is written as the pair -1,-1 rather than by leaving the attributes
    // untouched.
    setFocus(-1, -1);
  }
  
  private void setFocus(int x, int y) {
    // Both writes are grouped in one bulk change on the control's broker. finishBulkChange runs in
    // finally even if a write throws, and ownBulk tells it whether this call opened the bulk.
    final boolean ownBulk = warpFocusControl.getEventBroker().startBulkChange();
    try {
      xAttribute.setValue(Long.valueOf(x));
      yAttribute.setValue(Long.valueOf(y));
    } finally {
      warpFocusControl.getEventBroker().finishBulkChange(ownBulk);
    }
  }

}
