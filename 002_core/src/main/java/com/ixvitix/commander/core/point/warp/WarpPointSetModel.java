/*
 * Exposes the 16 control points of a 4x4 warp grid as a harnessed point set, backed by a Double
 * array attribute on the leader of a collection control. Subclasses choose which child control and
 * attribute to resolve from the leader. Whenever the leader changes, the value listener moves to
 * the new attribute and the stored offsets are copied into a BezierSurface, which then answers
 * distortion queries. Each harness reads, clamps, writes and resets its own two array entries, and
 * every attribute change resyncs the surface and reports all points changed.
 */
package com.ixvitix.commander.core.point.warp;

import com.ixvitix.api.model.control.Control;
import com.ixvitix.api.model.control.ControlAttribute;
import com.ixvitix.api.model.control.event.AttributeValueListener;
import com.ixvitix.commander.core.control.CollectionControl;
import com.ixvitix.commander.core.point.DistortedPointSetModel;
import com.ixvitix.commander.core.point.PointHarness;
import com.ixvitix.commander.core.point.PointHarnessSupport;
import com.ixvitix.commander.core.point.ProgrammerAwareHarnessedPointSetModelSupport;

import java.awt.Point;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

public abstract class WarpPointSetModel extends ProgrammerAwareHarnessedPointSetModelSupport implements DistortedPointSetModel {

  /**
   * The unit square the grid spans. planeBounds extends it by one unit on each side, so it runs
   * from -1 to 2 on both axes.
   */
  private static final Rectangle2D.Double primaryPlane = new Rectangle2D.Double(0.0, 0.0, 1.0, 1.0);
  private static final Rectangle2D.Double planeBounds = new Rectangle2D.Double(-1.0, -1.0, 3.0, 3.0);
  
  // warp control points form a 4x4 grid
  public static final int GRID_WIDTH=4;
  public static final int GRID_HEIGHT=4;
  /**
   * This is the spacing between neighbouring grid lines in surface parameter space. It equals one
   * third, so indices 0..3 map to 0, 1/3, 2/3 and 1.
   */
  private static final double gridX = primaryPlane.width/3.0;
  private static final double gridY = primaryPlane.width/3.0;
  
  private final CollectionControl collectionControl;
  
  private final WarpPointHarness[] pointHarnesses;
  private final BezierSurface bezierSurface;
  
  private Control warpControl;
  private ControlAttribute<Double> controlPointsAttribute;
  private AttributeValueListener listener;
  
  protected static final String CHILD_PATH = "warp";
  
  private class WarpPointHarness extends PointHarnessSupport {
    
    /**
     * Index of this point's x value in the flat attribute array. The y value follows at
     * arrayOffset + 1.
     */
    private final int arrayOffset;
    
    private WarpPointHarness(Point coords) {      
      super(coords, primaryPlane, GRID_WIDTH, GRID_HEIGHT);
      // Rows are stored from grid y = 3 down to y = 0, with two values per point. For example,
      // coords (1,0) give 2 * (3 * 4 + 1) = 26, and coords (0,3) give 0.
      arrayOffset = 2 * ((3 - coords.y) * 4 + coords.x );
    }

    @Override
    public void reset() {
      if(controlPointsAttribute == null) {
        throw new IllegalStateException("No attribute");
      }
      controlPointsAttribute.reset(arrayOffset, 2);
    }

    @Override
    public Point2D.Double getPoint(boolean absolute) {
      if(controlPointsAttribute == null) {
        throw new IllegalStateException("No attribute");
      }
      final Double[] values = controlPointsAttribute.getValues(arrayOffset, 2, null, 0);
      if(absolute) {
        return toAbsolute(values);
      } else {
        return new Point2D.Double(values[0], values[1]);
      }
    }
    
    /**
     * Returns the warp of the actual effected source coordinates.
     * 
     * @return the warped source coordinate
     */
    public Point2D.Double getDistortedPoint() {
      if(controlPointsAttribute == null) {
        throw new IllegalStateException("No attribute");
      }
      // Evaluates the surface at this grid point: x and y are swapped, then scaled by one third.
      // For example, coords (3,0) become surface (0,3), which gives u = 0 and v = 1 and yields
      // exactly control [0][3].
      final Point bsCoords = toBezierSurfaceCoords(coords);
      final double dx = bsCoords.x * gridX;
      final double dy = bsCoords.y * gridY;
      final double[] point = bezierSurface.getPoint(dx, dy);
      return new Point2D.Double(point[0], point[1]);
    }

    @Override
    public Point2D.Double clampPoint(Point2D.Double point) {
      if(controlPointsAttribute == null) {
        throw new IllegalStateException("No attribute");
      }
      Double[] value = new Double[]{point.x, point.y};
      // Clamps through the attribute constraint only; nothing is stored, unlike offerPoint.
      value =  controlPointsAttribute.getConstraint().clamp(arrayOffset, 2, value, 0);
      return new Point2D.Double(value[0], value[1]);
    }

    @Override
    public Point2D.Double offerPoint(Point2D.Double point) {
      if(controlPointsAttribute == null) {
        throw new IllegalStateException("No attribute");
      }
      Double[] value = new Double[]{point.x, point.y};
      value =  controlPointsAttribute.getConstraint().clamp(arrayOffset, 2, value, 0);
      // The clamped value is both written and returned, so callers see where the point actually
      // landed.
      controlPointsAttribute.setValues(arrayOffset, 2, value, 0);
      return new Point2D.Double(value[0], value[1]);
    }

    public void syncToBezierSurface() {

      final Point bsCoords = toBezierSurfaceCoords(coords);
      final Point2D.Double point = getPoint(false); // Bezier surface points are relative
      final double[] bezierPoint = new double[]{point.x, point.y};
      // setRelativeControl adds the offset to the unwarped reference position. A zero offset
      // therefore leaves the control at its original spot on the unit square.
      bezierSurface.setRelativeControl(bsCoords.x, bsCoords.y, bezierPoint);            
    }
    
  }
  
  public WarpPointSetModel(CollectionControl collectionControl) {
    this.collectionControl = collectionControl;
    bezierSurface = new BezierSurface();
    pointHarnesses = new WarpPointHarness[GRID_WIDTH * GRID_HEIGHT];
    for(int i = 0; i < GRID_WIDTH; i++) {
      for(int j = 0; j < GRID_HEIGHT; j++) {
        // Harnesses are stored row by row on grid y, matching harnessForPoint. For example, (i, j)
        // = (2, 1) lands at index 6.
        pointHarnesses[j * GRID_WIDTH + i] = new WarpPointHarness(new Point(i, j));
      }
    }
    // Only leader changes matter here; other property changes on the collection are ignored.
    collectionControl.addPropertyChangeListener(evt -> {
      if("leader".equals(evt.getPropertyName())) {
        updateLeader();
      }
    });
    updateLeader();
  }
  
  private void updateLeader() {
    final Control newLeader = collectionControl.getLeaderControl();
    if (leader != newLeader) {
      if (controlPointsAttribute != null) {
        // Detaching from the old attribute first stops changes on the previous leader from
        // resyncing this surface.
        controlPointsAttribute.getEventBroker().removeAttributeValueListener(listener);
      }
      leader = newLeader;
      if (leader != null) {
        warpControl = updateWarpControl(leader);
        controlPointsAttribute = updateControlPointsAttribute(leader);
        // The listener is created once and reused, so the very instance that was added can later
        // be removed.
        if (listener == null) {
          listener = ev -> {            
            syncToBezierSurface();
            fireAllPointsChanged();
          };
        }
        controlPointsAttribute.getEventBroker().addAttributeValueListener(listener);
        // Syncing right away makes the surface reflect the new leader's values before any change
        // event arrives.
        syncToBezierSurface();
      } else {
        // With no leader, every harness accessor throws IllegalStateException, and the surface
        // keeps its last controls.
        warpControl = null;
        controlPointsAttribute = null;
      }
      // Fired both when a new leader is bound and when the leader is lost.
      fireSetChanged();
    }
  }

  protected abstract Control updateWarpControl(Control newLeader);

  protected abstract ControlAttribute<Double> updateControlPointsAttribute(Control newLeader);

  @Override
  public Rectangle2D.Double getPrimaryPlane() {
    return primaryPlane;
  }
  
  @Override
  public Rectangle2D.Double getPlaneBounds() {
    return planeBounds;
  }

  @Override
  public Point2D.Double getDistortedPoint(Point coords) {
    validateActive();
    validateCoords(coords);
    return ((WarpPointHarness)harnessForPoint(coords)).getDistortedPoint();
  }

  @Override
  public Point2D.Double getDistortedForPrimary(Point2D.Double point) {
    validateActive();
    // The input is swapped like grid coordinates. The surface clamps each parameter to 0..1, so
    // points outside the primary plane map onto its edge.
    final Point2D.Double bsPoint = toBezierSurfaceCoords(point); 
    double[] distorted = bezierSurface.getPoint(bsPoint.x, bsPoint.y);
    return new Point2D.Double(distorted[0], distorted[1]);
  }  
  
  @Override
  protected PointHarness harnessForPoint(Point coords) {
    // Expects coords inside the 4x4 grid; getDistortedPoint validates them before calling.
    return pointHarnesses[coords.y * GRID_WIDTH + coords.x];
  }

  @Override
  protected boolean isActive() {
    return leader != null;
  }

  @Override
  protected int getActiveGridWidth() {
    return GRID_WIDTH;
  }

  @Override
  protected int getActiveGridHeight() {
    return GRID_HEIGHT;
  }

  @Override
  protected boolean startBulkChange() {
    // Requires an active leader, since warpControl is null without one.
    return warpControl.getEventBroker().startBulkChange();
  }

  @Override
  protected void finishBulkChange(boolean ownBulk) {
    warpControl.getEventBroker().finishBulkChange(ownBulk);
  }
  
  protected void syncToBezierSurface() {
    for(final WarpPointHarness harness : pointHarnesses) {
      harness.syncToBezierSurface();
    }
  }
  
  protected Point toBezierSurfaceCoords(Point coords) {
    // Model y becomes the surface's first index and u parameter, and model x becomes its second
    // index and v.
    return new Point(coords.y, coords.x);
  }
  
  protected Point2D.Double toBezierSurfaceCoords(Point2D.Double point) {
    return new Point2D.Double(point.y, point.x);
  }

  Control getLeader() {
    return leader;
  }
  
}
