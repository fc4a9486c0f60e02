/*
 * Draws a model's rectangles on a plane view and turns mouse and keyboard input over them into hit
 * tests and selection events. Each paint makes three passes over the draw order: bodies, outlines
 * and diagonals first, then handles, then names. Each visible rectangle gets a RectangleGeometry
 * in screen coordinates, which is cached per index and reused between paints. Hit testing reads
 * those geometries in reversed draw order, so the topmost rectangle answers first. It finds
 * nothing, or throws in getIndicesAtPoint, until a paint has rebuilt the geometry after an
 * invalidation. Model events, geometry context changes and stroke changes discard the cached
 * geometry and draw order.
 */
package com.ixvitix.commander.core.rectangle.view;

import com.ixvitix.api.geometry.GeometryUtils;
import com.ixvitix.api.geometry.rectangle.RectangleInteractionType;
import com.ixvitix.api.util.ApiUtils;
import com.ixvitix.commander.common.configuration.FontConfiguration;
import com.ixvitix.commander.core.laf.LafConstants;
import com.ixvitix.commander.core.plane.view.PlaneView;
import com.ixvitix.commander.core.rectangle.RectangleCorner;
import com.ixvitix.commander.core.rectangle.RectangleSetEvent;
import com.ixvitix.commander.core.rectangle.RectangleSetListener;
import com.ixvitix.commander.core.rectangle.RectangleSetModel;
import com.ixvitix.commander.core.rectangle.RectangularArea;
import com.ixvitix.commander.core.util.SelectionCycleSupport;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Paint;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.font.LineMetrics;
import java.awt.geom.AffineTransform;
import java.awt.geom.Arc2D;
import java.awt.geom.Area;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.AffineTransformOp;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.KeyStroke;

import org.openide.util.Exceptions;
import org.openide.util.Lookup;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Subclasses must supply getKeyboardMoveAction. They can also override the per-index style hooks
 * (body paint, colour, stroke, visibility) and getDrawOrderCache to change how and in what order
 * rectangles are painted and hit.
 */
public abstract class RectangleSetView extends PlaneView<RectangleSetModel> {

  private final static Logger log = LoggerFactory.getLogger(RectangleSetView.class);

  private static final long serialVersionUID = 1L;

  /**
   * When true, each visible rectangle's two diagonals are drawn, and name labels are shrunk to fit
   * the space above the diagonals' crossing. Change it through setPaintDiagonals so that a repaint
   * and a property change event follow.
   */
  private boolean paintDiagonals;

  public static final String PROPERTY_PAINT_DIAGONALS = "paintDiagonals";
  /**
   * Diameter of the circle drawn in place of a rectangle too small to be drawn.
   */
  private static final double SURROGATE_DIAMETER = 6;

  /**
   * Threshold in screen pixels. A rectangle whose screen bounds are under 4 in both width and
   * height is drawn and hit-tested as the surrogate circle instead of its path.
   */
  private static final double SMALL_IF_LESS_THAN = 4;
  /**
   * Enabled rectangle values.
   */
  protected Color enabledRectangleColor = LafConstants.ENABLED_COLOR;

  protected Stroke enabledRectangleStroke = new BasicStroke(1f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10f);

  /**
   * Selected rectangle values.
   */
  protected Color selectedRectangleColor = LafConstants.SELECTED_RECTANGLE_COLOR;

  protected Stroke selectedRectangleStroke = new BasicStroke(2f);

  /**
   * Leader rectangle values.
   */
  protected Paint leaderRectangleBodyPaint = LafConstants.ACTIVE_BODY_FILL_COLOR_ALPHA;

  protected Color leaderRectangleColor = LafConstants.SELECTED_RECTANGLE_COLOR;

  protected Stroke leaderRectangleStroke = new BasicStroke(2f);

  /**
   * Guide rectangle values.
   */
  protected Paint guideRectangleBodyPaint = LafConstants.DISABLED_BODY_FILL_COLOR_ALPHA;

  protected Color guideRectangleColor = LafConstants.HIGHLIGHT_COLOR;

  protected Stroke guideRectangleStroke = new BasicStroke(2f);

  /**
   * Default rectangle values.
   */
  private Paint defaultRectangleBodyPaint = LafConstants.DEFAULT_BODY_FILL_COLOR_ALPHA;

  private Paint disabledRectangleBodyPaint = LafConstants.DISABLED_BODY_FILL_COLOR_ALPHA;

  private Color defaultRectangleColor = LafConstants.DEFAULT_RECTANGLE_COLOR;

  private Stroke defaultRectangleStroke = new BasicStroke(1f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10f);

  private Stroke disabledRectangleStroke = new BasicStroke(1f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_MITER, 10f);

  /**
   * Stroke used for the pin lines drawn with name labels; setAuxiliaryStroke only repaints,
   * because no cached geometry depends on it.
   */
  private Stroke auxiliaryStroke = new BasicStroke(1f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10f);

  /**
   * Diameter in pixels of each circular resize handle; handles are centred on their anchor by
   * offsetting by half of this, 8 pixels.
   */
  private static final int RESIZE_HANDLE_SIZE = 16;

  /**
   * Diameter in pixels of the rotate handle, which also sets its offset from the top-right corner.
   */
  private static final int ROTATE_HANDLE_SIZE = 16;

  /**
   * Rectangle indices from bottom to top. Null after invalidateDrawOrder until getDrawOrder
   * rebuilds it.
   */
  private transient List<Integer> cachedDrawnOrder;

  /**
   * The draw order reversed, topmost first, which is the order every hit test walks. It is cleared
   * together with cachedDrawnOrder so the two never disagree.
   */
  private List<Integer> cachedReverseDrawnOrder;

  /**
   * Slot i holds the screen geometry of model rectangle i. paintPlaneContent creates the array
   * sized to the rectangle count when it is null. A null array means nothing has been painted
   * since the last full invalidation, and every hit-test method checks for that first.
   */
  private transient RectangleGeometry[] rectangleGeometry;

  /**
   * Receives the topmost-first indices under each click in onClick; the index its cycle() returns
   * is the one reported as selected.
   */
  private final SelectionCycleSupport<Integer> selectionCycle = new SelectionCycleSupport<>();

  /**
   * Read once in the constructor. Hit tests subtract its left and top from mouse points to get the
   * body coordinates the geometry is built in.
   */
  private final Insets insets;

  private ModelListener modelListener;

  /**
   * Large font taken from the FontConfiguration found through Lookup. Label sizes are scaled from
   * its size and it is used unscaled for pinned labels. It stays null if no configuration was
   * found.
   */
  private Font baseFont;

  /**
   * Pairs a handle's screen shape with the interaction it starts, so a hit test can report which
   * handle the point fell in.
   */
  private class ResizeHandleShape {

    private final RectangleInteractionType type;

    private final Shape shape;

    public ResizeHandleShape(RectangleInteractionType type, Shape shape) {
      this.type = type;
      this.shape = shape;
    }

    public RectangleInteractionType getType() {
      return type;
    }

    public Shape getShape() {
      return shape;
    }

  }

  /**
   * Rectangle geometry representation
   */
  private class RectangleGeometry {

    /**
     * Every screen coordinate in this object comes from this context's to-screen transform. The
     * object is therefore stale once the context changes, which is why invalidateGeometryContext
     * drops the whole array.
     */
    private final PlaneView<RectangleSetModel>.GeometryContext context;

    private final RectangularArea rectangle;

    /**
     * Model path mapped to screen, rounded to whole pixels unless strict drawing is on or the
     * rectangle is slanted.
     */
    private final Path2D.Double screenPath;

    private final boolean small; // if object is awfully small

    /**
     * Decides whether screen points are rounded to whole pixels and whether pure stroke control is
     * switched on while this rectangle is drawn.
     */
    private final boolean slanted; // if rectangle rotated but not by multiple of 90 degrees

    /**
     * Model rotation; it is applied as its negative to the thumbnail, the handles and the label on
     * screen.
     */
    private final double rotation; // in radians

    /**
     * Stroke the rectangle was created with; getOutlineShape strokes the shape with it so hit
     * tests also count the drawn border.
     */
    private final Stroke outlineStroke;

    /**
     * This field and the point and shape fields after it are filled lazily by their getters and
     * kept for the life of this object, which ends when the slot or array is invalidated.
     */
    private Point2D.Double screenTopLeftCorner;

    private Point2D.Double screenCenter;

    private Point2D.Double magicDiagonalHelperPoint;

    private Line2D.Double[] screenDiagonals;

    private Shape surrogate;

    private Shape outlineShape;

    /**
     * Unrotated size in screen pixels (model width times the x factor). The bounds of screenPath
     * differ from this, growing when the rectangle is rotated.
     */
    private final double screenWidth;

    private final double screenHeight;

    // Did the rectangle actually get drawn?
    private boolean drawn;

    /**
     * Null when the rectangle or its rotate handle is passive, or when refreshRotateHandle has not
     * run; hit tests skip it then.
     */
    private Shape rotateHandle;

    /**
     * Filled by refreshResizeHandles in the order NW, N, NE, E, SE, S, SW, W. getHotspotAtPoint
     * returns the first one containing the point, so that order decides which handle wins where
     * two overlap.
     */
    private final List<ResizeHandleShape> resizeHandles;

    /**
     * Cached by getTotalBounds; ModelListener reads the field directly and repaints full view when
     * it is still null.
     */
    private Rectangle totalBounds = null;

    /**
     * The small flag comes from the screen bounds and not from the model size, so the same
     * rectangle can switch between path and surrogate as the zoom changes.
     */
    private RectangleGeometry(GeometryContext context, RectangularArea rectangle, Stroke outlineStroke) {
      this.context = context;
      this.rectangle = rectangle;
      this.outlineStroke = outlineStroke;
      this.resizeHandles = new ArrayList<>(9);
      slanted = isSlanted(rectangle);
      final Path2D.Double path = rectangle.getPath(true);
      final Path2D.Double tempScreenPath = new Path2D.Double(path, context.getToScreenTransform());
      // Rounding puts axis-aligned edges on pixel boundaries so they draw crisply. A slanted path
      // keeps exact coordinates, because rounding its corners would bend its shape.
      if (!isStrictDrawing() && !slanted) {
        screenPath = GeometryUtils.round(tempScreenPath);
      } else {
        screenPath = tempScreenPath;
      }
      final Rectangle2D bounds = screenPath.getBounds2D();
      small = isRectangleSmall(bounds);
      rotation = rectangle.getRotationRadians();
      // Example: model width 0.25 with an x factor of 400 gives a screenWidth of 100 pixels.
      screenWidth = rectangle.getWidth() * context.getFactorX();
      screenHeight = rectangle.getHeight() * context.getFactorY();
    }

    /**
     * Union of the shape, the resize handles present at the first call and the rotate handle. It
     * is computed once and not refreshed when the handles change later.
     */
    private Rectangle getTotalBounds() {
      if (totalBounds == null) {
        final Rectangle bounds = getShape().getBounds();
        for (ResizeHandleShape handle : resizeHandles) {
          bounds.union(handle.shape.getBounds());
        }
        if (rotateHandle != null) {
          bounds.union(rotateHandle.getBounds());
        }
        totalBounds = bounds;
      }
      return totalBounds;
    }

    /**
     * The handle colour follows the rectangle's outline colour through getRectangleHandleColor.
     */
    private Color getHandleColor() {
      return getRectangleHandleColor(rectangle.getIndex());
    }

    /**
     * Places a 16-pixel circle up and to the right of the top-right corner, then rotates it about
     * that corner so it follows the rectangle. It is cleared to null when the rectangle or its
     * rotate handle is passive.
     */
    private void refreshRotateHandle() {
      if (!isPassive() && !isRotateHandlePassive()) {
        final Point2D.Double corner = rectangle.getCorner(RectangleCorner.TOP_RIGHT, true);
        final AffineTransform toScreenTransform = context.getToScreenTransform();
        final Point2D.Double toScreen = new Point2D.Double();
        toScreenTransform.transform(corner, toScreen);
        // Example: a corner at screen (200, 100) gives a box at (216, 84) of size 16, so the
        // handle's centre sits at (224, 92) before rotation.
        final Arc2D.Double arc1 = new Arc2D.Double(toScreen.getX() + ROTATE_HANDLE_SIZE, toScreen.getY() - ROTATE_HANDLE_SIZE,
                ROTATE_HANDLE_SIZE, ROTATE_HANDLE_SIZE, 0, 180, Arc2D.OPEN);
        final Arc2D.Double arc2 = new Arc2D.Double(toScreen.getX() + ROTATE_HANDLE_SIZE, toScreen.getY() - ROTATE_HANDLE_SIZE,
                ROTATE_HANDLE_SIZE, ROTATE_HANDLE_SIZE, 270.0, 360.0, Arc2D.OPEN);
        Area joinedArea = new Area(arc1);
        joinedArea.add(new Area(arc2));
        final AffineTransform at = new AffineTransform();
        // Rotating about the corner keeps the handle's offset fixed relative to the rotated
        // rectangle rather than to the screen axes.
        at.rotate(-rotation, toScreen.x, toScreen.y);
        rotateHandle = at.createTransformedShape(joinedArea);
      } else {
        rotateHandle = null;
      }
    }

    /**
     * Rebuilds every resize handle from the current corners. A corner handle is centred on its
     * corner; an edge handle is shifted from a corner by half the screen width or height. Each
     * shape is then rotated by -rotation about the corner it was measured from, which carries it
     * to the rotated corner or edge midpoint.
     */
    private void refreshResizeHandles() {
      // Clearing first means a passive rectangle, or one whose handles are all passive, ends up
      // with no handles for hit tests to find.
      resizeHandles.clear();
      if (isPassive() || isResizeHandlePassive()) {
        // do nothing
      } else {
        final AffineTransform toScreenTransform = context.getToScreenTransform();
        final Point2D.Double toScreen = new Point2D.Double();
        // Offsets of -8 move a 16-pixel circle's box so that the circle is centred on the anchor
        // point.
        double HOFF = -RESIZE_HANDLE_SIZE / 2.0; // horizontal offset
        double VOFF = -RESIZE_HANDLE_SIZE / 2.0; // vertical offset
        if (!isResizeHandlePassive(RectangleInteractionType.RESIZE_NORTH_WEST)) {
          final Point2D.Double corner = rectangle.getCorner(RectangleCorner.TOP_LEFT, true);
          toScreenTransform.transform(corner, toScreen);
          // Example: top-left corner at screen (100, 50) gives the box (92, 42, 16, 16), centred
          // on the corner.
          Arc2D.Double handle = new Arc2D.Double(toScreen.x + HOFF, toScreen.y + VOFF, RESIZE_HANDLE_SIZE, RESIZE_HANDLE_SIZE, 0.0, 360.0, Arc2D.CHORD);
          final AffineTransform at = new AffineTransform();
          at.rotate(-rotation, toScreen.x, toScreen.y);
          resizeHandles.add(new ResizeHandleShape(RectangleInteractionType.RESIZE_NORTH_WEST, at.createTransformedShape(handle)));
        }

        if (!isResizeHandlePassive(RectangleInteractionType.RESIZE_NORTH)) {
          final Point2D.Double corner = rectangle.getCorner(RectangleCorner.TOP_LEFT, true);
          toScreenTransform.transform(corner, toScreen);
          // Example: with that corner and a screenWidth of 80, HALFOFF is 40, so the north
          // handle's centre lands at (140, 50), the middle of the top edge before rotation.
          double HALFOFF = screenWidth / 2;
          // When the rectangle asks for the position hack, the edge handle sits on its anchor
          // corner instead of the edge midpoint.
          if (rectangle.isResizeHandlePositionHack(RectangleInteractionType.RESIZE_NORTH)) {
            HALFOFF = 0;
          }
          Arc2D.Double handle = new Arc2D.Double(toScreen.x + HOFF + HALFOFF, toScreen.y + VOFF, RESIZE_HANDLE_SIZE, RESIZE_HANDLE_SIZE, 0.0, 360.0, Arc2D.CHORD);
          final AffineTransform at = new AffineTransform();
          at.rotate(-rotation, toScreen.x, toScreen.y);
          resizeHandles.add(new ResizeHandleShape(RectangleInteractionType.RESIZE_NORTH, at.createTransformedShape(handle)));
        }

        if (!isResizeHandlePassive(RectangleInteractionType.RESIZE_NORTH_EAST)) {
          final Point2D.Double corner = rectangle.getCorner(RectangleCorner.TOP_RIGHT, true);
          toScreenTransform.transform(corner, toScreen);
          Arc2D.Double handle = new Arc2D.Double(toScreen.x + HOFF, toScreen.y + VOFF, RESIZE_HANDLE_SIZE, RESIZE_HANDLE_SIZE, 0.0, 360.0, Arc2D.CHORD);
          final AffineTransform at = new AffineTransform();
          at.rotate(-rotation, toScreen.x, toScreen.y);
          resizeHandles.add(new ResizeHandleShape(RectangleInteractionType.RESIZE_NORTH_EAST, at.createTransformedShape(handle)));
        }

        if (!isResizeHandlePassive(RectangleInteractionType.RESIZE_EAST)) {
          final Point2D.Double corner = rectangle.getCorner(RectangleCorner.TOP_RIGHT, true);
          toScreenTransform.transform(corner, toScreen);
          // Screen y grows downward, so adding half the screen height moves the east handle from
          // the top-right corner to the middle of the right edge.
          double HALFOFF = screenHeight / 2;
          if (rectangle.isResizeHandlePositionHack(RectangleInteractionType.RESIZE_EAST)) {
            HALFOFF = 0;
          }
          Arc2D.Double handle = new Arc2D.Double(toScreen.x + HOFF, toScreen.y + VOFF + HALFOFF, RESIZE_HANDLE_SIZE, RESIZE_HANDLE_SIZE, 0.0, 360.0, Arc2D.CHORD);
          final AffineTransform at = new AffineTransform();
          at.rotate(-rotation, toScreen.x, toScreen.y);
          resizeHandles.add(new ResizeHandleShape(RectangleInteractionType.RESIZE_EAST, at.createTransformedShape(handle)));
        }

        if (!isResizeHandlePassive(RectangleInteractionType.RESIZE_SOUTH_EAST)) {
          final Point2D.Double corner = rectangle.getCorner(RectangleCorner.BOTTOM_RIGHT, true);
          toScreenTransform.transform(corner, toScreen);
          Arc2D.Double handle = new Arc2D.Double(toScreen.x + HOFF, toScreen.y + VOFF, RESIZE_HANDLE_SIZE, RESIZE_HANDLE_SIZE, 0.0, 360.0, Arc2D.CHORD);
          final AffineTransform at = new AffineTransform();
          at.rotate(-rotation, toScreen.x, toScreen.y);
          resizeHandles.add(new ResizeHandleShape(RectangleInteractionType.RESIZE_SOUTH_EAST, at.createTransformedShape(handle)));
        }

        if (!isResizeHandlePassive(RectangleInteractionType.RESIZE_SOUTH)) {
          // The south handle is measured from the bottom-left corner and shifted right, mirroring
          // the north handle on the opposite edge.
          final Point2D.Double corner = rectangle.getCorner(RectangleCorner.BOTTOM_LEFT, true);
          toScreenTransform.transform(corner, toScreen);
          double HALFOFF = screenWidth / 2;
          if (rectangle.isResizeHandlePositionHack(RectangleInteractionType.RESIZE_SOUTH)) {
            HALFOFF = 0;
          }
          Arc2D.Double handle = new Arc2D.Double(toScreen.x + HOFF + HALFOFF, toScreen.y + VOFF, RESIZE_HANDLE_SIZE, RESIZE_HANDLE_SIZE, 0.0, 360.0, Arc2D.CHORD);
          final AffineTransform at = new AffineTransform();
          at.rotate(-rotation, toScreen.x, toScreen.y);
          resizeHandles.add(new ResizeHandleShape(RectangleInteractionType.RESIZE_SOUTH, at.createTransformedShape(handle)));
        }

        if (!isResizeHandlePassive(RectangleInteractionType.RESIZE_SOUTH_WEST)) {
          final Point2D.Double corner = rectangle.getCorner(RectangleCorner.BOTTOM_LEFT, true);
          toScreenTransform.transform(corner, toScreen);
          Arc2D.Double handle = new Arc2D.Double(toScreen.x + HOFF, toScreen.y + VOFF, RESIZE_HANDLE_SIZE, RESIZE_HANDLE_SIZE, 0.0, 360.0, Arc2D.CHORD);
          final AffineTransform at = new AffineTransform();
          at.rotate(-rotation, toScreen.x, toScreen.y);
          resizeHandles.add(new ResizeHandleShape(RectangleInteractionType.RESIZE_SOUTH_WEST, at.createTransformedShape(handle)));
        }

        if (!isResizeHandlePassive(RectangleInteractionType.RESIZE_WEST)) {
          final Point2D.Double corner = rectangle.getCorner(RectangleCorner.TOP_LEFT, true);
          toScreenTransform.transform(corner, toScreen);
          // The west handle is measured from the top-left corner and shifted down by half the
          // screen height.
          double HALFOFF = screenHeight / 2;
          if (rectangle.isResizeHandlePositionHack(RectangleInteractionType.RESIZE_WEST)) {
            HALFOFF = 0;
          }
          Arc2D.Double handle = new Arc2D.Double(toScreen.x + HOFF, toScreen.y + VOFF + HALFOFF, RESIZE_HANDLE_SIZE, RESIZE_HANDLE_SIZE, 0.0, 360.0, Arc2D.CHORD);
          final AffineTransform at = new AffineTransform();
          at.rotate(-rotation, toScreen.x, toScreen.y);
          resizeHandles.add(new ResizeHandleShape(RectangleInteractionType.RESIZE_WEST, at.createTransformedShape(handle)));
        }
      }
    }

    public boolean isPassive() {
      return rectangle.isPassive();
    }

    /**
     * True only when the flags map holds Boolean.TRUE under "selected"; a missing or false entry
     * counts as not selected, so no handles are drawn.
     */
    public boolean isSelected() {
      return Boolean.TRUE.equals(rectangle.getFlags().get("selected"));
    }

    public boolean isResizeHandlePassive() {
      return rectangle.isResizeHandlePassive();
    }

    public boolean isResizeHandlePassive(RectangleInteractionType type) {
      return rectangle.isResizeHandlePassive(type);
    }

    public boolean isRotateHandlePassive() {
      return rectangle.isRotateHandlePassive();
    }

    public Image getThumbnail(int width, int height) {
      return rectangle.getThumbnail(width, height);
    }

    /**
     * diagonal1 runs from bottom-left to top-right and diagonal2 from top-left to bottom-right.
     * The corners are rounded under the same rule as screenPath, so the lines meet the drawn
     * corners exactly.
     */
    public Line2D.Double[] getScreenDiagonals() {
      if (screenDiagonals == null) {
        final Point2D.Double bottomLeft = rectangle.getCorner(RectangleCorner.BOTTOM_LEFT, true);
        final Point2D.Double topLeft = rectangle.getCorner(RectangleCorner.TOP_LEFT, true);
        final Point2D.Double topRight = rectangle.getCorner(RectangleCorner.TOP_RIGHT, true);
        final Point2D.Double bottomRight = rectangle.getCorner(RectangleCorner.BOTTOM_RIGHT, true);
        Point2D.Double screenBottomLeft = new Point2D.Double();
        Point2D.Double screenTopLeft = new Point2D.Double();
        Point2D.Double screenTopRight = new Point2D.Double();
        Point2D.Double screenBottomRight = new Point2D.Double();
        final AffineTransform toScreenTransform = context.getToScreenTransform();
        toScreenTransform.transform(bottomLeft, screenBottomLeft);
        toScreenTransform.transform(topLeft, screenTopLeft);
        toScreenTransform.transform(topRight, screenTopRight);
        toScreenTransform.transform(bottomRight, screenBottomRight);
        if (!isStrictDrawing() && !slanted) {
          screenBottomLeft = GeometryUtils.round(screenBottomLeft);
          screenTopLeft = GeometryUtils.round(screenTopLeft);
          screenTopRight = GeometryUtils.round(screenTopRight);
          screenBottomRight = GeometryUtils.round(screenBottomRight);
        }
        final Line2D.Double diagonal1 = new Line2D.Double(screenBottomLeft, screenTopRight);
        final Line2D.Double diagonal2 = new Line2D.Double(screenTopLeft, screenBottomRight);
        screenDiagonals = new Line2D.Double[]{diagonal1, diagonal2};
      }
      return screenDiagonals;
    }

    /**
     * Rounded under the same rule as screenPath; name labels are centred on this point.
     */
    public Point2D.Double getScreenCenter() {
      if (screenCenter == null) {
        final Point2D.Double center = rectangle.getCenter(true);
        screenCenter = new Point2D.Double();
        context.getToScreenTransform().transform(center, screenCenter);
        if (!isStrictDrawing() && !slanted) {
          screenCenter = GeometryUtils.round(screenCenter);
        }
      }
      return screenCenter;
    }

    public Point2D.Double getScreenTopLeftCorner() {
      if (screenTopLeftCorner == null) {
        final Point2D.Double corner = rectangle.getCorner(RectangleCorner.TOP_LEFT, true);
        Point2D.Double screenCorner = new Point2D.Double();
        context.getToScreenTransform().transform(corner, screenCorner);
        if (!isStrictDrawing() && !slanted) {
          screenCorner = GeometryUtils.round(screenCorner);
        }
        screenTopLeftCorner = screenCorner;
      }
      return screenTopLeftCorner;
    }

    /**
     * Takes the model centre, moves it half the model height along model y, and transforms it into
     * screen space in place. drawRectangleName uses its screen distance from the centre as the
     * offset to the top edge. Example: height 0.5 under a transform that only scales y by 200
     * gives a distance of 50 pixels.
     */
    public Point2D.Double getMagicDiagonalHelperPoint() {
      if (magicDiagonalHelperPoint == null) {
        final Point2D.Double center = rectangle.getCenter(true);
        magicDiagonalHelperPoint = new Point2D.Double(center.x, center.y);
        magicDiagonalHelperPoint.y += rectangle.getHeight() / 2;
        context.getToScreenTransform().transform(magicDiagonalHelperPoint, magicDiagonalHelperPoint);
        if (!isStrictDrawing() && !slanted) {
          magicDiagonalHelperPoint = GeometryUtils.round(magicDiagonalHelperPoint);
        }
      }
      return magicDiagonalHelperPoint;
    }

    /**
     * A circle 6 pixels across centred on the unrounded screen centre. Example: centre (50.4,
     * 20.6) gives the box (47.4, 17.6, 6, 6).
     */
    public Shape getSurrogate() {
      if (surrogate == null) {
        final Point2D.Double center = rectangle.getCenter(true);
        Point2D.Double screenCenterTemp = new Point2D.Double();
        context.getToScreenTransform().transform(center, screenCenterTemp);
        surrogate = new Ellipse2D.Double(screenCenterTemp.x - SURROGATE_DIAMETER / 2, screenCenterTemp.y - SURROGATE_DIAMETER / 2,
                SURROGATE_DIAMETER, SURROGATE_DIAMETER
        );
      }
      return surrogate;
    }

    /**
     * Every drawing and hit-test path goes through this, so a small rectangle is both shown and
     * clicked as its surrogate.
     */
    public Shape getShape() {
      return small ? getSurrogate() : screenPath;
    }

    /**
     * The band the outline stroke covers around the shape, cached once. A 1-pixel stroke adds half
     * a pixel on each side of the border.
     */
    public Shape getOutlineShape() {
      if (outlineShape == null) {
        outlineShape = outlineStroke.createStrokedShape(getShape());
      }
      return outlineShape;
    }

    /**
     * A point counts as inside when it is within the filled shape or on the stroked outline, so
     * clicks exactly on a thin border still hit.
     */
    public boolean contains(Point2D.Double point) {
      return (getShape().contains(point) || getOutlineShape().contains(point));
    }

    /**
     * Used as the alpha of the composite when the thumbnail is drawn.
     */
    public float getIntensity() {
      return (float) rectangle.getIntensity();
    }

  }

  /**
   * Binds plain and Shift arrow keys to move actions built by the subclass, with offsets in model
   * units. The bindings apply only while this view has focus.
   */
  private void initializeKeyboardControl() {
    // One plain arrow press moves 0.005 model units; a Shift press moves a seventh of that, about
    // 0.000714.
    final double NAV_INCREMENT = 1.0 / 200;// 0.005;
    final double INCREMENT = NAV_INCREMENT / 7;
    final ActionMap actionMap = getActionMap();

    // Up maps to positive y, so model y grows upward, the opposite of screen y.
    actionMap.put("MOVE_UP", getKeyboardMoveAction(0d, NAV_INCREMENT));
    actionMap.put("MOVE_RIGHT", getKeyboardMoveAction(NAV_INCREMENT, 0d));
    actionMap.put("MOVE_DOWN", getKeyboardMoveAction(0d, -NAV_INCREMENT));
    actionMap.put("MOVE_LEFT", getKeyboardMoveAction(-NAV_INCREMENT, 0d));

    actionMap.put("SMALL_MOVE_UP", getKeyboardMoveAction(0d, INCREMENT));
    actionMap.put("SMALL_MOVE_RIGHT", getKeyboardMoveAction(INCREMENT, 0d));
    actionMap.put("SMALL_MOVE_DOWN", getKeyboardMoveAction(0d, -INCREMENT));
    actionMap.put("SMALL_MOVE_LEFT", getKeyboardMoveAction(-INCREMENT, 0d));

    final InputMap inputMap = getInputMap(JComponent.WHEN_FOCUSED);
    // Alt+arrow strokes are mapped to NAVIGATE names; this method registers actions only for the
    // MOVE names.
    inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_UP, InputEvent.ALT_DOWN_MASK), "NAVIGATE_UP");
    inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, InputEvent.ALT_DOWN_MASK), "NAVIGATE_RIGHT");
    inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, InputEvent.ALT_DOWN_MASK), "NAVIGATE_DOWN");
    inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, InputEvent.ALT_DOWN_MASK), "NAVIGATE_LEFT");

    inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_UP, 0), "MOVE_UP");
    inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, 0), "MOVE_RIGHT");
    inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0), "MOVE_DOWN");
    inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, 0), "MOVE_LEFT");

    inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_UP, InputEvent.SHIFT_DOWN_MASK), "SMALL_MOVE_UP");
    inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, InputEvent.SHIFT_DOWN_MASK), "SMALL_MOVE_RIGHT");
    inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, InputEvent.SHIFT_DOWN_MASK), "SMALL_MOVE_DOWN");
    inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, InputEvent.SHIFT_DOWN_MASK), "SMALL_MOVE_LEFT");
  }

  /**
   * Returns the action that moves by (x, y) in model units; it is called eight times while the
   * constructor runs.
   */
  protected abstract Action getKeyboardMoveAction(double x, double y);

  /**
   * Reacts to a change of one rectangle by dropping its geometry and the draw order, then
   * repainting as little as it can.
   */
  private class ModelListener implements RectangleSetListener {

    @Override
    public void rectangleChanged(RectangleSetEvent ev) {
      // The old bounds are read before invalidation, because invalidation discards the geometry
      // that holds them; repainting them clears where the rectangle used to be.
      Rectangle bounds = null;
      if (rectangleGeometry != null) {
        final RectangleGeometry geom = rectangleGeometry[ev.getIndex()];
        if (geom != null) {
          bounds = geom.totalBounds;
        }
      }
      invalidateRectangleGeometry(ev.getIndex());
      invalidateDrawOrder();
      // Without cached bounds, either because nothing was painted or because getTotalBounds never
      // ran, the whole view is repainted.
      if (bounds == null) {
        repaint();
      } else {
        repaint(bounds.x, bounds.y, bounds.width, bounds.height);
      }
    }

  }

  public RectangleSetView() {
    // Insets are read once here; later border changes do not reach the hit-test offsets.
    insets = getInsets();
    final FontConfiguration fontConfiguration = Lookup.getDefault().lookup(FontConfiguration.class);
    // Without a configuration, baseFont stays null and only an error is logged.
    if (fontConfiguration != null) {
      baseFont = fontConfiguration.getLargeFont();
    } else {
      log.error("Unable to acquire font configuration");
    }
    // One handler serves mouse, motion and wheel events and calls back into this view.
    final RectangleMouseHandler mouseHandler = new RectangleMouseHandler(this);
    addMouseListener(mouseHandler);
    addMouseMotionListener(mouseHandler);
    addMouseWheelListener(mouseHandler);
    initializeKeyboardControl();
    setDoubleBuffered(true);
  }

  /**
   *
   * @param point point to be transformed
   * @return transformed point
   */
  protected Point2D.Double getNormalizedPoint2(java.awt.Point point) {
    // Scales only, leaving out the transform's translation and rotation. Each coordinate is
    // divided by its factor and y is negated. Example: point (100, 50) with both factors 200 gives
    // (0.5, -0.25).
    final GeometryContext context = getGeometryContext();
    if (context == null) { // TODO check for invertible
      throw new IllegalStateException("No GeometryContext");
    }
    double normalizedX = (point.getX()) * (1.0 / context.getFactorX());
    double normalizedY = -1 * point.getY() * (1.0 / context.getFactorY());
    return new Point2D.Double(normalizedX, normalizedY);
  }

  /**
   *
   * @param point point to be transformed
   * @return transformed point
   */
  protected Point2D.Double getNormalizedPoint(java.awt.Point point) {
    // Runs the full inverse of the to-screen transform, translation included. A non-invertible
    // transform prints its stack trace and is rethrown as IllegalStateException.
    final GeometryContext context = getGeometryContext();
    if (context == null) { // TODO check for invertible
      throw new IllegalStateException("No GeometryContext");
    }
    //  screenToWorld
    Point2D normalizedPoint = null;
    try {
      normalizedPoint = context.getToScreenTransform().inverseTransform(point, null);
      return new Point2D.Double(normalizedPoint.getX(), normalizedPoint.getY());
    } catch (NoninvertibleTransformException ex) {
      Exceptions.printStackTrace(ex);
      throw new IllegalStateException("Unable to transform: " + ex.getLocalizedMessage());
    }
  }

  /**
   * Divides the screen delta by the factors, with y flipped so that upward drags are positive.
   * Example: start (10, 20), end (30, 10), both factors 100 gives (0.2, 0.1).
   */
  Point2D.Double calcDistance2(java.awt.Point startPoint, java.awt.Point endPoint) {
    final GeometryContext context = getGeometryContext();
    if (context == null) { // TODO check for invertible
      throw new IllegalStateException("No GeometryContext");
    }
    double distanceX = (endPoint.x - startPoint.x);
    double distanceY = (startPoint.y - endPoint.y);
    final double normalizedX = distanceX * (1.0 / context.getFactorX());
    final double normalizedY = distanceY * (1.0 / context.getFactorY());
    Point2D.Double normalizedDistance = new Point2D.Double(normalizedX, normalizedY);
    return normalizedDistance;
  }

  // TODO only works for rectangles, should be worldToScreenLengthX(double 
  //width), etc 
  Point2D.Double calcDistance(java.awt.Point startPoint, java.awt.Point endPoint) {
    // Maps both points through the inverse transform and subtracts, so translation cancels but
    // rotation and any axis flip stay. Example: a transform scaling by 100 with y flipped takes
    // start (10, 20) and end (30, 10) to a distance of (0.2, 0.1).
    final GeometryContext context = getGeometryContext();
    if (context == null) { // TODO check for invertible
      throw new IllegalStateException("No GeometryContext");
    }
    //  screenToWorld
    Point2D normalizedPoint = null;
    try {
      AffineTransform at = context.getToScreenTransform();
      Point2D startPointTransformed = at.inverseTransform(startPoint, null);
      Point2D endPointTransformed = at.inverseTransform(endPoint, null);
      double dx = (endPointTransformed.getX() - startPointTransformed.getX());
      double dy = (endPointTransformed.getY() - startPointTransformed.getY());
      normalizedPoint = new Point2D.Double(dx, dy);
    } catch (NoninvertibleTransformException ex) {
      Exceptions.printStackTrace(ex);
      throw new IllegalStateException("Unable to transform: " + ex.getLocalizedMessage());
    }
    return (Point2D.Double) normalizedPoint;
  }

  /**
   * Throws IllegalStateException when no geometry context exists yet.
   */
  AffineTransform getToScreenTransform() {
    final GeometryContext context = getGeometryContext();
    if (context == null) { // TODO check for invertible
      throw new IllegalStateException("No GeometryContext");
    }
    return context.getToScreenTransform();
  }

  @Override
  protected void instrumentModel(RectangleSetModel model) {
    // The listener is created once and reused, so deinstrumentModel can remove the same instance
    // it added.
    if (model != null) {
      if (modelListener == null) {
        modelListener = new ModelListener();
      }
      model.addRectangleSetListener(modelListener);
    }
  }

  @Override
  protected void deinstrumentModel(RectangleSetModel model) {
    if (model != null) {
      model.removeRectangleSetListener(modelListener);
    }
  }

  @Override
  protected void invalidateGeometryContext() {
    // Geometry is dropped before the context is rebuilt, because each RectangleGeometry holds
    // screen shapes from the old transform.
    invalidateRectangleGeometry();
    super.invalidateGeometryContext();
  }

  protected void invalidateRectangleGeometry() {
    // The next paint allocates a new array sized to the model's current rectangle count.
    rectangleGeometry = null;
  }

  protected void invalidateRectangleGeometry(int rectangleIndex) {
    // A no-op when no array exists; otherwise only that slot is rebuilt on the next paint.
    if (rectangleGeometry != null) {
      rectangleGeometry[rectangleIndex] = null;
    }
  }

  protected void invalidateDrawOrder() {
    cachedDrawnOrder = null;
    cachedReverseDrawnOrder = null;
  }

  /**
   * Built on first use through getDrawOrderCache and reused until invalidateDrawOrder.
   */
  public List<Integer> getDrawOrder() {
    if (cachedDrawnOrder == null) {
      cachedDrawnOrder = getDrawOrderCache();
    }
    return cachedDrawnOrder;
  }

  public List<Integer> getReverseDrawOrder() {
    if (cachedReverseDrawnOrder == null) {
      List<Integer> drawOrder = getDrawOrder();
      // A reversed copy, so reversing never reorders the cached draw order itself.
      List<Integer> reversed = new ArrayList<>(drawOrder.size());
      reversed.addAll(drawOrder);
      Collections.reverse(reversed);
      cachedReverseDrawnOrder = reversed;
    }
    return cachedReverseDrawnOrder;
  }

  /**
   * Returns a fresh list 0..count-1, so by default a higher index is painted later, lies on top
   * and is hit first. Example: a count of 3 gives [0, 1, 2] and a reverse order of [2, 1, 0].
   */
  public List<Integer> getDrawOrderCache() {
    final int count = getModel().getRectangleCount();
    List<Integer> order = new ArrayList<>(count);
    for (int i = 0; i < count; i++) {
      order.add(i);
    }
    return order;
  }

  public boolean isPaintDiagonals() {
    return paintDiagonals;
  }

  public void setPaintDiagonals(boolean paintDiagonals) {
    // Only a real change repaints and fires PROPERTY_PAINT_DIAGONALS with the old and new value.
    if (this.paintDiagonals != paintDiagonals) {
      final boolean oldValue = this.paintDiagonals;
      this.paintDiagonals = paintDiagonals;
      repaint();
      firePropertyChange(PROPERTY_PAINT_DIAGONALS, oldValue, paintDiagonals);
    }
  }

  public Paint getDefaultRectangleBodyPaint() {
    return defaultRectangleBodyPaint;
  }

  // TODO fireProvertyChange
  public void setDefaultRectangleBodyPaint(Paint defaultRectangleBodyPaint) {
    // The paint changes and a repaint follows only when ApiUtils.nnEquals reports the values
    // differ.
    if (!ApiUtils.nnEquals(this.defaultRectangleBodyPaint, defaultRectangleBodyPaint)) {
      this.defaultRectangleBodyPaint = defaultRectangleBodyPaint;
      repaint();
    }
  }

  public Paint getDisabledRectangleBodyPaint() {
    return disabledRectangleBodyPaint;
  }

  // TODO fireProvertyChange
  public void setDisabledRectangleBodyPaint(Paint disabledRectangleBodyPaint) {
    if (!ApiUtils.nnEquals(this.disabledRectangleBodyPaint, disabledRectangleBodyPaint)) {
      this.disabledRectangleBodyPaint = disabledRectangleBodyPaint;
      repaint();
    }
  }

  public Color getDefaultRectangleColor() {
    return defaultRectangleColor;
  }

  // TODO fireProvertyChange
  public void setDefaultRectangleColor(Color defaultRectangleColor) {
    // Null is rejected because the current colour's equals is called on it and painting uses it
    // directly.
    if (defaultRectangleColor == null) {
      throw new IllegalArgumentException("Null color");
    }
    if (!this.defaultRectangleColor.equals(defaultRectangleColor)) {
      this.defaultRectangleColor = defaultRectangleColor;
      repaint();
    }
  }

  public Stroke getDefaultRectangleStroke() {
    return defaultRectangleStroke;
  }

  // TODO fireProvertyChange
  public void setDefaultRectangleStroke(Stroke defaultRectangleStroke) {
    if (defaultRectangleStroke == null) {
      throw new IllegalArgumentException("Null stroke");
    }
    // Geometry is dropped as well, because each RectangleGeometry stroked its outline shape with
    // the old stroke for hit testing.
    if (!this.defaultRectangleStroke.equals(defaultRectangleStroke)) {
      this.defaultRectangleStroke = defaultRectangleStroke;
      invalidateRectangleGeometry();
      repaint();
    }
  }

  public Stroke getDisabledRectangleStroke() {
    return disabledRectangleStroke;
  }

  // TODO fireProvertyChange
  public void setDisabledRectangleStroke(Stroke disabledRectangleStroke) {
    if (disabledRectangleStroke == null) {
      throw new IllegalArgumentException("Null stroke");
    }
    // Changing the disabled stroke also drops all cached geometry before repainting.
    if (!this.disabledRectangleStroke.equals(disabledRectangleStroke)) {
      this.disabledRectangleStroke = disabledRectangleStroke;
      invalidateRectangleGeometry();
      repaint();
    }
  }

  public Stroke getAuxiliaryStroke() {
    return auxiliaryStroke;
  }

  // TODO fireProvertyChange
  public void setAuxiliaryStroke(Stroke auxiliaryStroke) {
    if (auxiliaryStroke == null) {
      throw new IllegalArgumentException("Null stroke");
    }
    if (!this.auxiliaryStroke.equals(auxiliaryStroke)) {
      this.auxiliaryStroke = auxiliaryStroke;
      repaint();
    }
  }

  /**
   * Per-index hooks that default to view-wide values; a null body paint makes paintRectangleBody
   * and paintRectangleHandles skip that rectangle.
   */
  public Paint getRectangleBodyPaint(int index) {
    return getDefaultRectangleBodyPaint();
  }

  public Color getRectangleColor(int index) {
    return getDefaultRectangleColor();
  }

  public Stroke getRectangleStroke(int index) {
    return getDefaultRectangleStroke();
  }

  /**
   * Only indices for which this returns true are painted and marked drawn, so hidden rectangles
   * are never hit.
   */
  public boolean isRectangleVisible(int index) {
    return getModel().isRectangleVisible(index);
  }

  /**
   * The default rectangle colour gets dark handles, the selected colour gets selected handles, and
   * any other colour gets bright ones.
   */
  public Color getRectangleHandleColor(int index) {
    final Color rectangleColor = getRectangleColor(index);
    if (LafConstants.DEFAULT_RECTANGLE_COLOR.equals(rectangleColor)) {
      return LafConstants.DARK_HANDLE_COLOR;
    } else if (LafConstants.SELECTED_RECTANGLE_COLOR.equals(rectangleColor)) {
      return LafConstants.SELECTED_HANDLE_COLOR;
    } else {
      return LafConstants.BRIGHT_HANDLE_COLOR;
    }
  }

  @Override
  protected void paintPlaneContent(Graphics2D g2,
          RectangleSetModel drawnModel,
          GeometryContext context) {
    // Text hints are set for name labels drawn later in this pass.
    g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
    g2.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);

    // Painting never clears whole-slot geometry; it reuses cached objects and only fills empty
    // slots.
    final int count = drawnModel.getRectangleCount();

    // clear previous geometry reference array or create a new one
    RectangleGeometry[] geometry;
    // When the array is reused, every drawn flag is reset first, so hit tests ignore rectangles
    // that this paint skips.
    if (rectangleGeometry == null) {
      geometry = new RectangleGeometry[count];
      rectangleGeometry = geometry;
    } else {
      geometry = rectangleGeometry;
      for (int i = 0; i < geometry.length; i++) {
        if (geometry[i] != null) {
          geometry[i].drawn = false;
        }
      }
    }

    // Read once so that the diagonals and the name layout in this paint agree even if the property
    // changes midway.
    final boolean tempPaintDiagonals = isPaintDiagonals();
    final List<Integer> drawOrder = getDrawOrder();

    // Names: draw all at once next
    final List<Integer> namesDrawOrder = new ArrayList<>(drawOrder.size());// allocate for all
    // the leader's name is drawn last, on top of the others
    // first filter drawOrder by "is visible" without breaking sequence
    final Set<Integer> visibles = new HashSet<>();
    // Visibility is collected up front, and the draw order is kept, so the later loops can test
    // membership cheaply.
    for (Integer index : drawOrder) {
      if (isRectangleVisible(index)) {
        visibles.add(index);
      }
    }

    // Only one leader is kept; if several rectangles carry the leader flag, the last one in draw
    // order gets its name drawn and the earlier ones get none.
    int leaderIndex = -1;
    for (Integer index : drawOrder) {
      // rectangles that aren't checked as visible should not be drawn
      if (visibles.contains(index)) {
        final RectangularArea area = drawnModel.getRectangle(index);
        RectangleGeometry geom;
        // A slot is built only when empty, so geometry survives between paints until an
        // invalidation clears it.
        if (geometry[index] == null) {
          geom = new RectangleGeometry(context, area, getRectangleStroke(index));
          geometry[index] = geom;
        } else {
          geom = geometry[index];
        }
        // The body comes first so the outline and diagonals are drawn over the thumbnail or fill.
        paintRectangleBody(g2, index, geom, context);
        drawRectangleOutline(g2, index, geom);
        if (tempPaintDiagonals) { // TODO move to geometry
          drawRectangleDiagonals(g2, index, geom);
        }
        // Marked after drawing; hit tests only consider geometries marked drawn in the most recent
        // paint.
        geom.drawn = true;
        // A rectangle whose displayName flag is Boolean.TRUE gets no name here; a leader is held
        // back so its name is drawn last, above the others.
        if (!Boolean.TRUE.equals(area.getFlag("displayName"))) {
          // rectangles flagged with displayName are left out of the name drawing here
          if (area.getFlag("leader")) {
            leaderIndex = index;
          } else {
            namesDrawOrder.add(index);
          }
        }
      }
    }

    // Append leader at the very end
    if (leaderIndex >= 0) {
      // Appending the leader last puts its label on top of every other label.
      namesDrawOrder.add(leaderIndex);
    }

    // Next draw handles on all rectangles
    for (Integer index : drawOrder) {
      if (visibles.contains(index)) {
        // Handles are drawn in their own pass after all bodies, so no later rectangle's body
        // covers a handle.
        paintRectangleHandles(g2, index, geometry[index], context);
      }
    }

    // Name out rectangles
    for (Integer index : namesDrawOrder) {
      // rectangles that aren't checked as visible should not be drawn
      if (visibles.contains(index)) {
        // Names come last so they sit above every body and handle; null or empty names are
        // skipped.
        final String name = drawnModel.getRectangleName(index);
        if (name != null && !name.isEmpty()) {
          final int idx = index;
          drawRectangleName(g2, idx, geometry[idx], name, tempPaintDiagonals);
        }
      }
    }
  }

  /**
   * Fills the surrogate for small rectangles, otherwise draws the model's thumbnail scaled into
   * the rectangle, or fills the path when there is no thumbnail. A null paint skips the body
   * entirely, thumbnail included.
   */
  private void paintRectangleBody(Graphics2D g2, int index, RectangleGeometry geometry, GeometryContext context) {
    final Paint paint = getRectangleBodyPaint(index);
    if (paint == null) {
      return;
    }
    g2.setPaint(paint);
    if (geometry.small) {
      g2.fill(geometry.getSurrogate());
    } else {
      Object oldHint = null;
      // Pure stroke control draws rotated shapes at exact coordinates; the previous hint is
      // restored in finally so later rectangles are not affected.
      if (geometry.slanted) {
        oldHint = g2.getRenderingHint(RenderingHints.KEY_STROKE_CONTROL);
        g2.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_PURE);
      }
      try {
        // The thumbnail is requested at the rounded screen size. Example: 99.6 by 40.2 pixels asks
        // for 100 by 40.
        final int width = (int) Math.round(geometry.screenWidth);
        final int height = (int) Math.round(geometry.screenHeight);

        final BufferedImage thumb = toBufferedImage(geometry.getThumbnail(width, height));
        if (thumb == null) {// then just fill it with plain rectangle
          g2.fill(geometry.screenPath);
        } else if (Math.min(geometry.screenWidth, geometry.screenHeight) != 0) {
          // Example: a screen width of 120 and a thumbnail 60 pixels wide give scaleX 2.
          final double scaleX = geometry.screenWidth / thumb.getWidth(null);
          final double scaleY = geometry.screenHeight / thumb.getHeight(null);
          final Point2D.Double topLeft = geometry.getScreenTopLeftCorner();
          final int x = (int) Math.round(topLeft.getX());
          final int y = (int) Math.round(topLeft.getY());
          // TODO replace with thumb.setTransparency
          // setting alpha composition
          g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, geometry.getIntensity()));
          final AffineTransform imageTx = new AffineTransform();
          // setting image transformation
          imageTx.rotate(-geometry.rotation);// TODO rotate translated to center
          imageTx.scale(scaleX, scaleY);
          // drawing resized image
          g2.drawImage(
                  thumb,
                  new AffineTransformOp(imageTx, AffineTransformOp.TYPE_BILINEAR),
                  x, y);
          // restore alpha composition
          g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 1.0f));
        }
      } finally {
        if (geometry.slanted) {
          g2.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, oldHint);
        }
      }
    }
  }

  /**
   * Draws handles only for selected, non-small rectangles and rebuilds their shapes first, so
   * handles follow the current geometry. The handle lists used by hit tests therefore come from
   * this paint. A null body paint also suppresses the handles.
   */
  private void paintRectangleHandles(Graphics2D g2, Integer index, RectangleGeometry geometry, GeometryContext context) {
    final Paint paint = getRectangleBodyPaint(index);
    if (paint == null) {
      return;
    }
    g2.setPaint(paint);
    if (geometry != null && !geometry.small) {
      Object oldHint = null;
      if (geometry.slanted) {
        oldHint = g2.getRenderingHint(RenderingHints.KEY_STROKE_CONTROL);
        g2.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_PURE);
      }
      try {
        if (geometry.isSelected()) {
          // draw rotation handle
          geometry.refreshRotateHandle();
          if (geometry.rotateHandle != null) {
            g2.setColor(geometry.getHandleColor());
            g2.fill(geometry.rotateHandle);
          }
          // draw resize handles
          geometry.refreshResizeHandles();
          g2.setColor(geometry.getHandleColor());
          for (ResizeHandleShape handle : geometry.resizeHandles) {
            g2.fill(handle.getShape());
          }
        }
      } finally {
        if (geometry.slanted) {
          g2.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, oldHint);
        }
      }
    }
    // TODO draw location handle in center
  }

  /**
   * Draws the outline in the rectangle's colour and stroke, as the surrogate circle for small
   * rectangles.
   */
  private void drawRectangleOutline(Graphics2D g2, int index, RectangleGeometry geometry) {
    g2.setColor(getRectangleColor(index));
    g2.setStroke(getRectangleStroke(index));
    Object oldHint = null;
    // Small surrogates are circles, so they also get pure stroke control to keep their curve
    // exact.
    if (geometry.slanted || geometry.small) {
      oldHint = g2.getRenderingHint(RenderingHints.KEY_STROKE_CONTROL);
      g2.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_PURE);
    }
    try {
      if (geometry.small) {
        g2.draw(geometry.getSurrogate());
      } else {
        g2.draw(geometry.screenPath);
      }
    } finally {
      if (geometry.slanted || geometry.small) {
        g2.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, oldHint);
      }
    }
  }

  /**
   * Small rectangles get no diagonals, since their surrogate has no corners.
   */
  private void drawRectangleDiagonals(Graphics2D g2, int index, RectangleGeometry geometry) {
    g2.setColor(getRectangleColor(index));
    g2.setStroke(getRectangleStroke(index));
    if (!geometry.small) {
      Object oldHint = null;
      if (geometry.slanted) {
        oldHint = g2.getRenderingHint(RenderingHints.KEY_STROKE_CONTROL);
        g2.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_PURE);
      }
      try {
        final Line2D.Double diagonals[] = geometry.getScreenDiagonals();
        g2.draw(diagonals[0]);
        g2.draw(diagonals[1]);
      } finally {
        if (geometry.slanted) {
          g2.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, oldHint);
        }
      }
    }
  }

  /**
   * Fits the name inside the rectangle, shrinking the font when needed. When even the shrunken
   * font would be too small, it draws the name at full size on a pin above the top edge. With
   * diagonals shown, the label sits near the top edge rather than at the centre.
   */
  private void drawRectangleName(Graphics2D g2, int index, RectangleGeometry geometry, String name, boolean diagonalsPainted) {
    g2.setColor(getRectangleColor(index));
    g2.setStroke(getAuxiliaryStroke());
    // Colour and stroke are set before the null check, so they stay changed on g2 even when
    // nothing is drawn.
    if (geometry == null) {
      log.warn("Null geometry argument in drawRectangleName");
      return;
    }
    if (geometry.small) {
      drawRectangleSurrogateName(g2, index, geometry, name);
    } else {
      // Measurement starts with the bold base font; the result decides whether the font is scaled.
      Font font = baseFont.deriveFont(Font.BOLD);
      FontMetrics fontMetrics = g2.getFontMetrics(font);
      // calculate the size of text, without it the layout breaks
      Rectangle2D stringBounds = fontMetrics.getStringBounds(name, g2);
      // determine how much we need to resize the font
      Double fontScaleFactor = null;
      double stringWidth = stringBounds.getWidth();
      double availableWidth;
      if (diagonalsPainted) {
        // Example: a screen size of 200 by 100 gives a = 100 and b = 50, so 2*100*50/250 = 40,
        // minus a 4-pixel margin leaves 36 pixels.
        double halfWidth = geometry.screenWidth / 2;
        double halfHeight = geometry.screenHeight / 2;
        // Z = 2 * a * b/(2 * a + b)
        availableWidth = 2 * halfWidth * halfHeight / (2 * halfWidth + halfHeight) - 4;
      } else {
        // Without diagonals, the label may use the full width less a 4-pixel margin.
        availableWidth = geometry.screenWidth - 4;
      }
      if (stringWidth > availableWidth) {
        fontScaleFactor = availableWidth / stringWidth;
      }
      double stringHeight = stringBounds.getHeight();
      double availableHeight;
      if (diagonalsPainted) {
        // With diagonals, the height budget equals the width budget computed above.
        availableHeight = availableWidth;
      } else {
        availableHeight = geometry.screenHeight - 4;
      }
      if (stringHeight > availableHeight) {
        double heightScaleFactor = availableHeight / stringHeight;
        // keep the smaller of the width and height scale factors
        if (fontScaleFactor == null || (heightScaleFactor < fontScaleFactor)) {
          // The smaller factor wins, so the text fits on both axes.
          fontScaleFactor = heightScaleFactor;
        }
      }
      // TODO Make the font lighter or distinguishable from rectangle content
      // layout parameters
      boolean textOnPin = false;
      if (fontScaleFactor != null) {
        // Example: a base size of 16 with factor 0.6 gives 9, which is used in bold; factor 0.4
        // gives 6, which is too small, so the text goes on a pin.
        final int fontSize = (int) Math.floor(baseFont.getSize() * fontScaleFactor);
        if (fontSize > 7) {
          // resized font
          font = new Font(baseFont.getName(), Font.BOLD, fontSize);
        } else {
          // On a pin, the label uses baseFont unscaled.
          font = baseFont;
          textOnPin = true;
        }
        fontMetrics = g2.getFontMetrics(font);
        // re-calculate the size of text, without it the layout breaks
        stringBounds = fontMetrics.getStringBounds(name, g2);
      }
      // The descent is needed to place the baseline and the pin length.
      LineMetrics lineMetrics = fontMetrics.getLineMetrics(name, g2);
      g2.setFont(font);
      // transformation part
      Point2D.Double center = geometry.getScreenCenter();
      double stringHalfWidth = stringBounds.getWidth() / 2;
      // Rounding the half width keeps unrotated text on whole pixels, like the path.
      if (!isStrictDrawing() && !geometry.slanted) {
        stringHalfWidth = Math.round(stringHalfWidth);
      }
      // we can't translate rotated things to non-rotated center in order to get rotation center in the rotated center -
      // the translation that is then applied will be rotated also, so that rotated translation is applied
      // so we have first to apply the center translation, then rotate, then align
      Graphics2D g2t = (Graphics2D) g2.create();
      // Working on a copy keeps this translation and rotation off g2, so the labels drawn after it
      // are unaffected.
      AffineTransform tr = g2t.getTransform();
      tr.translate(center.x, center.y);
      tr.rotate(-geometry.rotation);
      double textOnPinBaseOffset = 0;
      if (textOnPin) {
        // Example: a descent of 3.2 gives an offset of 7.2, rounded to 7 for unrotated rectangles.
        textOnPinBaseOffset = 4 + lineMetrics.getDescent();
        if (!isStrictDrawing() && !geometry.slanted) {
          textOnPinBaseOffset = Math.round(textOnPinBaseOffset);
        }
        // The baseline lands textOnPinBaseOffset above the top edge, so the pin drawn from there
        // reaches the edge.
        tr.translate(-stringHalfWidth, -geometry.screenHeight / 2 - textOnPinBaseOffset);
      } else if (diagonalsPainted) {
        // place the text relative to the distance from the center to the helper point on the rectangle's edge
        tr.translate(-stringHalfWidth, -center.distance(geometry.getMagicDiagonalHelperPoint()) + stringBounds.getHeight() - lineMetrics.getDescent() + 2);
      } else {
        // Without diagonals, the text is centred vertically on the rectangle's centre.
        tr.translate(-stringHalfWidth, stringBounds.getHeight() / 2 - lineMetrics.getDescent());
      }
      g2t.setTransform(tr);
      // The pin is drawn in the same transformed space as the text, so it rotates with the label.
      if (textOnPin) {
        if (geometry.slanted) {
          g2t.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_PURE);
        }
        drawPin(g2t, stringHalfWidth, textOnPinBaseOffset, geometry.slanted);
      }
      g2t.drawString(name, 0f, 0f);
    }
  }

  /**
   * Display label for surrogate
   */
  private void drawRectangleSurrogateName(Graphics2D g2, int index, RectangleGeometry geometry, String name) {
    // A surrogate is too small to hold text, so its name is always drawn on a pin above the
    // circle.
    final Font font = baseFont.deriveFont(Font.BOLD);
    g2.setFont(font);
    final FontMetrics fontMetrics = g2.getFontMetrics();
    // calculate the size of text, without it the layout breaks
    final Rectangle2D stringBounds = fontMetrics.getStringBounds(name, g2);
    final LineMetrics lineMetrics = fontMetrics.getLineMetrics(name, g2);
    Point2D.Double center = geometry.getScreenCenter();
    Graphics2D g2t = (Graphics2D) g2.create();
    double stringHalfWidth = stringBounds.getWidth() / 2;
    if (!isStrictDrawing() && !geometry.slanted) {
      stringHalfWidth = Math.round(stringHalfWidth);
    }
    AffineTransform tr = g2t.getTransform();
    tr.translate(center.x, center.y);
    tr.rotate(-geometry.rotation);
    double textOnPinBaseOffset = 4 + lineMetrics.getDescent();
    if (!isStrictDrawing() && !geometry.slanted) {
      textOnPinBaseOffset = Math.round(textOnPinBaseOffset);
    }
    // The 3 pixels equal half the surrogate diameter, so the pin ends on the top of the circle.
    tr.translate(-stringHalfWidth, -3 - textOnPinBaseOffset);
    g2t.setTransform(tr);
    if (geometry.slanted) {
      g2t.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_PURE);
    }
    drawPin(g2t, stringHalfWidth, textOnPinBaseOffset, geometry.slanted);
    g2t.drawString(name, 0f, 0f);
  }

  /**
   * Coordinates are relative to the text baseline. The underline spans the text 2 pixels below the
   * baseline, and a vertical line drops from its middle to textOnPinBaseOffset, which is where the
   * rectangle's top edge or the surrogate's top lies.
   */
  private void drawPin(Graphics2D g2t, double stringHalfWidth, double textOnPinBaseOffset, boolean slanted) {
    final Line2D.Double connect = new Line2D.Double(stringHalfWidth, 2, stringHalfWidth, textOnPinBaseOffset);
    final Line2D.Double underline = new Line2D.Double(0, 2, stringHalfWidth * 2, 2);
    g2t.draw(connect);
    g2t.draw(underline);
  }

  private boolean isSlanted(RectangularArea rectangle) {
    // Expresses the rotation in quarter turns. Example: π/4 gives 0.5, which is slanted; π gives
    // 2.0, which is not.
    final double quadrant = Math.abs(rectangle.getRotationRadians()) / (Math.PI / 2);
    final double roundedQuadrant = Math.round(quadrant);
    // tolerance for floating point rounding of the rotation
    return Math.abs(quadrant - roundedQuadrant) > 0.0001;
  }

  /**
   * Small only when both width and height are under the threshold. Example: 3 by 10 pixels is not
   * small; 3 by 3 is.
   */
  private boolean isRectangleSmall(Rectangle2D rectangle) {
    if (rectangle.getWidth() >= SMALL_IF_LESS_THAN) {
      return false;
    }
    if (rectangle.getHeight() >= SMALL_IF_LESS_THAN) {
      return false;
    }
    return true;
  }

  /**
   * Returns an empty list when no geometry exists, instead of letting getIndicesAtPoint throw.
   */
  protected List<Integer> getOrderedIndicesOnPoint(Point point) {
    if (rectangleGeometry == null) {
      log.warn("No rectangle geometry on mouse click");
      return new ArrayList<>();
    }
    List<Integer> clickedIndices = getIndicesAtPoint(point);
    if (clickedIndices.isEmpty()) {
      return new ArrayList<>();
    }
    // retainAll keeps the draw order; reversing it puts the topmost hit first.
    List<Integer> orderedIndices = new ArrayList<>(getDrawOrder());
    orderedIndices.retainAll(clickedIndices);
    Collections.reverse(orderedIndices);
    return orderedIndices;
  }

  /**
   * @param point the point
   * @return the outermost index on the point or -1 if the point hits no rectangle
   */
  protected int getAreaIndexOnPoint(Point point) {
    // The cast holds because getOrderedIndicesOnPoint always returns an ArrayList.
    ArrayList<Integer> orderedIndices = (ArrayList<Integer>) getOrderedIndicesOnPoint(point);
    if (orderedIndices.isEmpty()) {
      return -1;
    }
    return orderedIndices.get(0);
  }

  /**
   * @param point the tested point
   * @return hotspot of the outermost rectangle on the point or null if the
   * point hits no rectangle
   */
  public RectangleHotspot getHotspotAtPoint(Point point) {
    // Points in the reserved area never hit a rectangle.
    if (rectangleGeometry == null || isInReservedAreaNoBodyPointing(point)) {
      return null;
    }
    // Mouse points include the insets; the geometry does not, so they are subtracted.
    final Point2D.Double bodyPoint = new Point2D.Double(point.x - insets.left, point.y - insets.top);
    final List<Integer> reversedDrawnOrder = getReverseDrawOrder();
    for (Integer i : reversedDrawnOrder) {
      final RectangleGeometry rectangleGeom = rectangleGeometry[i];
      if (rectangleGeom != null && rectangleGeom.drawn && !rectangleGeom.isPassive()) {
        // Within one rectangle, resize handles are tested before the rotate handle and the body,
        // so a handle overlapping the body wins.
        for (ResizeHandleShape handle : rectangleGeom.resizeHandles) {
          if (handle.getShape().contains(bodyPoint)) {
            return new RectangleHotspot(i, rectangleGeom.isSelected(), handle.getType());
          }
        }
        if (rectangleGeom.rotateHandle != null && rectangleGeom.rotateHandle.contains(bodyPoint)) {
          return new RectangleHotspot(i, rectangleGeom.isSelected(), RectangleInteractionType.ROTATE);
        }
        if (rectangleGeom.contains(bodyPoint)) {
          return new RectangleHotspot(i, rectangleGeom.isSelected(), RectangleInteractionType.DRAG);
        }
      }
    }
    return null;
  }

  /**
   * Collects every hotspot under the point, topmost first, and passes their indices to the
   * selection cycle. The chosen index is sent to selection listeners; an empty hit does nothing.
   */
  protected void onClick(Point point, MouseEvent e) {
    ArrayList<RectangleHotspot> hotspots = (ArrayList<RectangleHotspot>) getRectangleHotspotsAtPoint(point);
    if (hotspots.isEmpty()) {
      return;
    }
    ArrayList<Integer> orderedIndices = new ArrayList<>(hotspots.size());
    for (RectangleHotspot hotspot : hotspots) {
      orderedIndices.add(hotspot.getIndex());
    }
    selectionCycle.startOrUpdateCycle(orderedIndices);
    final int indexToSelect = selectionCycle.cycle();
    fireRectangleSelection(Arrays.asList(indexToSelect), e);
  }

  /**
   * Gathers every hotspot under the point for all drawn, non-passive rectangles, topmost first.
   * Within each rectangle the order is resize handles, then the rotate handle, then the body.
   */
  public List<RectangleHotspot> getRectangleHotspotsAtPoint(Point point) {
    if (rectangleGeometry == null) {
      log.debug("No draw geometry, retuning empty list of hotspots");
      return new ArrayList<>();
    }
    List<RectangleHotspot> hotspots = new ArrayList<>();
    if (isInReservedAreaNoBodyPointing(point)) {
      return hotspots;
    }
    final Point2D.Double bodyPoint = new Point2D.Double(point.x, point.y);
    bodyPoint.x -= insets.left;
    bodyPoint.y -= insets.top;
    final List<Integer> reversedDrawnOrder = getReverseDrawOrder();
    for (Integer i : reversedDrawnOrder) {
      final RectangleGeometry rectangleGeom = rectangleGeometry[i];
      if (rectangleGeom != null && rectangleGeom.drawn && !rectangleGeom.isPassive()) {
        for (ResizeHandleShape handle : rectangleGeom.resizeHandles) {
          if (handle.getShape().contains(bodyPoint)) {
            hotspots.add(new RectangleHotspot(i, rectangleGeom.isSelected(),
                    handle.getType()));
          }
        }
        if (rectangleGeom.rotateHandle != null
                && rectangleGeom.rotateHandle.contains(bodyPoint)) {
          hotspots.add(new RectangleHotspot(i, rectangleGeom.isSelected(),
                  RectangleInteractionType.ROTATE));
        }
        if (rectangleGeom.contains(bodyPoint)) {
          hotspots.add(new RectangleHotspot(i, rectangleGeom.isSelected(),
                  RectangleInteractionType.DRAG));
        }
      }
    }
    return hotspots;
  }

  /**
   * Returns the first type other than NONE, which is the topmost rectangle's highest-priority
   * hotspot, or NONE when nothing is hit.
   */
  public RectangleInteractionType getHotspotTypetAtPoint(Point point) {
    ArrayList<RectangleHotspot> hotspots = (ArrayList<RectangleHotspot>) getRectangleHotspotsAtPoint(point);
    for (RectangleHotspot hotspot : hotspots) {
      RectangleInteractionType type = hotspot.getType();
      if (RectangleInteractionType.NONE != type) {
        return type;
      }
    }
    return RectangleInteractionType.NONE;
    
  }

  /**
   * Throws IllegalStateException when no paint has built geometry since the last full
   * invalidation.
   */
  protected List<Integer> getIndicesAtPoint(Point point) {
    if (rectangleGeometry == null) {
      throw new IllegalStateException("Previous draw geometry required");
    }
    final Point2D.Double bodyPoint = new Point2D.Double(point.x, point.y);
    bodyPoint.x -= insets.left;
    bodyPoint.y -= insets.top;
    // TODO traverse array only once
    List<Integer> indicesAtPoint = new ArrayList<>();
    final List<Integer> reversedDrawnOrder = getReverseDrawOrder();
    for (Integer i : reversedDrawnOrder) {
      if (rectangleGeometry[i] != null && rectangleGeometry[i].drawn && !rectangleGeometry[i].isPassive()
              && rectangleGeometry[i].contains(bodyPoint)) {
        indicesAtPoint.add(i);
      }
    }
    return indicesAtPoint;
  }

  /* RectangleSelectionListener */

  public void addRectangleSelectionListener(RectangleSelectionListener listener) {
    // Listeners are kept in the inherited listener list under the RectangleSelectionListener key.
    eventListeners.add(RectangleSelectionListener.class, listener);
  }

  public void removeRectangleSelectionListener(RectangleSelectionListener listener) {
    eventListeners.remove(RectangleSelectionListener.class, listener);
  }

  protected void fireRectangleSelection(Collection<Integer> indices, MouseEvent e) {
    final RectangleSelectionListener listeners[] = eventListeners.getListeners(RectangleSelectionListener.class);
    // The event is built only when a listener exists, and the same event object goes to every
    // listener.
    if (listeners.length > 0) {
      final RectangleSelectionEvent ev = new RectangleSelectionEvent(this, indices, e);
      for (RectangleSelectionListener listener : listeners) {
        listener.rectanglesSelected(ev);
      }
    }
  }

  /**
   * Converts a given Image into a BufferedImage
   *
   * @param img The Image to be converted
   * @return The converted BufferedImage
   */
  public static BufferedImage toBufferedImage(Image img) {
    // A null image yields null, which paintRectangleBody treats as "no thumbnail". A BufferedImage
    // is returned as it is, not copied.
    if (img == null) {
      return null;
    }
    if (img instanceof BufferedImage) {
      return (BufferedImage) img;
    }
    // Create a buffered image with transparency
    BufferedImage bimage = new BufferedImage(img.getWidth(null), img.getHeight(null), BufferedImage.TYPE_INT_ARGB);
    // Draw the image on to the buffered image
    Graphics2D bGr = bimage.createGraphics();
    // The image is drawn at the origin of an ARGB buffer of its own size, so transparency is kept;
    // the graphics are disposed once drawing is done.
    bGr.drawImage(img, 0, 0, null);
    bGr.dispose();
    // Return the buffered image
    return bimage;
  }
}
