/*
 * Provides an abstract Swing component that draws a square model plane into a square area of its
 * body, with the model's Y axis pointing up. All size-dependent geometry is computed once per body
 * size in a GeometryContext, which paintComponent gets through acquireGeometryContext and which
 * every layout setter discards. Painting draws the primary plane frame, then the optional bounding
 * frame, then delegates to paintPlaneContent, and finally draws the resize handle on top. A mouse
 * handler reads the context from the last paint to start a drag on that handle and turns the drag
 * into a new preferred size. A model must be set before any context can be built.
 */
package com.ixvitix.commander.core.plane.view;

import com.ixvitix.api.geometry.GeometryUtils;
import com.ixvitix.commander.common.laf.IxvitixLafConstants;
import com.ixvitix.commander.core.laf.LafConstants;
import com.ixvitix.commander.core.plane.PlaneModel;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.Arc2D;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import javax.swing.JComponent;
import javax.swing.border.Border;
import javax.swing.border.LineBorder;
import javax.swing.event.EventListenerList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Base class for all on-screen 2D objects, forming an intrinsic square 2D geometric plane with default Y-axis upwards. Mandatory methods of subclasses:
 * <ul>
 * <li>paintPlaneContent(Graphics2D g2, M model, GeometryContext context)
 * </ul>
 *
 * @param <M> Data model type for the plane component view
 */
@SuppressWarnings("serial")
public abstract class PlaneView<M extends PlaneModel> extends JComponent
{

    /**
     * Used only by paintComponent, to warn on each paint while no model is set.
     */
    private static final Logger log = LoggerFactory.getLogger(PlaneView.class);

    /**
     * Property name that setModel fires, so listeners on "model" receive the old and new model
     * after the field has changed.
     */
    public static final String PROPERTY_MODEL = "model";

    /**
     * Fallback sizes returned by the size getters until a size is set explicitly; a resize drag
     * starts from the preferred 400x400 and is clamped to 120..800 per side.
     */
    private static final Dimension defaultMinimumSize = new Dimension(120, 120);
    private static final Dimension defaultMaximumSize = new Dimension(800, 800);
    private static final Dimension defaultPreferredSize = new Dimension(400, 400);

    protected final EventListenerList eventListeners = new EventListenerList();

    /**
     * May be null; paintComponent then draws only the background and builds no geometry context.
     */
    private M model;

    //screen space offset
    private double primaryPlaneOffsetX = 0.15; //screen space horizontal offset
    /**
     * Fractions of the square side, not pixels. With the defaults, a 200 pixel square puts the
     * primary plane 30 pixels in from the left and top and makes it 140 pixels long, leaving 30
     * pixels beyond it.
     */
    private double primaryPlaneOffsetY = 0.15; //screen space vertical offset
    //screen space dimensions
    private double primaryPlaneHorizontal = 0.7; //horizontal screen space length
    /**
     * Horizontal and vertical lengths must be equal when a context is built, or construction
     * throws UnsupportedOperationException; setting them one at a time leaves them unequal until
     * the second call, while setPrimaryPlane sets both at once.
     */
    private double primaryPlaneVertical = 0.7; //vertical screen space length

    /**
     * Colors and strokes are read only at paint time, so their setters repaint without discarding
     * the geometry context; both strokes default to 1 pixel dashes of 3 on and 3 off.
     */
    private Color primaryRectangleColor = LafConstants.SELECTION_COLOR; //dotted selection
    private Stroke primaryRectangleStroke = new BasicStroke(1, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10, new float[] { 3, 3 }, 0);
    private Color boundingRectangleColor = LafConstants.ENABLED_COLOR; //dotted bounding
    private Stroke boundingRectangleStroke = new BasicStroke(1, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10, new float[] { 3, 3 }, 0);
    /**
     * Fill for the resize handle, which paintComponent draws last so it stays above subclass
     * content.
     */
    private final Color resizeHandleColor = LafConstants.BRIGHT_HANDLE_COLOR;

    /**
     * Border that getBorder returns while the component owns focus; setBorder fills it in when it
     * is still null.
     */
    private Border focusedBorder;

    /** When true, pixel rounding is disabled for increased drawing precision, but with looser borders (where they don't fit nicely into pixels). Default is false.*/
    private boolean strictDrawing;

    /** Alignment property of primary plane. When true, primary plane screen offsets and lengths are rounded to whole pixels. Default is false.*/
    private boolean primaryPlaneOnPixelCenter;

    /**
     * When true, each new geometry context gets a resize handle, which enables both its painting
     * and drag resizing.
     */
    private boolean resizable;

    /**
     * Read by the mouse handler on every drag event: when true, the smaller of the two mouse
     * offsets is added to both sides, so width and height change together.
     */
    private boolean bindResize;
    /**
     * Selects how the GeometryContext constructor fits the square: inside the body when true,
     * which the constructor sets by default, or covering the body and spilling past its shorter
     * side when false.
     */
    private boolean bindGraphAndComponentSize;

    /**
     * Property of geometry context after component size change. After any change of properties of graph geometry context field should be invalidated.
     */
    private transient GeometryContext geometryContext;

    /**
     * Immutable snapshot of all geometry for one body size, built from the outer view's model and
     * settings at construction and never updated. The view caches a single instance and replaces
     * it through acquireGeometryContext when the size differs or a setter has discarded it. As an
     * inner class it reads the outer fields directly, so the model must be non-null when it is
     * constructed.
     */
    protected class GeometryContext
    {

        /**
         * acquireGeometryContext compares this with equals to decide whether the context can be
         * reused.
         */
        private final Dimension realSize; //actual area of graph excluding possible border insets
        private final boolean representable;
        //offset values are the same between real and screen spaces
        private final int offsetX;
        /**
         * Offset of the square from the body origin; negative when the square is larger than the
         * body.
         */
        private final int offsetY;
        //width == height
        private final int width;
        /**
         * Equals width in every branch of the constructor.
         */
        private final int height;
        //all the values below should be treated as screen space
        private final double psOffsetX;
        private final double psOffsetY;
        private final double psWidth;
        /**
         * Relative to the square, not to the body; toScreenTransform adds offsetX and offsetY to
         * reach body coordinates.
         */
        private final double psHeight;

        //conversion model-primary plane coordinates -> screen space coordinates
        private final Rectangle2D.Double primaryPlane; //this is the model
        /**
         * The primary plane and model bounds in body pixels, passed through GeometryUtils.round
         * unless strictDrawing is set; boundingShape is null when the model has no plane bounds.
         */
        private final Shape screenPrimaryPlane;
        private final Shape boundingShape;
        private final double factorX;
        /**
         * Pixels per model unit; for example, a 140 pixel primary side over a model primary plane
         * 10 units wide gives 14.
         */
        private final double factorY;
        /**
         * Maps model coordinates to body pixels with Y flipped; subclasses receive it through the
         * context in paintPlaneContent.
         */
        private final AffineTransform toScreenTransform;

        /**
         * Disc of radius 8 centred on the bottom-right body corner, or null when the view is not
         * resizable; it is hit-tested in body coordinates.
         */
        private final Shape resizeHandle;

        private GeometryContext(Dimension realSize)
        {
            this.realSize = realSize;
            // Once the 1 pixel edge margin is removed, a side of 0 or 1 pixel leaves nothing to
            // draw, and paintComponent then returns after the background.
            representable = realSize.width > 1 && realSize.height > 1;

            // The model's primary plane must be square; a model with unequal sides makes this
            // throw, which happens during painting.
            primaryPlane = model.getPrimaryPlane();
            if (primaryPlane.width != primaryPlane.height)
            {
                throw new UnsupportedOperationException("Non-square geometry not supported (yet)");
            }
            // Example: a 301x201 body gives a 300x200 inside area, so a frame drawn on the right
            // edge lands on column 300, the last column inside the clip, rather than on column
            // 301.
            final int insideWidth = realSize.width - 1; //1 pixel offsets for drawing on edge
            final int insideHeight = realSize.height - 1; //1 pixel offsets for drawing on edge
            // Fitted mode: the largest square that fits, centred along the longer side.
            if (bindGraphAndComponentSize)
            {
                //fits inside component, maximum square
                //offsets >= 0
                if (insideWidth > insideHeight)
                {
                    // Example: an inside area of 300x200 gives offsetX (300-200)/2 = 50, offsetY 0
                    // and a 200 pixel square; with an odd difference the half pixel is dropped, so
                    // the extra pixel ends up on the right.
                    offsetX = (insideWidth - insideHeight) / 2;
                    offsetY = 0;
                    width = insideHeight;
                    height = insideHeight;
                }
                else if (insideHeight > insideWidth)
                {
                    // Mirror of the wide case for tall bodies, centring vertically.
                    offsetX = 0;
                    offsetY = (insideHeight - insideWidth) / 2;
                    width = insideWidth;
                    height = insideWidth;
                }
                else
                {
                    // A square body needs no offset.
                    offsetX = 0;
                    offsetY = 0;
                    width = insideWidth;
                    height = insideHeight;
                }
            }
            else
            {
                //covers the whole component (without insets), extends over
                // +-offsets
                //let's simply keep the model-based square with max side
                // length
                //side == maximum side length
                int max = Math.max(insideWidth, insideHeight);
                // Example: an inside area of 300x200 gives a 300 pixel square with offsetX 0 and
                // offsetY -(100)/2 = -50, so 50 pixels of the square lie above the body and 50
                // below it, and both are clipped.
                width = max;
                height = max;
                offsetX = -(max - insideWidth) / 2;
                offsetY = -(max - insideHeight) / 2;
            }

            //screen space parameters for primary plane alignment
            final double tempPrimarySpaceOffsetX = getPrimaryPlaneOffsetX();
            // The fractions are read through overridable getters, so a subclass that overrides
            // them changes this layout.
            final double tempPrimarySpaceOffsetY = getPrimaryPlaneOffsetY();
            final double tempPrimarySpaceHorizontal = getPrimaryPlaneHorizontal();
            final double tempPrimarySpaceVertical = getPrimaryPlaneVertical();
            // Checked on every build, so an unequal pair set through the single setters fails on
            // the next paint.
            if (tempPrimarySpaceHorizontal != tempPrimarySpaceVertical)
            {
                throw new UnsupportedOperationException("Non-square geometry not supported (yet?)");
            }
            // The fractions scale the square side; a width of 205 with the defaults gives an
            // offset of 30.75 and a side of 143.5.
            double tempPsOffsetX = width * tempPrimarySpaceOffsetX;
            double tempPsOffsetY = height * tempPrimarySpaceOffsetY;
            double tempPsWidth = width * tempPrimarySpaceHorizontal;
            double tempPsHeight = height * tempPrimarySpaceVertical;
            final boolean planeOnPixelCenter = isPrimaryPlaneOnPixelCenter();
            // Math.round rounds halves up, so that example becomes an offset of 31 and a side of
            // 144, which puts the primary plane edges on whole pixels.
            if (planeOnPixelCenter)
            {
                tempPsOffsetX = Math.round(tempPsOffsetX);
                tempPsOffsetY = Math.round(tempPsOffsetY);
                tempPsWidth = Math.round(tempPsWidth);
                tempPsHeight = Math.round(tempPsHeight);
            }
            psOffsetX = tempPsOffsetX;
            psOffsetY = tempPsOffsetY;
            psWidth = tempPsWidth;
            psHeight = tempPsHeight;

            //conversion factors from model space to screen space
            factorX = psWidth / primaryPlane.width;
            // Computed after any rounding, so the factors match the primary plane that is actually
            // drawn.
            factorY = psHeight / primaryPlane.height;

            toScreenTransform = new AffineTransform();
            //take into account Y axis flipping
            toScreenTransform.translate(offsetX + psOffsetX, offsetY + psOffsetY + psHeight);
            // Translate, then scale with negative Y: a model point is scaled and flipped first and
            // shifted second, so model (0,0) lands on the bottom-left corner of the primary screen
            // square. Example: offsets 50 and 0, ps offsets 30, psHeight 140 and factor 14 give
            // translate(80,170), and model (10,10) maps to (80+140, 170-140) = (220,30).
            toScreenTransform.scale(factorX, -factorY);

            // Uses the same transform subclasses receive, so the dashed frame lines up with
            // content drawn through toScreenTransform.
            final Path2D.Double tempScreenPrimaryPlane = new Path2D.Double(primaryPlane, toScreenTransform);
            if (strictDrawing)
            {
                screenPrimaryPlane = tempScreenPrimaryPlane;
            }
            else
            {
                screenPrimaryPlane = GeometryUtils.round(tempScreenPrimaryPlane);
            }

            // Bounds are optional in the model; when they are null, paintComponent skips the
            // bounding frame.
            final Rectangle2D.Double planeBounds = model.getPlaneBounds();
            if (planeBounds != null)
            {
                final Path2D.Double tempBoundingShape = new Path2D.Double(planeBounds, toScreenTransform);
                if (strictDrawing)
                {
                    boundingShape = tempBoundingShape;
                }
                else
                {
                    boundingShape = GeometryUtils.round(tempBoundingShape);
                }
            }
            else
            {
                boundingShape = null;
            }

            if (resizable)
            {
                // An arc starting at 270 degrees with a 360 degree extent is a full disc. Its box
                // starts 8 pixels before the body corner, so the centre sits on the corner and the
                // clip in paintComponent shows only the inner quarter.
                resizeHandle = new Arc2D.Double(realSize.width - 8, realSize.height - 8, 16, 16, 270, 360, Arc2D.PIE);
            }
            else
            {
                resizeHandle = null;
            }
        }

        public boolean isRepresentable()
        {
            return representable;
        }

        /**
         * Only an exact size match counts, so any body resize forces a new context.
         */
        public boolean isCompatibleWithRealSize(Dimension realSize)
        {
            return this.realSize.equals(realSize);
        }

        public Rectangle2D.Double getPrimaryPlane()
        {
            return primaryPlane;
        }

        public Shape getScreenPrimaryPlane()
        {
            return screenPrimaryPlane;
        }

        public Shape getBoundingShape()
        {
            return boundingShape;
        }

        public int getOffsetX()
        {
            return offsetX;
        }

        public int getOffsetY()
        {
            return offsetY;
        }

        public int getWidth()
        {
            return width;
        }

        public int getHeight()
        {
            return height;
        }

        public double getPsOffsetX()
        {
            return psOffsetX;
        }

        public double getPsOffsetY()
        {
            return psOffsetY;
        }

        public double getPsWidth()
        {
            return psWidth;
        }

        public double getPsHeight()
        {
            return psHeight;
        }

        public double getFactorX()
        {
            return factorX;
        }

        public double getFactorY()
        {
            return factorY;
        }

        public AffineTransform getToScreenTransform()
        {
            return toScreenTransform;
        }

    }

    protected boolean isBindResize()
    {
        return bindResize;
    }

    /**
     * Binds (locks) Component's resize so that width is always equal to height. Default is true.
     *
     * @param boundedResize whether resizing keeps width and height equal
     */
    protected void setBindResize(boolean boundedResize)
    {
        // Read on every drag event, so a change applies even in the middle of a drag.
        this.bindResize = boundedResize;
    }

    protected boolean isBindGraphAndComponentSize()
    {
        return bindGraphAndComponentSize;
    }

    protected void setBindGraphAndComponentSize(boolean value)
    {
        // Takes effect the next time a context is built; this setter does not discard the cached
        // one.
        this.bindGraphAndComponentSize = value;
    }

    public M getModel()
    {
        return model;
    }

    /**
     * The old model is handed to deinstrumentModel before the new one goes to instrumentModel, and
     * either may be null; the context is discarded because it copies the model's planes.
     */
    public void setModel(M model)
    {
        if (this.model != model)
        {
            final M oldModel = this.model;
            deinstrumentModel(oldModel);
            this.model = model;
            instrumentModel(model);
            invalidateGeometryContext();
            repaint();
            firePropertyChange(PROPERTY_MODEL, oldModel, model);
        }
    }

    @Override
    public Dimension getMinimumSize()
    {
        // An explicitly set size wins; otherwise the shared default instance is returned.
        if (isMinimumSizeSet())
        {
            return super.getMinimumSize();
        }
        return defaultMinimumSize;
    }

    @Override
    public Dimension getMaximumSize()
    {
        if (isMaximumSizeSet())
        {
            return super.getMaximumSize();
        }
        return defaultMaximumSize;
    }

    @Override
    public Dimension getPreferredSize()
    {
        if (isPreferredSizeSet())
        {
            // After a resize drag has called setPreferredSize, this branch returns the dragged
            // size.
            return super.getPreferredSize();
        }
        return defaultPreferredSize;
    }

    public Border getFocusedBorder()
    {
        return focusedBorder;
    }

    public void setFocusedBorder(Border focusedBorder)
    {
        // Compared by identity; the repaint lets a focused component show the new border.
        if (this.focusedBorder != focusedBorder)
        {
            this.focusedBorder = focusedBorder;
            repaint();
        }
    }

    @Override
    public void setBorder(Border border)
    {
        // Fills in the focused border so focus does not hide an existing border. The constructor's
        // setBorder call seeds it with the plain border, and setFocusedBorder then replaces it.
        if (focusedBorder == null && border != null)
        {
            setFocusedBorder(border);
        }
        super.setBorder(border);
    }

    @Override
    public Border getBorder()
    {
        // Border painting in JComponent goes through getBorder, so the painted border switches
        // with focus; the focus listener in the constructor repaints to show the switch.
        if (isFocusOwner())
        {
            return focusedBorder;
        }
        else
        {
            return super.getBorder();
        }
    }

    public boolean isResizable()
    {
        return resizable;
    }

    public void setResizable(boolean resizable)
    {
        if (this.resizable != resizable)
        {
            // Whether a handle exists is stored in the context, so the context has to be rebuilt.
            this.resizable = resizable;
            invalidateGeometryContext();
            repaint();
        }
    }

    public boolean isStrictDrawing()
    {
        return strictDrawing;
    }

    public void setStrictDrawing(boolean strictDrawing)
    {
        if (this.strictDrawing != strictDrawing)
        {
            // Affects shape rounding in the context and the stroke hint in paintComponent.
            this.strictDrawing = strictDrawing;
            invalidateGeometryContext();
            repaint();
        }
    }

    public boolean isPrimaryPlaneOnPixelCenter()
    {
        return primaryPlaneOnPixelCenter;
    }

    public void setPrimaryPlaneOnPixelCenter(boolean primaryPlaneOnPixelCenter)
    {
        if (this.primaryPlaneOnPixelCenter != primaryPlaneOnPixelCenter)
        {
            this.primaryPlaneOnPixelCenter = primaryPlaneOnPixelCenter;
            invalidateGeometryContext();
            repaint();
        }
    }

    public double getPrimaryPlaneOffsetX()
    {
        return primaryPlaneOffsetX;
    }

    public void setPrimaryPlaneOffsetX(double primaryPlaneOffsetX)
    {
        if (this.primaryPlaneOffsetX != primaryPlaneOffsetX)
        {
            this.primaryPlaneOffsetX = primaryPlaneOffsetX;
            invalidateGeometryContext();
            repaint();
        }
    }

    public double getPrimaryPlaneOffsetY()
    {
        return primaryPlaneOffsetY;
    }

    public void setPrimaryPlaneOffsetY(double primaryPlaneOffsetY)
    {
        if (this.primaryPlaneOffsetY != primaryPlaneOffsetY)
        {
            this.primaryPlaneOffsetY = primaryPlaneOffsetY;
            invalidateGeometryContext();
            repaint();
        }
    }

    public double getPrimaryPlaneHorizontal()
    {
        return primaryPlaneHorizontal;
    }

    public void setPrimaryPlaneHorizontal(double primaryPlaneHorizontal)
    {
        if (this.primaryPlaneHorizontal != primaryPlaneHorizontal)
        {
            // Checked only when the value changes; zero or a negative value would give a primary
            // plane of zero or negative pixel length.
            if (primaryPlaneHorizontal <= 0)
            {
                throw new IllegalArgumentException("Positive value required");
            }
            this.primaryPlaneHorizontal = primaryPlaneHorizontal;
            invalidateGeometryContext();
            repaint();
        }
    }

    public double getPrimaryPlaneVertical()
    {
        return primaryPlaneVertical;
    }

    public void setPrimaryPlaneVertical(double primaryPlaneVertical)
    {
        if (this.primaryPlaneVertical != primaryPlaneVertical)
        {
            if (primaryPlaneVertical <= 0)
            {
                throw new IllegalArgumentException("Positive value required");
            }
            this.primaryPlaneVertical = primaryPlaneVertical;
            invalidateGeometryContext();
            repaint();
        }
    }

    public void setPrimaryPlane(double offsetX, double offsetY, double horizontal, double vertical)
    {
        // Both lengths are checked before any field changes, so a rejected call leaves all four
        // values intact; however many values change, the context is discarded and the view
        // repainted only once.
        if (horizontal <= 0)
        {
            throw new IllegalArgumentException("Positive horizontal value required");
        }
        if (vertical <= 0)
        {
            throw new IllegalArgumentException("Positive vertical value required");
        }
        boolean changed = false;
        if (this.primaryPlaneOffsetX != offsetX)
        {
            this.primaryPlaneOffsetX = offsetX;
            changed = true;
        }
        if (this.primaryPlaneOffsetY != offsetY)
        {
            this.primaryPlaneOffsetY = offsetY;
            changed = true;
        }
        if (this.primaryPlaneHorizontal != horizontal)
        {
            this.primaryPlaneHorizontal = horizontal;
            changed = true;
        }
        if (this.primaryPlaneVertical != vertical)
        {
            this.primaryPlaneVertical = vertical;
            changed = true;
        }
        if (changed)
        {
            invalidateGeometryContext();
            repaint();
        }
    }

    public Color getPrimaryRectangleColor()
    {
        return primaryRectangleColor;
    }

    public void setPrimaryRectangleColor(Color primaryRectangleColor)
    {
        if (primaryRectangleColor == null)
        {
            throw new IllegalArgumentException("Null color");
        }
        // Null is rejected first, so equals always runs on two colors; only a repaint is needed.
        if (!this.primaryRectangleColor.equals(primaryRectangleColor))
        {
            this.primaryRectangleColor = primaryRectangleColor;
            repaint();
        }
    }

    public Stroke getPrimaryRectangleStroke()
    {
        return primaryRectangleStroke;
    }

    public void setPrimaryRectangleStroke(Stroke primaryRectangleStroke)
    {
        if (primaryRectangleStroke == null)
        {
            throw new IllegalArgumentException("Null stroke");
        }
        // Same rule as the color setters; strokes are used only at paint time.
        if (!this.primaryRectangleStroke.equals(primaryRectangleStroke))
        {
            this.primaryRectangleStroke = primaryRectangleStroke;
            repaint();
        }
    }

    public Color getBoundingRectangleColor()
    {
        return boundingRectangleColor;
    }

    public void setBoundingRectangleColor(Color boundingRectangleColor)
    {
        if (boundingRectangleColor == null)
        {
            throw new IllegalArgumentException("Null color");
        }
        if (!this.boundingRectangleColor.equals(boundingRectangleColor))
        {
            this.boundingRectangleColor = boundingRectangleColor;
            repaint();
        }
    }

    public Stroke getBoundingRectangleStroke()
    {
        return boundingRectangleStroke;
    }

    public void setBoundingRectangleStroke(Stroke boundingRectangleStroke)
    {
        if (boundingRectangleStroke == null)
        {
            throw new IllegalArgumentException("Null stroke");
        }
        if (!this.boundingRectangleStroke.equals(boundingRectangleStroke))
        {
            this.boundingRectangleStroke = boundingRectangleStroke;
            repaint();
        }
    }

    /**
     * Uses the context from the last paint, so it returns false before the first paint, after
     * invalidation or for an unrepresentable size. Subtracting the insets first matches the
     * handle's body coordinates.
     */
    public boolean isInReservedArea(Point point)
    {
        if (this.geometryContext != null && this.geometryContext.isRepresentable() && this.geometryContext.resizeHandle != null)
        {
            return this.geometryContext.resizeHandle.contains(getBodyPoint(point));
        }
        return false;
    }

    /**
     * Check whether point is inside the reserved area without adjusting point to body coordinates (the difference appears with non-zero border)
     *
     * @param point point in component coordinates
     * @return true if the point lies inside the resize handle
     */
    public boolean isInReservedAreaNoBodyPointing(Point point)
    {
        if (this.geometryContext != null && this.geometryContext.isRepresentable() && this.geometryContext.resizeHandle != null)
        {
            return this.geometryContext.resizeHandle.contains(point);
        }
        return false;
    }

    /**
     * Subclass hook that setModel calls after the field has changed, with the new model, which may
     * be null; empty here.
     */
    protected void instrumentModel(M model)
    {
        //to be overridden
    }

    protected void deinstrumentModel(M model)
    {
        //to be overridden
    }

    /**
     * May return null before the first paint or after invalidation; acquireGeometryContext always
     * returns a built context.
     */
    protected GeometryContext getGeometryContext()
    {
        return geometryContext;
    }

    /**
     * Setters call this and then repaint, and the next paint rebuilds the context.
     */
    protected void invalidateGeometryContext()
    {
        geometryContext = null;
    }

    protected GeometryContext acquireGeometryContext(Dimension realSize)
    {
        // Rebuilds when no context exists or the size differs, and otherwise reuses the cached
        // one.
        if (geometryContext == null || !geometryContext.isCompatibleWithRealSize(realSize))
        {
            invalidateGeometryContext();
            geometryContext = new GeometryContext(realSize);
        }
        return geometryContext;
    }

    protected Point2D.Double getBodyPoint(Point point)
    {
        // Moves from component to body coordinates; with a 1 pixel border, (10,10) becomes (9,9).
        Point2D.Double bodyPoint = new Point2D.Double(point.x, point.y);
        Insets insets = getInsets();
        bodyPoint.x = bodyPoint.x - insets.left;
        bodyPoint.y = bodyPoint.y - insets.top;
        return bodyPoint;
    }

    /**
     * Registered as both mouse and motion listener: a press on the handle starts a drag, each drag
     * event sets a new preferred size, and a release ends the drag.
     */
    private class MouseHandler extends MouseAdapter
    {

        /**
         * Non-null only between a press on the handle and the next release.
         */
        private ResizeDragState resizeDragState;

        private class ResizeDragState
        {

            /**
             * Captured at press time, so every drag event is computed from the start and offsets
             * do not accumulate.
             */
            Point start;
            Dimension startSize;
            Dimension minimumSize;
            Dimension maximumSize;
        }

        @Override
        public void mousePressed(MouseEvent e)
        {
            if (!isEnabled())
            {
                return;
            }

            //requesting focus anyway even for popup trigger
            requestFocusInWindow();

            //do not handle popup trigger events in drag handler to
            // receive release event correctly
            if (e.isPopupTrigger())
            {
                // Popup presses start no drag, but focus was already requested above.
                return;
            }

            // The handle is hit-tested in body coordinates, while the start point is kept in
            // component coordinates; only differences between component points are used later, so
            // the insets cancel out.
            if (geometryContext != null && geometryContext.isRepresentable() && geometryContext.resizeHandle != null)
            {
                Point point = e.getPoint();
                Point2D.Double bodyPoint = getBodyPoint(point);
                if (geometryContext.resizeHandle.contains(bodyPoint))
                {
                    resizeDragState = new ResizeDragState();
                    resizeDragState.start = point;
                    // The drag starts from the preferred size rather than the current size;
                    // capturing the bounds here keeps the clamp fixed for the whole drag.
                    resizeDragState.startSize = getPreferredSize();
                    resizeDragState.minimumSize = getMinimumSize();
                    resizeDragState.maximumSize = getMaximumSize();
                }
            }
        }

        @Override
        public void mouseReleased(MouseEvent e)
        {
            // Any release ends the drag, including one that is a popup trigger.
            resizeDragState = null;
        }

        @Override
        public void mouseDragged(MouseEvent e)
        {
            if (!isEnabled())
            {
                return;
            }

            if (resizeDragState != null)
            {
                Point point = e.getPoint();
                final int distanceX = point.x - resizeDragState.start.x;
                final int distanceY = point.y - resizeDragState.start.y;
                Dimension proposed;
                if (bindResize)
                {
                    // Example: from 400x400, a drag by (30,10) uses 10 and gives 410x410, and a
                    // drag by (-50,20) gives 350x350.
                    final int distance = Math.min(distanceX, distanceY);
                    proposed = new Dimension(resizeDragState.startSize.width + distance, resizeDragState.startSize.height + distance);
                }
                else
                {
                    proposed = new Dimension(resizeDragState.startSize.width + distanceX, resizeDragState.startSize.height + distanceY);
                }
                // Each side is clamped on its own; with the default 120..800 bounds, a drag to 900
                // stops at 800, and bound resizing stays square because those bounds are square.
                if (proposed.width < resizeDragState.minimumSize.width)
                {
                    proposed.width = resizeDragState.minimumSize.width;
                }
                if (proposed.height < resizeDragState.minimumSize.height)
                {
                    proposed.height = resizeDragState.minimumSize.height;
                }
                if (proposed.width > resizeDragState.maximumSize.width)
                {
                    proposed.width = resizeDragState.maximumSize.width;
                }
                if (proposed.height > resizeDragState.maximumSize.height)
                {
                    proposed.height = resizeDragState.maximumSize.height;
                }
                // setPreferredSize makes isPreferredSizeSet true, and revalidate asks the layout
                // to resize the component, after which the next paint builds a new context.
                setPreferredSize(proposed);
                revalidate();
                repaint();
            }
        }

    }

    /**
     * A single instance serves both listener kinds, so press, drag and release share
     * resizeDragState.
     */
    private final MouseHandler mouseHandler = new MouseHandler();

    public PlaneView()
    {
        setBackground(IxvitixLafConstants.DEFAULT_GRAPH_BACKGROUND_COLOR);
        setBorder(new LineBorder(IxvitixLafConstants.DEFAULT_GRAPH_BORDER_COLOR, 1));
        setFocusedBorder(new LineBorder(IxvitixLafConstants.DEFAULT_FOCUSED_GRAPH_BORDER_COLOR, 1));
        setFocusable(true);
        // getBorder depends on focus ownership, so each focus change needs a repaint.
        addFocusListener(new FocusListener()
        {
            @Override
            public void focusGained(FocusEvent e)
            {
                repaint();
            }

            @Override
            public void focusLost(FocusEvent e)
            {
                repaint();
            }
        });
        addMouseListener(mouseHandler);
        addMouseMotionListener(mouseHandler);

        // Defaults are bound resizing and a square fitted inside the body.
        setBindResize(true);
        setBindGraphAndComponentSize(true);
    }

    @Override
    protected void paintComponent(Graphics g)
    {
        Dimension size = getSize();
        Insets insets = getInsets();
        // The fill covers the whole component, including the area under the border.
        if (isOpaque())
        {
            g.setColor(getBackground());
            g.fillRect(0, 0, size.width, size.height);
        }
        final M drawnModel = getModel();
        if (drawnModel == null)
        {
            log.warn("Rectangle set view [{}] has no model", this);
            return;
        }

        // The body excludes the insets, and the context is built or reused for exactly this size.
        final Dimension realSize = new Dimension(size.width - (insets.left + insets.right), size.height - (insets.top + insets.bottom));
        final GeometryContext context = acquireGeometryContext(realSize);
        if (!context.isRepresentable())
        {
            return;
        }

        // The copy's origin is the body's top-left and it is clipped to the body, so context
        // shapes and the resize handle are drawn in body coordinates without changing g.
        Graphics2D g2 = (Graphics2D) g.create(insets.left, insets.top, realSize.width, realSize.height);
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g2.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
        if (strictDrawing)
        {
            // Pure stroke control turns off stroke normalization, matching the unrounded shapes.
            g2.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_PURE);
        }

        // Primary frame first, then the bounding frame, so the bounding frame is drawn over the
        // primary frame where the two overlap.
        g2.setColor(getPrimaryRectangleColor());
        g2.setStroke(getPrimaryRectangleStroke());
        g2.draw(context.getScreenPrimaryPlane());

        final Shape boundingShape = context.getBoundingShape();
        if (boundingShape != null)
        {
            g2.setColor(getBoundingRectangleColor());
            g2.setStroke(getBoundingRectangleStroke());
            g2.draw(boundingShape);
        }

        // Called only with a non-null model and a representable context; g2 still holds the last
        // color and stroke set above, and the handle is painted afterwards.
        paintPlaneContent(g2, drawnModel, context);

        if (context.resizeHandle != null)
        {
            g2.setColor(resizeHandleColor);
            g2.fill(context.resizeHandle);
        }
    }

    /**
     * Draw the model in body coordinates, for example through getToScreenTransform of the given
     * context.
     */
    protected abstract void paintPlaneContent(Graphics2D g2, M model, GeometryContext context);

}
