package com.ixvitix.commander.core.rectangle;

import com.ixvitix.api.geometry.rectangle.RectangleInteractionType;

import java.awt.Image;
import java.awt.event.MouseWheelEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.Line2D;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.event.ChangeListener;

import org.openide.util.ChangeSupport;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <p>
 * Abstract base class to provide the following to subclasses:
 * </p>
 * <ul>
 * <li>Position, size and rotation of a rectangular area</li>
 * <li>Cached derived geometry (corners, edges, path, bounding rectangle, rotation transform) that is
 * invalidated on mutation</li>
 * <li>Meta-data flags and change notification</li>
 * </ul>
 * <p>
 * <strong>Naming conventions</strong>
 * </p>
 * <ul>
 * <li>setXXX – Pure property setter</li>
 * <li>offerXXX – Offer pattern, the subclass decides whether to accept the value</li>
 * </ul>
 */
public abstract class AbstractRectangularArea implements RectangularArea,
    Comparable<AbstractRectangularArea> {

  @SuppressWarnings("unused")
  private static final Logger log = LoggerFactory.getLogger(AbstractRectangularArea.class);

  // Move, resize and rotate: sensitivity constants

  public static final double REPOSITION_SLOW_CHANGE_RATIO = 1.0d / 16;
  public static final double ROTATE_SLOW_CHANGE_RATIO = 1.0d / 4;
  public static final double SCROLL_SLOW_CHANGE_RATIO = 1.0d / 4;

  // Meta--data flags

  public static final String FLAG_LEADER = "leader";
  public static final String FLAG_SELECTED = "selected";
  public static final String FLAG_PASSIVE = "passive";
  public static final String FLAG_HIDE_NAME = "displayName";

  // Change support: scoped to this class only to prevent encapsulation leakage

  private final ChangeSupport cs = new ChangeSupport(this);

  // Area-generic attributes

  /**
   * Intensity
   */
  // TODO Implement as a heterogeneous map of maps per geometry:
  // <intensity,<value>>
  protected double DEFAULT_INTENSITY = 1.0d;

  /**
   * The map of flags, never null
   */
  protected final Map<String, Boolean> flags = new HashMap<>();

  /**
   * The scale factor for drawing occupied space for selection highlighting
   */
  protected double TOTAL_AREA_SCALE_FACTOR = 1.5d;

  /**
   * The concrete instance width
   */
  protected double width;

  /**
   * The concrete instance height
   */
  protected double height;

  /**
   * The x of the lower left corner (non-rotated)
   */
  protected double x;

  /**
   * The y of the lower left corner (non-rotated)
   */
  protected double y;

  /**
   * The rotation angle [degrees]
   */
  protected double rotation;

  /**
   * The index
   */
  protected final int index;

  // Mouse dragging attributes
  // - TODO Merge the Y-constants into the Point2D.Double for clarity

  protected double dragStartRotation;

  protected double dragStartX;

  protected double dragStartY;

  protected double dragStartWidth;

  protected double dragStartHeight;

  protected double dragStartCursorX;

  protected double dragStartCursorY;

  protected List<Integer> groupMembersCache;

  protected boolean groupInteraction;

  // Cached properties

  protected AffineTransform rotationTxCache;

  protected Point2D.Double bottomLeftCornerCache;

  protected Point2D.Double centerCache;

  protected Map<RectangleCorner, Point2D.Double> cornerCache;

  private Map<RectangleEdge, Line2D.Double> edgeCache;

  private Path2D.Double pathCache;

  private Rectangle2D.Double boundingRectangleCache;

  /**
   * Prevents construction without an index
   */
  @SuppressWarnings("unused")
  private AbstractRectangularArea() throws IllegalStateException {

    // Reached only by reflection, since the constructor is private; every area must carry an
    // index.
    throw new IllegalStateException("Index is mandatory");
  }

  /**
   * Creates new {@link AbstractRectangularArea} with the given parameters
   *
   * @param index The 0-based index of the area
   */
  public AbstractRectangularArea(int index) {

    this.index = index;
    this.groupMembersCache = new ArrayList<>();
    this.groupInteraction = false;
  }

  /**
   * Invalidate the cached extent (center, corners, edges, path and bounding rectangle)
   *
   * @param changeNotify true to issue a change event, false to prevent.
   */
  protected void invalidateExtent(boolean changeNotify) {

    // Only the extent caches are cleared here; the rotation transform and bottom-left corner stay
    // cached.
    centerCache = null;
    cornerCache = null;
    edgeCache = null;
    pathCache = null;
    boundingRectangleCache = null;

    if (changeNotify) {
      // Trigger the viewer repaint
      cs.fireChange();
    }
  }

  /**
   * Invalidate the cached rotation transform and the cached extent
   *
   * @param changeNotify true to issue a change event, false to prevent.
   */
  protected void invalidateRotation(boolean changeNotify) {

    // The rotation transform turns about the center, so any change to it also invalidates corners,
    // edges, path and bounds.
    rotationTxCache = null;

    invalidateExtent(changeNotify);
  }

  /**
   * Invalidate all cached data
   *
   * @param changeNotify true to issue a change event, false to prevent.
   */
  protected void invalidateAll(boolean changeNotify) {

    // Moving the origin changes the center and so the rotation pivot; every cache must be dropped.
    bottomLeftCornerCache = null;
    rotationTxCache = null;

    invalidateExtent(changeNotify);

  }

  /**
   * Convenience method to fire a change event
   */
  protected void fireChange() {
    cs.fireChange();
  }

  /*
   * (non-Javadoc)
   *
   * @see RectangularArea#getCorner(RectangleCorner, boolean)
   */
  @Override
  public Point2D.Double getCorner(RectangleCorner corner, boolean absolute) {

    // The absolute flag is ignored here; the corner map alone decides the coordinates.
    return getCornerMap().get(corner);
  }

  /*
   * (non-Javadoc)
   *
   * @see RectangularArea#getEdge(RectangleEdge, boolean)
   */
  @Override
  public Line2D.Double getEdge(RectangleEdge edge, boolean absolute) {

    // Edges are built from the corner map, so they stay valid only while the corner cache does;
    // both are cleared together.
    if (edgeCache == null) {
      Map<RectangleCorner, Point2D.Double> tempCornerMap = getCornerMap();

      edgeCache = new EnumMap<>(RectangleEdge.class);

      Line2D.Double edgeTemp = new Line2D.Double(tempCornerMap.get(RectangleCorner.BOTTOM_LEFT),
          tempCornerMap.get(RectangleCorner.TOP_LEFT));
      edgeCache.put(RectangleEdge.LEFT, edgeTemp);

      edgeTemp = new Line2D.Double(tempCornerMap.get(RectangleCorner.BOTTOM_RIGHT),
          tempCornerMap.get(RectangleCorner.TOP_RIGHT));
      edgeCache.put(RectangleEdge.RIGHT, edgeTemp);

      edgeTemp = new Line2D.Double(tempCornerMap.get(RectangleCorner.BOTTOM_LEFT),
          tempCornerMap.get(RectangleCorner.BOTTOM_RIGHT));
      edgeCache.put(RectangleEdge.BOTTOM, edgeTemp);

      edgeTemp = new Line2D.Double(tempCornerMap.get(RectangleCorner.TOP_LEFT), tempCornerMap
          .get(RectangleCorner.TOP_RIGHT));
      edgeCache.put(RectangleEdge.TOP, edgeTemp);
    }

    return edgeCache.get(edge);
  }

  /*
   * (non-Javadoc)
   *
   * @see RectangularArea#getPath(boolean)
   */
  @Override
  public Path2D.Double getPath(boolean absolute) {

    if (pathCache == null) {
      // Initial capacity 5 fits one moveTo, three lineTo and the closing segment.
      pathCache = new Path2D.Double(Path2D.WIND_EVEN_ODD, 5);

      Map<RectangleCorner, Point2D.Double> tempCornerMap = getCornerMap();
      Point2D.Double corner = tempCornerMap.get(RectangleCorner.BOTTOM_LEFT);

      pathCache.moveTo(corner.x, corner.y);

      // Degenerate areas give an open path: a single line when one dimension is zero, or a lone
      // point when both are zero. Negative sizes also yield just the starting point.
      if (width > 0d && height > 0d) {

        corner = tempCornerMap.get(RectangleCorner.TOP_LEFT);
        pathCache.lineTo(corner.x, corner.y);

        corner = tempCornerMap.get(RectangleCorner.TOP_RIGHT);
        pathCache.lineTo(corner.x, corner.y);

        corner = tempCornerMap.get(RectangleCorner.BOTTOM_RIGHT);
        pathCache.lineTo(corner.x, corner.y);

        pathCache.closePath();
      }
      else
        if (width > 0d && height == 0d) {

          corner = tempCornerMap.get(RectangleCorner.BOTTOM_RIGHT);
          pathCache.lineTo(corner.x, corner.y);
        }
        else
          if (width == 0d && height > 0d) {

            corner = tempCornerMap.get(RectangleCorner.TOP_LEFT);
            pathCache.lineTo(corner.x, corner.y);
          }
    }

    return pathCache;
  }

  /**
   * @return The x of the lower left corner
   */
  public double getX() {
    return x;
  }

  /**
   * @param x The x to set
   */
  public void setX(double x) {

    // Prevent pointless cache invalidation
    if (this.x != x) {
      this.x = x;

      invalidateAll(true); // Cache invalidation
    }
  }

  /**
   * @return The y of the lower left corner
   */
  public double getY() {
    return y;
  }

  /**
   * @param y The y to set
   */
  public void setY(double y) {

    // Prevent pointless cache invalidation
    if (this.y != y) {

      this.y = y;
      invalidateAll(true);
    }
  }

  /**
   * @param x The x to set
   * @param y The y to set
   */
  public void setXY(double x, double y) {

    // Prevent pointless cache invalidation
    if (this.x != x || this.y != y) {

      this.x = x;
      this.y = y;

      invalidateAll(true);
    }
  }

  /**
   * @param point The location of the lower left corner to set
   */
  public void setXY(Point2D.Double point) {
    setXY(point.getX(), point.getY());
  }

  /**
   * Offer a new location of the lower left corner
   *
   * @param x The offered x
   * @param y The offered y
   */
  public abstract void offerXY(double x, double y);

  /*
   * (non-Javadoc)
   *
   * @see RectangularArea#getWidth()
   */
  @Override
  public double getWidth() {
    return width;
  }

  /**
   * @return The rotation
   */
  public double getRotation() {
    return rotation;
  }

  /**
   * @param rotation The rotation to set
   */
  public void setRotation(double rotation) {

    // Only the rotation transform and extent are invalidated; the bottom-left corner does not
    // depend on rotation.
    if (this.rotation != rotation) {
      this.rotation = rotation;

      invalidateRotation(true);

    }
  }

  /*
   * (non-Javadoc)
   *
   * @see RectangularArea#getHeight()
   */
  @Override
  public double getHeight() {

    return height;
  }

  /*
   * (non-Javadoc)
   *
   * @see RectangularArea#getIndex()
   */
  @Override
  public int getIndex() {
    return index;
  }

  /*
   * (non-Javadoc)
   *
   * @see RectangularArea#getRotationRadians()
   */
  @Override
  public double getRotationRadians() {
    // The sign is inverted, so a positive rotation in degrees becomes a negative radian angle; for
    // example, 90 degrees gives about -1.5708.
    return Math.toRadians(-rotation);
  }

  /*
   * (non-Javadoc)
   *
   * @see RectangularArea#getBoundingRectangle()
   */
  @Override
  public Rectangle2D.Double getBoundingRectangle() {

    // A min-max search over the rotated corners gives the axis-aligned box; for example, a unit
    // square rotated 45 degrees spans about 1.414 in x and y.
    if (boundingRectangleCache == null) {

      Point2D.Double point;

      Map<RectangleCorner, Point2D.Double> tempCornerMap = getCornerMap();
      Collection<Point2D.Double> corners = tempCornerMap.values();

      // Min-max search over the corners
      double minX = Double.POSITIVE_INFINITY;
      double maxX = Double.NEGATIVE_INFINITY;
      double maxY = Double.NEGATIVE_INFINITY;
      double minY = Double.POSITIVE_INFINITY;

      for (Point2D.Double corner : corners) {
        point = corner;
        if (point.x < minX) {
          minX = point.x;
        }
        if (point.x > maxX) {
          maxX = point.x;
        }
        if (point.y < minY) {
          minY = point.y;
        }
        if (point.y > maxY) {
          maxY = point.y;
        }
      }

      // With no corners the infinities remain, and the width and height come out negative
      // infinity.
      boundingRectangleCache = new Rectangle2D.Double(minX, minY, (maxX - minX), (maxY - minY));
    }

    return boundingRectangleCache;
  }

  /*
   * (non-Javadoc)
   *
   * @see RectangularArea#getAnchorLocation()
   */
  @Override
  public abstract Point2D.Double getAnchorLocation();

  /**
   * @return The bottom (non-rotated bottom left corner) as a point
   */
  protected Point2D.Double getBottomLeftCorner() {

    if (bottomLeftCornerCache == null) {
      bottomLeftCornerCache = new Point2D.Double(x, y);
    }

    return bottomLeftCornerCache;
  }

  /*
   * (non-Javadoc)
   *
   * @see RectangularArea#getRotationTransform()
   */
  @Override
  public AffineTransform getRotationTransform() {

    if (rotationTxCache == null) {

      // Form the rotation transformation around the centre
      Point2D.Double anchorPoint = getCenter(true);
      // Uses the absolute center, which subclasses supply; that center must not itself depend on
      // this transform, or the computation recurses.
      rotationTxCache = AffineTransform.getRotateInstance(getRotationRadians(), anchorPoint.x,
          anchorPoint.y);
    }
    return rotationTxCache;
  }

  /*
   * (non-Javadoc)
   *
   * @see RectangularArea#addChangeListener(javax.swing.event.ChangeListener)
   */
  @Override
  public void addChangeListener(ChangeListener listener) {
    cs.addChangeListener(listener);
  }

  /*
   * (non-Javadoc)
   *
   * @see RectangularArea#removeChangeListener(javax.swing.event.ChangeListener)
   */
  @Override
  public void removeChangeListener(ChangeListener listener) {
    cs.removeChangeListener(listener);
  }

  /*
   * (non-Javadoc)
   *
   * @see RectangularArea#getFlags()
   */
  @Override
  public Map<String, Boolean> getFlags() {
    // Callers get a read-only view that still reflects later flag changes.
    return Collections.unmodifiableMap(flags);
  }

  /*
   * (non-Javadoc)
   *
   * @see RectangularArea#getFlag(String)
   */
  @Override
  public Boolean getFlag(String name) {
    return flags.get(name);
  }

  /*
   * (non-Javadoc)
   *
   * @see RectangularArea#setFlag(String, Boolean)
   */
  @Override
  public void setFlag(String name, Boolean value) {

    // A null value removes the flag, and a change is fired only when something was actually
    // removed.
    if (value == null) {
      Boolean removedFlag = flags.remove(name);
      if (removedFlag != null) {
        cs.fireChange();
      }
    } else {
      Boolean currentValue = flags.get(name);
      // Setting an equal value is a no-op with no event, so listeners see only real changes.
      if (!value.equals(currentValue)) {
        flags.put(name, value);
        cs.fireChange();
      }
    }
  }

  /*
   * (non-Javadoc)
   *
   * @see java.lang.Comparable#compareTo(java.lang.Object)
   */
  @Override
  public int compareTo(AbstractRectangularArea o) {

    // Ordering is by index alone; areas with the same index compare as equal whatever their
    // geometry.
    if (this.index > o.getIndex()) {
      return 1;
    } else
      if (this.index < o.getIndex()) {
        return -1;
      } else {
        return 0;
      }
  }

  /*
   * (non-Javadoc)
   *
   * @see RectangularArea#isPassive()
   */
  @Override
  public boolean isPassive() {

    if (Boolean.TRUE.equals(flags.get(FLAG_PASSIVE))) {
      return true;
    }
    return false;
  }

  /**
   * @return true if the rectangle is visible
   */
  public boolean isRectangleVisible() {

    return true;
  }

  /**
   * @return true if the name is shown
   *
   * TODO Choose a better name for this method aligned with the constant FLAG_HIDE_NAME that is
   * inconsistent with this method.
   */
  public boolean isShowName() {

    return true;
  }

  /*
   * (non-Javadoc)
   *
   * @see RectangularArea#isResizeHandlePassive()
   */
  @Override
  public boolean isResizeHandlePassive() {

    return true;
  }

  /*
   * (non-Javadoc)
   *
   * @see RectangularArea#isResizeHandlePassive(RectangleInteractionType)
   */
  @Override
  public boolean isResizeHandlePassive(RectangleInteractionType type) {

    return true;
  }

  /*
   * (non-Javadoc)
   *
   * @see RectangularArea#isResizeHandlePositionHack(RectangleInteractionType)
   */
  @Override
  public boolean isResizeHandlePositionHack(RectangleInteractionType type) {

    return false;
  }

  /*
   * (non-Javadoc)
   *
   * @see RectangularArea#isRotateHandlePassive()
   */
  @Override
  public boolean isRotateHandlePassive() {

    return true;
  }

  /*
   * (non-Javadoc)
   *
   * @see RectangularArea#getThumbnail(int, int)
   */
  @SuppressWarnings("unused")
  @Override
  public Image getThumbnail(int width, int height) {

    return null;
  }

  /*
   * (non-Javadoc)
   *
   * @see RectangularArea#getIntensity()
   */
  @Override
  public double getIntensity() {

    return DEFAULT_INTENSITY;
  }

  /**
   * <p>
   * Clamp the angle of interaction to the range [-360, 360] degrees.
   * </p>
   *
   * @param angle The requested angle to clamp
   * @return The clamped angle
   */
  protected double clampRotation(double angle) {

    // Values outside the range are capped rather than wrapped; for example, 370 becomes 360, not
    // 10.
    if (angle > 360d) {
      angle = 360d;
    } else
      if (angle < -360d) {
        angle = -360d;
      }

    return angle;
  }

  /**
   * <p>
   * Query method in support of the mouse motion.
   * </p>
   *
   * @return "true" if the area is selected
   */
  public boolean isSelected() {

    // A missing flag counts as false.
    return Boolean.TRUE.equals(flags.get(FLAG_SELECTED));
  }

  /**
   * <p>
   * Query method in support of the mouse motion.
   * </p>
   *
   * @return "true" if the area is the leader
   */
  public boolean isLeader() {

    return Boolean.TRUE.equals(flags.get(FLAG_LEADER));
  }

  /**
   * Mutate Handler for a "left" mouse press event
   *
   * @param normalizedPoint The plane normalised location in a real co-ordinate system
   */
  public void mousePressed(Point2D.Double normalizedPoint) {
    // Do nothing
  }

  /**
   * Mutate Handler for a "left" mouse release event
   *
   * @param normalizedPoint The plane normalised location in a real co-ordinate system
   */
  public void mouseReleased(Point2D.Double normalizedPoint) {
    // Do nothing
  }

  /*
   * (non-Javadoc)
   *
   * @see RectangularArea#getCenter(boolean)
   */
  @Override
  public abstract Point2D.Double getCenter(boolean absolute);

  /**
   * @return The map of {@link RectangleCorner} to {@link Point2D} co-ordinates
   */
  protected abstract Map<RectangleCorner, Point2D.Double> getCornerMap();

  /**
   * Mutate - store the initial state at the beginning of an interaction
   *
   * @param cursorNormalizedPoint The mouse cursor location in normalised location coordinates
   */
  public abstract void mouseNewInteraction(Point2D.Double cursorNormalizedPoint);

  /**
   * @param cursorNormalizedPoint The mouse cursor location in normalised location coordinates
   * @param previousNormalizedPoint The previous mouse cursor location in normalised location coordinates
   * @param shiftDown true if "shift" is down
   * @param ctrlOrCommandDown true if "ctrl" or "command" is down
   */
  public abstract void mouseDragged(Point2D.Double cursorNormalizedPoint,
      Point2D.Double previousNormalizedPoint, boolean shiftDown, boolean ctrlOrCommandDown);

  /**
   * Mutate - resize this area
   *
   * @param cursorNormalizedPoint The mouse cursor location in normalised location coordinates
   * @param previousNormalizedPoint The previous mouse cursor location in normalised location coordinates
   * @param rectangleInteractionType The area interaction type to resize
   * @param shiftDown true if "shift" is down
   * @param ctrlOrCommandDown true if "ctrl" or "command" is down
   *
   */
  public abstract void mouseResized(Point2D.Double cursorNormalizedPoint,
      Point2D.Double previousNormalizedPoint, RectangleInteractionType rectangleInteractionType,
      boolean shiftDown, boolean ctrlOrCommandDown);

  /**
   * Mutate this Rectangular Area's rotation
   *
   * @param angleChangeDegrees The signed rotation angle in degrees
   * @param shiftDown true if "shift" is down
   * @param ctrlOrCommandDown true if "ctrl" or "command" is down
   *
   */
  public abstract void mouseRotated(double angleChangeDegrees, boolean shiftDown,
      boolean ctrlOrCommandDown);

  /**
   * Mutate Handler for a "mouse wheel" event
   *
   * @param event The {@link MouseWheelEvent}
   * @param shiftDown true if "shift" is down
   * @param altDown true if "alt" is down
   */
  public void mouseWheelMoved(MouseWheelEvent event, boolean shiftDown, boolean altDown) {
  }

}
