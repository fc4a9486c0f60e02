/*
 * Models one layer as a rotated rectangle in the 0..1 display space. Setters receive composition,
 * play-state and media data, compare it with the stored values and invalidate the geometry caches
 * only on change. Mouse gestures are turned into clamped x, y, rotation, scale and intensity
 * values that are written both locally and through the model. mouseNewInteraction must run before
 * a drag, rotate or resize, because those gestures offset from the snapshot it records. Each
 * gesture is replayed on the other selected layers with forwarding switched off, so peers never
 * forward again.
 */
package com.ixvitix.commander.core.rectangle.layer;

import com.ixvitix.api.geometry.RotatedRectangleShape;
import com.ixvitix.api.geometry.rectangle.LayerValues;
import com.ixvitix.api.geometry.rectangle.PositionLocation;
import com.ixvitix.api.geometry.rectangle.RectangleInteractionType;
import com.ixvitix.api.geometry.rectangle.RectangleResizeResults;
import com.ixvitix.api.geometry.rectangle.RectangleUtils;
import com.ixvitix.api.model.control.ControlAttributeConstraint;
import com.ixvitix.api.model.media.Media;
import com.ixvitix.api.paths.value.PlayState;
import com.ixvitix.api.server.thumbnail.ThumbnailListener;
import com.ixvitix.api.server.thumbnail.ThumbnailSize;
import com.ixvitix.commander.core.rectangle.AbstractRectangularArea;
import com.ixvitix.commander.core.rectangle.RectangleCorner;
import com.ixvitix.commander.core.rectangle.RectangleUtilsNotApi;
import com.ixvitix.commander.core.rectangle.display.PassiveDisplayArea;
import com.ixvitix.commander.core.thumbnail.ThumbnailService;

import java.awt.Image;
import java.awt.event.MouseWheelEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.util.EnumMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LayerArea extends AbstractRectangularArea {
  
  private static final Logger log = LoggerFactory.getLogger(LayerArea.class);

  /**
   * Shared set model: source of per-index constraints, lock and selection state, the thumbnail
   * service, and the target for written values.
   */
  private final LayerRectangleSetModel model;

  private static final double FALLBACK_ASPECT_RATIO = 16d / 9d;
  private static final boolean cacheNonZeroAspectRatio = true;

  /**
   * Subtracted from normalized cursor coordinates to move them from 0..1 to a range centred on
   * zero.
   */
  private static final double TRANSLATE_FACTOR = 0.5d;

  /**
   * Width divided by height of the displayed rectangle, refreshed together with width and height.
   */
  private double areaAspectRatio;
  private double mediaAspectRatio;
  private double intensity;
  private double z;
  private double scale;
  private double scaleHeight;
  private double rotationSpeed;

  /**
   * Width and height before media aspect fitting: the absolute scale, and the absolute scale times
   * the absolute scaleHeight.
   */
  private double fullWidth;
  private double fullHeight;

  /**
   * Values captured by mouseNewInteraction; drag, rotate and resize measure from these rather than
   * from the current values, so intermediate mouse events do not accumulate.
   */
  private double dragStartMediaAspectRatio;
  private double dragStartAreaAspectRatio;
  private double dragStartScale;
  private double dragStartScaleHeight;
  private LayerValues dragStartLayerValues;
  private RotatedRectangleShape dragStartRectangleValues;

  private long drawMode;
  private PlayState playState;
  private Media media;

  /**
   * True once scale was clamped in the current resize gesture; cleared at gesture start and on any
   * resize cycle whose scale stays within its constraint.
   */
  private boolean scaleClampedPreviously = false;

  /**
   * Kept in a field so the same instance is registered with the thumbnail service; it repaints
   * when this layer's media gets a thumbnail of any size or when the cache is cleared.
   */
  private final ThumbnailListener thumbnailListener;

  /**
   * Intensity change per wheel notch for unit scrolling, negated so scrolling up raises intensity.
   */
  private static final double INTENSITY_SCROLL_WHEEL_CHANGE_RATIO = 0.1d;

  public LayerArea(int index, LayerRectangleSetModel model) {
    super(index);
    this.model = model;
    this.mediaAspectRatio = FALLBACK_ASPECT_RATIO;

    thumbnailListener = new ThumbnailListener() {
      @Override
      public void thumbnailAvailable(String eventMediaFile, ThumbnailSize size) {
        // Only events for the current media's remote file trigger a repaint; a null file or no
        // media is ignored.
        if (eventMediaFile != null && media != null && eventMediaFile.equals(LayerArea.this.media.getRemoteFile())) {
          invalidateAll(true);
        }
      }

      @Override
      public void thumbnailCacheCleared() {
        invalidateAll(true);
      }
    };
    // Without a thumbnail service no listener is registered, and thumbnails never trigger
    // repaints.
    ThumbnailService thumbnailService = model.getThumbnailService();
    if (thumbnailService != null) {
      thumbnailService.addThumbnailListener(thumbnailListener);
    }
  }

  /**
   * Compares each value with the stored one and invalidates once at the end if any differed. A
   * scale or scaleHeight change goes through setScaleScaleHeight so width and height are
   * recomputed.
   */
  public void setCompositionData(
      double intensity,
      double x,
      double y,
      double z,
      double scale,
      double scaleHeight,
      double rotation,
      double rotationSpeed,
      long drawMode
      ) {
    boolean changed = false;
    if (this.intensity != intensity) {
      this.intensity = intensity;
      changed = true;
    }
    if (this.x != x) {
      this.x = x;
      changed = true;
    }
    if (this.y != y) {
      this.y = y;
      changed = true;
    }
    if (this.z != z) {
      this.z = z;
      changed = true;
    }
    if (this.scale != scale || this.scaleHeight != scaleHeight) {
      setScaleScaleHeight(scale, scaleHeight);
      changed = true;
    }
    if (this.rotation != rotation) {
      this.rotation = rotation;
      changed = true;
    }
    if (this.rotationSpeed != rotationSpeed) {
      this.rotationSpeed = rotationSpeed;
      changed = true;
    }
    if (this.drawMode != drawMode) {
      this.drawMode = drawMode;
      changed = true;
    }
    if (changed) {
      super.invalidateAll(true);
    }
  }

  /**
   * Only STOP and ERROR clear the "enabled" flag and only PLAY sets it; any other new state
   * records the state but leaves the flag as it was.
   */
  public void setSourceData(PlayState playState) {
    boolean changed = false;
    if (playState != this.playState) {
      this.playState = playState;
      changed = true;
      if (playState == PlayState.STOP || playState == PlayState.ERROR) {
        setFlag("enabled", false);
      }
      if(playState == PlayState.PLAY) {
        setFlag("enabled", true);
      }
    }
    if (changed) {
      super.invalidateAll(true);
    }
  }

  /**
   * A zero ratio is ignored, so an earlier non-zero ratio stays in effect.
   */
  public void setSourceMetadata(Double aspectRatio) {
    boolean changed = false;
    if (aspectRatio != this.mediaAspectRatio && aspectRatio != 0d) {
      this.mediaAspectRatio = aspectRatio;
      changed = true;
    }
    if (changed) {
      refreshAspectRationizedWidthAndHeight();
      super.invalidateAll(true);
    }
  }

  /**
   * Derives the unfitted size from the absolute values, so negative scale or scaleHeight still
   * gives a positive size. Example: scale -0.8 and scaleHeight 0.5 give fullWidth 0.8 and
   * fullHeight 0.4.
   */
  private void setScaleScaleHeight(double scale, double scaleHeight) {
    this.scale = scale;
    this.scaleHeight = scaleHeight;
    this.fullWidth = Math.abs(scale);
    this.fullHeight = Math.abs(scale) * Math.abs(scaleHeight);
    refreshAspectRationizedWidthAndHeight();
    super.invalidateAll(true);
  }

  /**
   * Fits the media into the full box: wide media keeps full width and shrinks height, otherwise it
   * keeps full height and shrinks width. Example: full 0.8 by 0.8 with ratio 16/9 gives 0.8 by
   * 0.45; with ratio 0.5 it gives 0.4 by 0.8.
   */
  private void refreshAspectRationizedWidthAndHeight() {
    double mRatio = getMediaAspectRatio();
    if (mRatio > 1) {
      this.width = fullWidth;
      this.height = fullHeight / mRatio;
    } else {
      this.width = fullWidth * mRatio;
      this.height = fullHeight;
    }
    this.areaAspectRatio = getAreaAspectRatio();
  }

  private double getMediaAspectRatio() {
    // 0 would cause div by zero errors when converting values
    if (media == null || mediaAspectRatio == 0d) {
      return FALLBACK_ASPECT_RATIO;
    } else {
      return mediaAspectRatio;
    }
  }
  private double getAreaAspectRatio() {
    return width/height;
  }

  @Override
  public double getIntensity() {
    return intensity;
  }

  public double getZ() {
    return z;
  }

  public double getScale() {
    return scale;
  }

  public double getScaleHeight() {
    return scaleHeight;
  }

  public double getRotationSpeed() {
    return rotationSpeed;
  }

  public long getDrawMode() {
    return drawMode;
  }

  public PlayState getPlayState() {
    return playState;
  }

  public double getAspectRatio() {
    return mediaAspectRatio;
  }

  /**
   * Unlike setSourceMetadata this accepts zero; getMediaAspectRatio then substitutes the fallback
   * when fitting.
   */
  public void setAspectRatio(double aspectRatio) {
    if (aspectRatio != mediaAspectRatio) {
      this.mediaAspectRatio = aspectRatio;
      refreshAspectRationizedWidthAndHeight();
      super.invalidateExtent(true);
    }
  }

  /**
   * Unlike setSourceData this leaves the "enabled" flag untouched and only refreshes the size and
   * extent.
   */
  public void setPlayState(PlayState playState) {
    if (playState != this.playState) {
      this.playState = playState;
      refreshAspectRationizedWidthAndHeight();
      super.invalidateExtent(true);
    }
  }

  void setMedia(Media media) {
    if (media != this.media) {
      this.media = media;
      refreshAspectRationizedWidthAndHeight();
      super.invalidateExtent(true);
    }
  }

  /**
   * Snapshots position, rotation, size, scale and both aspect ratios, plus the cursor in centred
   * coordinates. Example: a normalized cursor at 0.7 is stored as 0.2. The rectangle form of the
   * snapshot is the base for later resizes.
   */
  public void mouseNewInteraction(Point2D.Double normalizedPoint, boolean forwardToGroupMembers) {
    dragStartX = x;
    dragStartY = y;
    dragStartAreaAspectRatio = areaAspectRatio;
    dragStartMediaAspectRatio = mediaAspectRatio;
    dragStartScale = scale;
    dragStartScaleHeight = scaleHeight;
    dragStartRotation = rotation;
    dragStartWidth = width;
    dragStartHeight = height;
    dragStartCursorX = normalizedPoint.x - TRANSLATE_FACTOR; // 0..1 -> -0.5..0.5
    dragStartCursorY = normalizedPoint.y - TRANSLATE_FACTOR; // 0..1 -> -0.5..0.5
    dragStartLayerValues = new LayerValues(dragStartX, dragStartY, dragStartScale, dragStartScaleHeight, dragStartWidth, dragStartHeight, dragStartAreaAspectRatio, dragStartMediaAspectRatio, PositionLocation.CENTER);
    dragStartRectangleValues = RectangleUtils.convertLayerValuesToRRS(dragStartLayerValues, dragStartRotation);
    scaleClampedPreviously = false;
    if (forwardToGroupMembers) {
      for (LayerArea peer : model.getSelectedLayerAreas(this)) {
        // Peers use the same cursor point but snapshot their own values.
        peer.mouseNewInteraction(normalizedPoint, false); // <- this to avoid infinite loop!
      }
    }
  }

  @Override
  public void mouseNewInteraction(Point2D.Double normalizedPoint) {
    mouseNewInteraction(normalizedPoint, true); // call with forwardToGroupmembers as true
  }

  @Override
  public void mouseDragged(
      Point2D.Double start,
      Point2D.Double now,
      boolean isShiftDown,
      boolean isAltDown
      ) {
    mouseDragged(start, now, isShiftDown, isAltDown, true); // call this with forwardToGroupMember -override to true
  }

  public void mouseDragged(
      Point2D.Double start,
      Point2D.Double now,
      boolean isShiftDown,
      boolean isAltDown,
      boolean forwardToGroupMembers) {
    // The offset is measured from the gesture start, not the previous event, and is added to the
    // drag-start position. With shift held it is scaled to one sixteenth, so a 0.16 move becomes
    // 0.01.
    double xChange = now.getX() - start.getX();
    double yChange = now.getY() - start.getY();
    if (isShiftDown) {
      xChange *= 0.0625d;
      yChange *= 0.0625d;
    }
    double newX = this.dragStartX + xChange;
    double newY = this.dragStartY + yChange;
    double clampedX = model.getXConstraint(index).clamp(newX);
    double clampedY = model.getYConstraint(index).clamp(newY);
    // Set locally so the rectangle follows at once, and also written to the model.
    setXY(clampedX, clampedY);
    model.setXY(index, clampedX, clampedY);
    if (forwardToGroupMembers) {
      for (LayerArea peer : model.getSelectedLayerAreas(this)) {
        // Each peer adds the same offset to its own drag-start position and clamps with its own
        // constraints.
        peer.mouseDragged(start, now, isShiftDown, isAltDown, false);
      }
    }
  }

  @Override
  public void mouseRotated(double angle, boolean isShiftDown, boolean isAltDown) {
    mouseRotated(angle, isShiftDown, isAltDown, true);
  }

  public void mouseRotated(double angle, boolean isShiftDown, boolean isAltDown, boolean forwardToGroupMembers){
    double concurrentAngle = angle;
    // Shift reduces the angle to a quarter, so a 40-degree turn adds 10 to the start rotation.
    if (isShiftDown) {
      concurrentAngle = angle * 0.25d;
    }
    double newAngle = this.dragStartRotation + concurrentAngle;
    newAngle = clampRotation(newAngle);
    setRotation(newAngle);
    model.setRotation(index,newAngle);
    if (forwardToGroupMembers) {
      for (LayerArea peer : model.getSelectedLayerAreas(this)) {
        // The raw angle is forwarded, so each peer applies its own shift reduction.
        peer.mouseRotated(angle, isShiftDown, isAltDown, false);
      }
    }
  } 

  @Override
  public Point2D.Double getAnchorLocation() {
    // TODO make this adhere to PositionLocation of LayerValues
    return getCenter(true);
  }

  @Override
  public void mouseResized(
      Point2D.Double start,
      Point2D.Double now,
      RectangleInteractionType type,
      boolean isShiftDown,
      boolean isAltDown) {
    mouseResized(start, now, type, isShiftDown, isAltDown, true);
  }
  
  public void mouseResized(
      Point2D.Double start,
      Point2D.Double now,
      RectangleInteractionType type,
      boolean isShiftDown,
      boolean isAltDown,
      boolean forwardToGroupMembers
      ) {
    // The resize is computed from the drag-start rectangle, so each event yields an absolute
    // result rather than a step.
    boolean aspectRatioLock = model.isLockAspectRatio();
    RectangleResizeResults shapeAndStuff = RectangleUtilsNotApi.rectangleResized(
        start, // start
        now, // now
        this.dragStartRectangleValues, // initial
        type, // type
        isShiftDown, // isShiftDown
        aspectRatioLock); // aspect ratio lock
    RotatedRectangleShape rectangle = shapeAndStuff.getShape();
    LayerValues result = RectangleUtils.convertRectangleResizeResultToLayer(dragStartLayerValues, rectangle, aspectRatioLock);
    double newX = result.getX();
    double newY = result.getY();
    ControlAttributeConstraint<Double> scaleConstraint = model.getScaleConstraint(index);
    ControlAttributeConstraint<Double> scaleHeightConstraint = model.getScaleHeightConstraint(index);
    double newScale = scaleConstraint.clamp(result.getScale());
    double newScaleHeight = scaleHeightConstraint.clamp(result.getScaleHeight());
    // Exact comparisons detect whether the constraints changed the scale or scaleHeight.
    boolean scaleClamped = Double.compare(newScale, result.getScale()) != 0;
    boolean scaleHeightClamped = Double.compare(newScaleHeight, result.getScaleHeight()) != 0;
    boolean rotated = Double.compare(0d, rectangle.getAngleDegrees()) != 0;
    // When scale is clamped, width, height and scaleHeight are recomputed at a fixed scale of -5
    // for a negative unclamped scale and 7 otherwise. The position is then moved by the size
    // change relative to the drag start so the anchored side stays put.
    if (scaleClamped) {
      double[] whs;
      if (result.getScale() < 0) {
        whs = RectangleUtils.getWidthHeightScaleHeightFromScale(dragStartLayerValues, rectangle, aspectRatioLock, -5d);
      } else {
        whs = RectangleUtils.getWidthHeightScaleHeightFromScale(dragStartLayerValues, rectangle, aspectRatioLock, 7d);
      }
      // whs holds width, height and scaleHeight in that order.
      double heightDiff = whs[1]-dragStartLayerValues.getHeight();
      double widthDiff = whs[0]-dragStartLayerValues.getWidth();
      Point2D.Double newXYScale = RectangleUtilsNotApi.getNewXY(dragStartRectangleValues, type, widthDiff, heightDiff);
      newX = newXYScale.getX();
      if (scaleClampedPreviously) {
        // scale has been clamped on previous cycle (onMouseMoved), only adjust Y component (but to which direction?) 
        // only adjust one value (Y), not both, because X will still be used in holding the mouse to position
        // preventing unnecessary oscillation of dragged layer in that direction
        switch(type) {
        case RESIZE_NORTH_EAST:
        case RESIZE_NORTH_WEST:
        case RESIZE_SOUTH_EAST:
        case RESIZE_SOUTH_WEST:
          // allowed to adjust y to match aspect ratio because it is proportionate change through whole control
          // this makes rotate instantly available after scaling, because otherwise it would lack the mouse drag start coordinates
          newY = newXYScale.getY();
          newScaleHeight = whs[2]; 
          break;
          // for edges it is not possible to adjust Y when scale/scaleHeight is clamped, because then rotate would not start
          // you need to first drag the mouse to another direction than the clamp is and then go further until next clamp and then drag
          // from that other clamp to first clamp direction, when you drag mouse only to one of the clamping directions
          // and then rotate immediately after that without dragging the mouse in between
          // this problem is called rectangle position jump.
        case RESIZE_EAST:
        case RESIZE_WEST:
        case RESIZE_NORTH:
        case RESIZE_SOUTH:
          newY = y;
          newScaleHeight = scaleHeight;
          break;
        default:
          // Only the four edges and four corners are valid resize types here; anything else is
          // rejected.
          throw new IllegalStateException("Unknown type: " + type + ". This is an implementation error!");
        }
      } else {
        // set to be true, and adjust both Y and scaleHeight, because from now on adjusting one and keeping the other
        // will lead into unwanted clamping and rotation jumps
        newY = newXYScale.getY();
        newScaleHeight = whs[2]; 
        scaleClampedPreviously = true;
      }
    } else {
      scaleClampedPreviously = false;
    }
    // A clamped scaleHeight recomputes height at a fixed scaleHeight of -5 or 7 by sign and shifts
    // y, using the resizer's width change for the horizontal part. x is taken from this too, but
    // only when the rectangle is rotated.
    if (scaleHeightClamped) {
      double heightDiff;
      if (result.getScaleHeight() < 0) {
        heightDiff = RectangleUtils.getHeightForScaleHeight(dragStartLayerValues, rectangle, -5d)-dragStartLayerValues.getHeight();
      } else {
        heightDiff = RectangleUtils.getHeightForScaleHeight(dragStartLayerValues, rectangle, 7d)-dragStartLayerValues.getHeight();
      }
      Point2D.Double newXYScaleHeight = RectangleUtilsNotApi.getNewXY(dragStartRectangleValues, type, shapeAndStuff.getWidthChange(), heightDiff);
      newY = newXYScaleHeight.getY();
      if (rotated) {
        newX = newXYScaleHeight.getX();
      }
    }
    ControlAttributeConstraint<Double> xConstraint = model.getXConstraint(index);
    ControlAttributeConstraint<Double> yConstraint = model.getYConstraint(index);
    // Position constraints are applied last, after any scale-driven repositioning.
    newX = xConstraint.clamp(newX);
    newY = yConstraint.clamp(newY);
    // Only forwarded peer calls wrap their writes in a model bulk change; the initiating call
    // writes directly and then forwards.
    if (!forwardToGroupMembers) {
      model.startBulkChange(index);
    }
    setXY(newX, newY);
    setScaleScaleHeight(newScale, newScaleHeight);
    model.setXYScaleScaleHeight(index, newX, newY, newScale, newScaleHeight);
    if (forwardToGroupMembers) {
      for (LayerArea peer : model.getSelectedLayerAreas(this)) {
        peer.mouseResized(start, now, type, isShiftDown, isAltDown, false);
      }
    } else {
      model.finishBulkChange(index, true);
    }
  }

  @Override
  public void mouseWheelMoved(MouseWheelEvent e, boolean isShiftDown, boolean isAltDown) {
    mouseWheelMoved(e, isShiftDown, isAltDown, true);
  }

  public void mouseWheelMoved(MouseWheelEvent e, boolean isShiftDown, boolean isAltDown, boolean forwardToGroupMembers) {
    double change;
    // Block scrolling sets the change to 0 for a positive rotation and 1 otherwise. Unit scrolling
    // gives 0.1 per notch, negated: a rotation of 2 gives -0.2, or -0.05 with shift.
    if (e.getScrollType() == MouseWheelEvent.WHEEL_BLOCK_SCROLL) {
      change = e.getWheelRotation() > 0 ? 0d : 1d;
    } else {
      change = e.getWheelRotation() * INTENSITY_SCROLL_WHEEL_CHANGE_RATIO * -1;
    }
    if(isShiftDown) {
      change *= 0.25d;
    }
    // The intensity field is not written here; only the model receives the clamped value.
    double newIntensity = this.intensity + change;
    ControlAttributeConstraint<Double> intensityConstraint = model.getIntensityConstraint(index);
    newIntensity = intensityConstraint.clamp(newIntensity);
    model.setIntensity(index,newIntensity);
    if (forwardToGroupMembers) {
      for (LayerArea peer : model.getSelectedLayerAreas(this)) {
        // Each peer adds the change to its own intensity and clamps with its own constraint.
        peer.mouseWheelMoved(e, isShiftDown, isAltDown, false);
      }
    }
  }

  @Override
  public Point2D.Double getCenter(boolean absolute) {
    // The centre is cached until the cache is set back to null. Example: x -0.1 and y 0.2 give the
    // centre (0.4, 0.7).
    if(centerCache==null) {
      // Displays and layers are defined in 0..1 space, so the center of
      // a layer is expressed in that space as well.
      centerCache = new Point2D.Double(0.5+x, 0.5+y);
    }
    return centerCache;
  }

  @Override
  public AffineTransform getRotationTransform() {
    if (rotationTxCache==null) {
      rotationTxCache = new AffineTransform();
      // The pivot is the unrotated centre, rebuilt from the bottom-left corner and half the size;
      // it matches getCenter.
      Point2D blc = getBottomLeftCorner();
      double centerWithoutRotationX = blc.getX()+width/2;
      double centerWithoutRotationY = blc.getY()+height/2;
      rotationTxCache.rotate(getRotationRadians(), centerWithoutRotationX, centerWithoutRotationY);
    }
    return rotationTxCache;
  }

  @Override
  protected Map<RectangleCorner, Point2D.Double> getCornerMap() {
    if (cornerCache==null) {
      cornerCache = new EnumMap<>(RectangleCorner.class);
      Point2D.Double center = getCenter(true);
      Point2D.Double bottomLeft = new 
          Point2D.Double(center.x-width/2, 
              center.y-height/2);

      Point2D.Double bottomRight = new 
          Point2D.Double(center.x+width/2, 
              center.y-height/2);

      Point2D.Double topLeft = new 
          Point2D.Double(center.x-width/2, 
              center.y+height/2);

      Point2D.Double topRight = new 
          Point2D.Double(center.x+width/2, 
              center.y+height/2);

      AffineTransform tx = getRotationTransform();
      tx.transform(bottomLeft, bottomLeft);
      tx.transform(bottomRight, bottomRight);
      tx.transform(topLeft, topLeft);
      tx.transform(topRight, topRight);


      cornerCache.put(RectangleCorner.BOTTOM_LEFT, bottomLeft);
      cornerCache.put(RectangleCorner.BOTTOM_RIGHT, bottomRight);
      cornerCache.put(RectangleCorner.TOP_LEFT, topLeft);
      cornerCache.put(RectangleCorner.TOP_RIGHT, topRight);
    }
    return cornerCache;


  }

  @Override
  protected Point2D.Double getBottomLeftCorner() {
    if (bottomLeftCornerCache==null) {
      Point2D.Double center = getCenter(true);
      bottomLeftCornerCache = new Point2D.Double(center.x-width/2, center.y-height/2);
    }    
    return bottomLeftCornerCache; 
  }

  @Override
  public int compareTo(AbstractRectangularArea o) {
    if (o instanceof PassiveDisplayArea) {
      return 1;
    } else if (o instanceof LayerArea) {
      LayerArea other = (LayerArea) o;
      if(z > other.getZ()) {
        return 1;
      } else if(z < other.getZ()) {
        return -1;
      } else {
        return super.compareTo(o);
      }
    } else {
      return super.compareTo(o);
    }
  }

  /**
   * Overload used when the static type is LayerArea: orders by z, then by index, and returns 0
   * only when both are equal.
   */
  public int compareTo(LayerArea o) {
    if(z > o.getZ()) {
      return 1;
    } else if(z < o.getZ()) {
      return -1;
    } else {
      if(index > o.getIndex()) {
        return 1;
      } else if(index < o.getIndex()) {
        return -1;
      } else {
        return 0;
      }
    }
  }

  @Override
  public boolean isRectangleVisible() {
    // Only a stopped layer that is neither leader nor selected is hidden; ERROR and other states
    // still render.
    boolean isStopped = PlayState.STOP == getPlayState();
    boolean isNotLeader = !isLeader();
    boolean isNotSelected = !isSelected();
    if (isStopped && isNotLeader && isNotSelected) {
      // stopped and neither selected nor leader of group
      return false; // skip rendering
    } else {
      return true; // render as normal
    }
  }

  @Override
  public boolean isResizeHandlePassive() {
    return false; // layers' resize handles are never passive
  }

  @Override
  public boolean isResizeHandlePassive(RectangleInteractionType type) {
    return false; // layers' resize handles are never passive
  }

  @Override
  public Image getThumbnail(int width, int height) {
    // The larger requested dimension picks the thumbnail size, so a 200 by 120 request asks for
    // size 200.
    int size = Math.max(width, height);
    ThumbnailSize tss = ThumbnailSize.valueOf(size);
    ThumbnailService thumbnailService = model.getThumbnailService();
    // Without media or a thumbnail service, null is returned.
    if (media != null && thumbnailService != null) {
      return thumbnailService.getThumbnail(media, tss);
    } else {
      return null;
    }
  }

  @Override
  public void offerXY(double x, double y) {
    double clampedX = model.getXConstraint(index).clamp(x);
    double clampedY = model.getYConstraint(index).clamp(y);
    model.setXY(index, clampedX, clampedY);
  }

}
