/*
 * Paints and drives a horizontal seek bar: a pentagon marker shows the slider value, and optional
 * round In and Out markers bound a highlighted range of the track. calculateThumbSize and
 * calculateThumbLocation keep three rectangles (thumbRect for the value, inRect and outRect) in
 * step with the SeekSlider's value, In and Out. paintTrack and paint draw from those rectangles.
 * The nested track listener hit-tests a press against them and moves the pressed rectangle on each
 * drag through movePoint, which writes the new value, In or Out back to the slider. mouseReleased
 * then ends the drag and fires the drag-ended event. Only horizontal orientation is handled;
 * layout throws for vertical sliders.
 */
package com.ixvitix.commander.common.laf.swing;

import com.ixvitix.commander.common.laf.IxvitixLafConstants;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.event.MouseEvent;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import javax.swing.JComponent;
import javax.swing.JSlider;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.plaf.basic.BasicSliderUI;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SeekSliderUI extends BasicSliderUI {
    
    private static final  Logger log = LoggerFactory.getLogger(SeekSliderUI.class);

    /** Represents which rectangle is currently being dragged. */
    enum Rect {

        /**
         * Picks which rectangle movePoint moves and which slider property it writes.
         */
        VALUE, IN, OUT
    }

    /** The color of the track range. */
    private static final Color RANGE_COLOR = IxvitixLafConstants.DEFAULT_TEXT_DISABLED_COLOR;

    /**
     * Shade for the two inner rows of the four-row range band drawn by paintTrack; the outer rows
     * use RANGE_COLOR.
     */
    private static final Color DARKER_RANGE_COLOR = RANGE_COLOR.darker();

    private static final Color RECT_FILL_COLOR = IxvitixLafConstants.DEFAULT_BLUE;

    private static final Color RECT_DRAW_COLOR = IxvitixLafConstants.DEFAULT_BLUE_DARKER;

    private static final Color DISABLED_RECT_FILL_COLOR = IxvitixLafConstants.DEFAULT_GRAY;

    private static final Color DISABLED_RECT_DRAW_COLOR = IxvitixLafConstants.DEFAULT_GRAY_DARKER;

    /**
     * The four drag property names are fired through pcs with null old and new values, so
     * listeners get an event on every In or Out drag start and end. PropertyChangeSupport does not
     * drop nulls as duplicates.
     */
    public static final String PROPERTY_IN_DRAG_STARTED = "inDragStarted";

    public static final String PROPERTY_IN_DRAG_ENDED = "inDragEnded";

    public static final String PROPERTY_OUT_DRAG_STARTED = "outDragStarted";

    public static final String PROPERTY_OUT_DRAG_ENDED = "outDragEnded";

    /**
     * Holds listeners registered on this UI delegate, not on the slider, so the drag events reach
     * only callers of addPropertyChangeListener here.
     */
    private final PropertyChangeSupport pcs = new PropertyChangeSupport(this);

    /** The In point rectangle box. */
    private Rectangle inRect;

    /** The Out point rectangle box. */
    private Rectangle outRect;

    /**
     * Used to indicate that the In point is selected. Used when the In and the
     * actual seeker box overlap.
     */
    private boolean inSelected;

    /**
     * Used to indicate that the actual seeker box is selected. Used when the In
     * point and the actual seeker box overlap.
     */
    private boolean valueSelected;

    /**
     * Used to indicate that the out point is selected. Used when the In and the
     * actual seeker box overlap.
     */
    private boolean outSelected;

    /**
     * Used to indicate that the In point is being dragged.
     */
    private boolean inDragging;

    /**
     * Used to indicate that the actual seeker (value) point is being dragged.
     */
    private boolean valueDragging;

    /**
     * Used to indicate that the Out point is being dragged.
     */
    private boolean outDragging;

    /**
     * Indicates whether the in out points will be painted or not.
     */
    private boolean displayInOut;

    /**
     * Kept with its own type because layout, painting and the mouse handlers need getIn, getOut
     * and the In/Out adjusting flags.
     */
    private final SeekSlider seekSlider;

    /**
     * When set, paint skips the value marker. thumbRect is still laid out and hit-tested, so
     * pressing where it sits can still start a value drag.
     */
    private boolean hideValueRect;

    public SeekSliderUI(final SeekSlider seekSlider) {
        super(seekSlider);
        this.seekSlider = seekSlider;
    }

    public void addPropertyChangeListener(final PropertyChangeListener l) {
        this.pcs.addPropertyChangeListener(l);
    }

    public void removePropertyChangeListener(final PropertyChangeListener l) {
        this.pcs.removePropertyChangeListener(l);
    }

    public void setDisplayInOut(final boolean displayInOut) {
        this.displayInOut = displayInOut;
    }

    public boolean isDisplayInOut() {
        return this.displayInOut;
    }

    @Override
    public void installUI(final JComponent c) {
        // The overridden calculateThumbSize and calculateThumbLocation write into these
        // rectangles, so they must exist before super.installUI lays out the slider.
        this.inRect = new Rectangle();
        this.outRect = new Rectangle();
        super.installUI(c);
    }

    @Override
    protected TrackListener createTrackListener(final JSlider slider) {
        // Replaces the basic click and drag handling with hit-testing of the three markers.
        return new SeekSliderTrackListener();
    }

    @Override
    protected ChangeListener createChangeListener(final JSlider slider) {
        // The returned handler recomputes marker positions on model changes, except during a value
        // drag.
        return new ChangeHandler();
    }

    /**
     * Sets the sizes of the in-out points and value rectangles.
     */
    @Override
    protected void calculateThumbSize() {
        // The superclass sizes thumbRect from the overridden getThumbSize (14x14). The In and Out
        // rectangles take the smaller point size (10x10).
        super.calculateThumbSize();
        final Dimension size = getPointSize();
        this.inRect.setSize(size.width, size.height);
        this.outRect.setSize(size.width, size.height);
    }
    
    public void setHideValueRect(boolean hideValueRect) {
        this.hideValueRect = hideValueRect;
    }

    @Override
    protected void calculateThumbLocation() {
        super.calculateThumbLocation();

        // Each point rectangle is centred horizontally on the x of its value. For example, Out at
        // x 110 with width 10 gives outRect.x 105. The rectangle sits 2 px below the top of the
        // track.
        if (this.seekSlider.getOrientation() == SwingConstants.HORIZONTAL) {
            final int outX = xPositionForValue(this.seekSlider.getOut());
            this.outRect.x = outX - this.outRect.width / 2;
            final int offset = 2;
            this.outRect.y = this.trackRect.y + offset;

            final int inX = xPositionForValue(this.seekSlider.getIn());
            this.inRect.x = inX - this.inRect.width / 2;
            this.inRect.y = this.trackRect.y + offset;

            // Lifts the value marker by half its height (7 px) so the pentagon's tip overlaps the
            // track rather than sitting on it.
            this.thumbRect.y -= getThumbSize().height / 2;

        } else {
            throw new IllegalArgumentException("Orientation not supported");
        }
    }

    /**
     * Returns an integer for the baseline of the "Value" label on the seeker.
     * The baseline returned is based on the ticks provided, not the In/Out
     * values.
     * 
     * @see javax.swing.JComponent#getBaseline(int, int)
     */
    @Override
    public int getBaseline(final JComponent c, final int width, final int height) {

        super.getBaseline(c, width, height);

        // A label baseline is computed only when labels are painted and share one baseline;
        // otherwise 0 is returned.
        if (this.seekSlider.getPaintLabels() && labelsHaveSameBaselines()) {
            final Font font = this.seekSlider.getFont();
            final FontMetrics metrics = this.seekSlider.getFontMetrics(font);
            final Insets insets = this.seekSlider.getInsets();

            if (this.seekSlider.getOrientation() == SwingConstants.HORIZONTAL) {
                // Similar to super method
                final int tickLength = getTickLength();
                // Mirrors the superclass layout but uses the 10 px point height as the thumb
                // spacing.
                final int totalHeight = height - insets.top - insets.bottom - this.focusInsets.top
                        - this.focusInsets.bottom;
                final int thumbSpacing = getPointSize().height + (this.seekSlider.getPaintTicks() ? tickLength : 0);
                final int centerSpacing = thumbSpacing
                        // Where text goes.
                        + getHeightOfTallestLabel();
                // Centres the block of marker, ticks and labels vertically. For example, height
                // 60, zero insets, ticks off and a 14 px label give centerSpacing 24 and trackTopY
                // (60 - 24 - 1) / 2 = 17. The baseline is the label top plus the font ascent.
                final int trackTopY = insets.top + this.focusInsets.top + (totalHeight - centerSpacing - 1) / 2;
                final int trackBottomY = trackTopY + this.trackRect.height;
                final int labelTopY = trackBottomY + (this.seekSlider.getPaintTicks() ? tickLength : 0);
                return labelTopY + metrics.getAscent();

            }
            throw new IllegalArgumentException("Unsupported orientation");
        }

        return 0;
    }

    @Override
    protected Dimension getThumbSize() {
        // Fixed 14x14 size, independent of the look and feel's thumb defaults.
        return new Dimension(14, 14);
    }

    /**
     * Size of the round In and Out markers; calculateThumbSize applies it to both rectangles.
     */
    protected Dimension getPointSize() {
        return new Dimension(10, 10);
    }

    /**
     * Paints the track.
     * 
     * @param g
     *            the graphics instance
     */
    @Override
    public void paintTrack(final Graphics g) {
        // The band is drawn over the superclass track and only for horizontal sliders.
        super.paintTrack(g);
        final Rectangle trackBounds = this.trackRect;

        if (this.seekSlider.getOrientation() == SwingConstants.HORIZONTAL) {
            final int fromX;
            final int toX;

            // With In/Out shown, the band runs between the centres of the two point rectangles,
            // clamped to the track ends. Otherwise it spans the whole track.
            if (this.displayInOut) {
                fromX = Math.max(this.inRect.x + this.inRect.width / 2, trackBounds.x);
                toX = Math.min(this.outRect.x + this.outRect.width / 2, trackBounds.x + trackBounds.width);
            } else {
                fromX = trackBounds.x;
                toX = trackBounds.x + trackBounds.width;
            }

            // Places the 4-pixel band 2 px above the track's middle. For example, a track 20 px
            // high gives fromY 8, so rows 8 to 11 below the track top are drawn.
            final int fromY = trackBounds.height / 2 - 2;

            final Color oldColor = g.getColor();
            // X coordinates below are made relative to trackBounds.x, and the translation shifts
            // the whole band one pixel left.
            g.translate(trackBounds.x - 1, trackBounds.y + fromY);

            g.setColor(RANGE_COLOR);
            g.drawLine(fromX - trackBounds.x, 0, toX - trackBounds.x, 0);

            g.setColor(DARKER_RANGE_COLOR);
            g.drawLine(fromX - trackBounds.x, 1, toX - trackBounds.x, 1);
            g.drawLine(fromX - trackBounds.x, 2, toX - trackBounds.x, 2);

            g.setColor(RANGE_COLOR);
            g.drawLine(fromX - trackBounds.x, 3, toX - trackBounds.x, 3);

            // Vertical caps close both ends of the band, the left one a pixel outside fromX.
            g.drawLine(fromX - trackBounds.x - 1, 0, fromX - trackBounds.x - 1, 3);
            g.drawLine(toX - trackBounds.x, 0, toX - trackBounds.x, 3);

            // The Graphics is the caller's own, so the translation and color are undone for the
            // painting that follows.
            g.translate(-(trackBounds.x - 1), -(trackBounds.y + fromY));
            g.setColor(oldColor);
        }
    }

    /**
     * Paints the parts of the track before the In point and after the Out
     * point.
     */
    private void paintInactiveTrack(final Graphics g, final Rectangle trackBounds) {
        int fromX = trackBounds.x;
        int toX = this.inRect.x + this.inRect.width / 2;
        final int fromY = trackBounds.height / 2 - 2;

        final Color oldColor = g.getColor();
        g.translate(trackBounds.x, trackBounds.y + fromY);

        g.setColor(RANGE_COLOR);
        for (int y = 0; y <= 3; y++) {
            g.drawLine(fromX - trackBounds.x, y, toX - trackBounds.x, y);
        }

        g.translate(-trackBounds.x, -(trackBounds.y + fromY));
        g.setColor(oldColor);

        fromX = this.outRect.x + this.outRect.width / 2;
        toX = trackBounds.x + trackBounds.width;

        g.translate(trackBounds.x, trackBounds.y + fromY);

        g.setColor(RANGE_COLOR);
        for (int y = 0; y <= 3; y++) {
            g.drawLine(fromX - trackBounds.x, y, toX - trackBounds.x, y);
        }

        g.translate(-trackBounds.x, -(trackBounds.y + fromY));
        g.setColor(oldColor);
    }

    /**
     * Overridden to do nothing. Painting of the thumb is handled by
     * {@link #paint(Graphics, JComponent)}.
     */
    @Override
    public void paintThumb(final Graphics g) {
        // thumb is painted in paint();
    }

    /**
     * Overridden to paint the In and Out points.
     * 
     * @see javax.swing.plaf.basic.BasicSliderUI#paint(java.awt.Graphics,
     *      javax.swing.JComponent)
     */
    @Override
    public void paint(final Graphics g, final JComponent c) {
        // The superclass paints the track (through paintTrack), ticks, labels and focus first, so
        // the markers land on top.
        super.paint(g, c);

        final Color fillColor = this.seekSlider.isEnabled() ? RECT_FILL_COLOR
                : DISABLED_RECT_FILL_COLOR;
        final Color drawColor = this.seekSlider.isEnabled() ? RECT_DRAW_COLOR
                : DISABLED_RECT_DRAW_COLOR;

        // In and Out are painted before the value marker, so the value marker covers them where
        // they overlap.
        if (this.displayInOut) {
            paintRect(g, this.inRect, fillColor, drawColor,
                    createPointShape(this.inRect.width - 1, this.inRect.height - 1));
            paintRect(g, this.outRect, fillColor, drawColor,
                    createPointShape(this.outRect.width - 1, this.outRect.height - 1));
        }
        if (!hideValueRect) {
            paintRect(g, this.thumbRect, fillColor, drawColor, createPositionShape(this.thumbRect.width - 1, this.thumbRect.height - 1));
        }
    }

    private void paintRect(final Graphics g, final Rectangle boundingRectangle, final Color fillColor,
            final Color drawColor, final Shape thumbShape) {

        // Works on a copy so the antialiasing hint and translation do not leak into the caller's
        // Graphics; the copy is disposed at the end.
        final Graphics2D g2d = (Graphics2D) g.create();

        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

        // Shapes are built at the origin, and the translation moves them to the bounding
        // rectangle.
        g2d.translate(boundingRectangle.x, boundingRectangle.y);

        g2d.setColor(fillColor);
        g2d.fill(thumbShape);

        // The outline is drawn after the fill so it stays visible at the edges.
        g2d.setColor(drawColor);
        g2d.draw(thumbShape);

        g2d.dispose();
    }

    /** Creates a point shape (circle). */
    private Shape createPointShape(final int width, final int height) {
        return new Ellipse2D.Double(0, 0, width, height);
    }

    /** Creates a downward-pointing pentagon used for the value position. */
    private Shape createPositionShape(final double width, final double height) {
        // For the 13x13 value shape the path runs (0,0), (13,0), (13,6.5), (6.5,13), (0,6.5), back
        // to (0,0): a box with its lower half narrowing to a point at bottom centre.
        final double[] xpoints = { 0, width, width, width / 2, 0, 0 };
        final double[] ypoints = { 0, 0, height / 2, height, height / 2, 0 };

        final GeneralPath rv = new GeneralPath(GeneralPath.WIND_EVEN_ODD, xpoints.length);

        rv.moveTo(xpoints[0], ypoints[0]);

        for (int i = 1; i < xpoints.length; ++i) {
            rv.lineTo(xpoints[i], ypoints[i]);
        }

        rv.closePath();

        return rv;
    }

    private void setRectLocation(final int x, final int y, final Rectangle rect) {
        // The old bounds are saved before the move so the repaint covers both old and new
        // positions. Without that, the marker would leave a trail. For example, a 10 px rectangle
        // moved from x 100 to x 120 repaints x 100, width 30.
        final Rectangle rectBounds = new Rectangle();
        rectBounds.setBounds(rect);
        rect.setLocation(x, y);

        SwingUtilities.computeUnion(rect.x, rect.y, rect.width, rect.height, rectBounds);
        this.seekSlider.repaint(rectBounds.x, rectBounds.y, rectBounds.width, rectBounds.height);
    }

    @Override
    public void scrollByBlock(final int direction) {
        synchronized (this.seekSlider) {
            // A block is a tenth of the range, raised to 1 when the range is positive but under
            // 10. For example, range 0 to 250 gives 25; range 0 to 7 gives 1.
            int blockIncrement = (this.seekSlider.getMaximum() - this.seekSlider.getMinimum()) / 10;
            if (blockIncrement <= 0 && this.seekSlider.getMaximum() > this.seekSlider.getMinimum()) {
                blockIncrement = 1;
            }
            // POSITIVE_SCROLL and NEGATIVE_SCROLL turn the direction into +1 or -1 times the
            // block.
            final int delta = blockIncrement * (direction > 0 ? POSITIVE_SCROLL : NEGATIVE_SCROLL);
            final int oldValue = this.seekSlider.getValue();
            this.seekSlider.setValue(oldValue + delta);
        }
    }

    @Override
    public void scrollByUnit(final int direction) {
        synchronized (this.seekSlider) {
            // A unit step always moves the value by exactly 1, whatever the slider's range.
            final int delta = 1 * (direction > 0 ? POSITIVE_SCROLL : NEGATIVE_SCROLL);
            final int oldValue = this.seekSlider.getValue();
            this.seekSlider.setValue(oldValue + delta);
        }
    }

    /**
     * Updates the thumb location whenever the seekSlider state changes.
     */
    public class ChangeHandler implements ChangeListener {

        /**
         * {@inheritDoc}
         */
        @Override
        public void stateChanged(final ChangeEvent evt) {
            // During a value drag movePoint has already placed thumbRect under the mouse.
            // Recomputing it from the value here would snap the marker back to the value's grid
            // position mid-drag.
            if (!SeekSliderUI.this.valueDragging) {
                calculateThumbLocation();
                SeekSliderUI.this.seekSlider.repaint();
            }
        }
    }

    public class SeekSliderTrackListener extends TrackListener {

        /**
         * Set by mouseReleased when any drag was active. The next mouseClicked consumes it and
         * returns, so ending a drag is not also handled as a click.
         */
        private boolean wasDragging;

        public SeekSliderTrackListener() {
            super();
        }

        @Override
        public void mouseClicked(final MouseEvent e) {
            if (!SeekSliderUI.this.seekSlider.isEnabled()) {
                return;
            }
            if (this.wasDragging) {
                this.wasDragging = false;
                return;
            }

            // A Ctrl-click on the In marker resets In to the slider minimum, and on the Out marker
            // resets Out to the maximum. Each set is wrapped in its adjusting flag.
            if (e.isControlDown()) {
                if (SeekSliderUI.this.inRect.contains(e.getX(), e.getY())) {
                    SeekSliderUI.this.seekSlider.setInAdjusting(true);
                    SeekSliderUI.this.seekSlider.setIn(SeekSliderUI.this.seekSlider.getMinimum());
                    SeekSliderUI.this.seekSlider.setInAdjusting(false);
                } else if (SeekSliderUI.this.outRect.contains(e.getX(), e.getY())) {
                    SeekSliderUI.this.seekSlider.setOutAdjusting(true);
                    SeekSliderUI.this.seekSlider.setOut(SeekSliderUI.this.seekSlider.getMaximum());
                    SeekSliderUI.this.seekSlider.setOutAdjusting(false);
                }
            } else {

                // A plain click jumps the value to the clicked x, clamped to the track. For
                // example, track x 10 and width 200 clamp to 10..209, so a click at 250 uses 209.
                final int min = SeekSliderUI.this.trackRect.x;
                final int max = SeekSliderUI.this.trackRect.x + (SeekSliderUI.this.trackRect.width - 1);
                int xPos = e.getX();
                xPos = Math.max(xPos, min);
                xPos = Math.min(xPos, max);

                setRectLocation(xPos, SeekSliderUI.this.thumbRect.y, SeekSliderUI.this.thumbRect);

                // setValue fires a change that ChangeHandler answers by recomputing thumbRect from
                // the new value.
                SeekSliderUI.this.seekSlider.setValue(SeekSliderUI.this.valueForXPosition(xPos));
                
                // This should cause firing of a ChangeEvent
            }
        }

        @Override
        public void mousePressed(final MouseEvent e) {
            if (!SeekSliderUI.this.seekSlider.isEnabled()) {
                return;
            }
            // Ctrl presses are left to mouseClicked so they reset In/Out without starting a drag.
            if (e.isControlDown()) {
                // Control is pressed we will deal with in/out-setting in
                // mouseClicked()
                return;
            }
            if (!SwingUtilities.isLeftMouseButton(e)) {
                return;
            }

            this.currentMouseX = e.getX();
            this.currentMouseY = e.getY();
            // When a selected flag is set, that marker is hit-tested first and wins where markers
            // overlap. With no flag set, the order is value, In, Out.
            boolean valuePressed = false;
            boolean inpointPressed = false;
            boolean outpointPressed = false;
            if (SeekSliderUI.this.valueSelected) {
                if (SeekSliderUI.this.thumbRect.contains(this.currentMouseX, this.currentMouseY)) {
                    valuePressed = true;
                } else if (SeekSliderUI.this.inRect.contains(this.currentMouseX, this.currentMouseY)) {
                    inpointPressed = true;
                } else if (SeekSliderUI.this.outRect.contains(this.currentMouseX, this.currentMouseY)) {
                    outpointPressed = true;
                }
            } else if (SeekSliderUI.this.inSelected) {
                if (SeekSliderUI.this.inRect.contains(this.currentMouseX, this.currentMouseY)) {
                    inpointPressed = true;
                } else if (SeekSliderUI.this.thumbRect.contains(this.currentMouseX, this.currentMouseY)) {
                    valuePressed = true;
                } else if (SeekSliderUI.this.outRect.contains(this.currentMouseX, this.currentMouseY)) {
                    outpointPressed = true;
                }
            } else if (SeekSliderUI.this.outSelected) {
                if (SeekSliderUI.this.outRect.contains(this.currentMouseX, this.currentMouseY)) {
                    outpointPressed = true;
                } else if (SeekSliderUI.this.thumbRect.contains(this.currentMouseX, this.currentMouseY)) {
                    valuePressed = true;
                } else if (SeekSliderUI.this.inRect.contains(this.currentMouseX, this.currentMouseY)) {
                    inpointPressed = true;
                }

            } else if (SeekSliderUI.this.thumbRect.contains(this.currentMouseX, this.currentMouseY)) {
                valuePressed = true;
            } else if (SeekSliderUI.this.inRect.contains(this.currentMouseX, this.currentMouseY)) {
                inpointPressed = true;
            } else if (SeekSliderUI.this.outRect.contains(this.currentMouseX, this.currentMouseY)) {
                outpointPressed = true;
            }

            if (valuePressed) {
                switch (SeekSliderUI.this.seekSlider.getOrientation()) {
                case SwingConstants.VERTICAL:
                    // offset is the distance from the mouse to the marker's left edge. movePoint
                    // subtracts it, so the marker does not jump when the drag starts.
                    this.offset = this.currentMouseY - SeekSliderUI.this.thumbRect.y;
                    break;
                case SwingConstants.HORIZONTAL:
                    this.offset = this.currentMouseX - SeekSliderUI.this.thumbRect.x;
                    break;
                }
                SeekSliderUI.this.valueSelected = false;
                SeekSliderUI.this.valueDragging = true;
                return;
            }
            // Each drag flag not matched by this press is cleared, so at most one drag is active
            // afterwards.
            SeekSliderUI.this.valueDragging = false;

            if (inpointPressed) {
                switch (SeekSliderUI.this.seekSlider.getOrientation()) {
                case SwingConstants.VERTICAL:
                    this.offset = this.currentMouseY - SeekSliderUI.this.inRect.y;
                    break;
                case SwingConstants.HORIZONTAL:
                    this.offset = this.currentMouseX - SeekSliderUI.this.inRect.x;
                    break;
                }
                SeekSliderUI.this.inSelected = false;
                SeekSliderUI.this.inDragging = true;
                // Only In and Out drags announce their start; a value drag fires no event here.
                pcs.firePropertyChange(PROPERTY_IN_DRAG_STARTED, null, null);
                return;
            }
            SeekSliderUI.this.inDragging = false;

            if (outpointPressed) {
                switch (SeekSliderUI.this.seekSlider.getOrientation()) {
                case SwingConstants.VERTICAL:
                    this.offset = this.currentMouseY - SeekSliderUI.this.outRect.y;
                    break;
                case SwingConstants.HORIZONTAL:
                    this.offset = this.currentMouseX - SeekSliderUI.this.outRect.x;
                    break;
                }
                SeekSliderUI.this.outSelected = true;
                SeekSliderUI.this.outDragging = true;
                pcs.firePropertyChange(PROPERTY_OUT_DRAG_STARTED, null, null);
                return;
            }
            SeekSliderUI.this.outDragging = false;
        }

        @Override
        public void mouseReleased(final MouseEvent e) {

            if (!SeekSliderUI.this.seekSlider.isEnabled()) {
                return;
            }

            this.offset = 0;
            // Stops the inherited scroll timer in case the basic listener started it.
            SeekSliderUI.this.scrollTimer.stop();

            // Recorded before the flags are cleared below so the following mouseClicked can tell a
            // drag from a click.
            this.wasDragging = SeekSliderUI.this.outDragging || SeekSliderUI.this.inDragging || SeekSliderUI.this.valueDragging;

            // Only the active drag is ended: its flag is cleared, its adjusting state reset, and
            // for In or Out the end event fired.
            if (SeekSliderUI.this.inDragging) {
                SeekSliderUI.this.inDragging = false;
                SeekSliderUI.this.seekSlider.setInAdjusting(false);
                pcs.firePropertyChange(PROPERTY_IN_DRAG_ENDED, null, null);
            } else if (SeekSliderUI.this.outDragging) {
                SeekSliderUI.this.outDragging = false;
                SeekSliderUI.this.seekSlider.setOutAdjusting(false);
                pcs.firePropertyChange(PROPERTY_OUT_DRAG_ENDED, null, null);
            } else if (SeekSliderUI.this.valueDragging) {
                SeekSliderUI.this.valueDragging = false;
                SeekSliderUI.this.seekSlider.setValueIsAdjusting(false);
            }

            // Repaint in order to make sure rectangles are painted correctly.
            SeekSliderUI.this.seekSlider.repaint();
        }

        @Override
        public void mouseDragged(final MouseEvent e) {
            if (!SeekSliderUI.this.seekSlider.isEnabled()) {
                return;
            }
            if (e.isControlDown()) {
                return;
            }

            this.currentMouseX = e.getX();
            this.currentMouseY = e.getY();

            // The adjusting flag is set on every drag event before the move, so listeners see the
            // intermediate values as adjusting until mouseReleased clears it.
            if (SeekSliderUI.this.valueDragging) {
                SeekSliderUI.this.seekSlider.setValueIsAdjusting(true);
                movePoint(Rect.VALUE);
            } else if (SeekSliderUI.this.inDragging) {
                SeekSliderUI.this.seekSlider.setInAdjusting(true);
                movePoint(Rect.IN);
            } else if (SeekSliderUI.this.outDragging) {
                SeekSliderUI.this.seekSlider.setOutAdjusting(true);
                movePoint(Rect.OUT);
            }
        }

        /**
         * Overrides superclass method to do nothing. Dragging updates are handled
         * by {@link #mouseDragged(MouseEvent)}.
         */
        @Override
        public boolean shouldScroll(final int dir) {
            return false;
        }

        private void movePoint(final Rect whichRect) {
            Rectangle rect;
            if (whichRect == Rect.VALUE) {
                rect = SeekSliderUI.this.thumbRect;
            } else if (whichRect == Rect.IN) {
                rect = SeekSliderUI.this.inRect;
            } else if (whichRect == Rect.OUT) {
                rect = SeekSliderUI.this.outRect;
            } else {
                throw new IllegalArgumentException("Unknown value " + whichRect);
            }
            final int halfThumbWidth = rect.width / 2;
            // Left edge the marker would take under the mouse, keeping the grab offset from
            // mousePressed.
            int thumbLeft = this.currentMouseX - this.offset;

            final int trackLeft = SeekSliderUI.this.trackRect.x;
            final int trackRight = SeekSliderUI.this.trackRect.x + (SeekSliderUI.this.trackRect.width - 1);

            // In and Out cannot cross: In's centre is capped at Out's x, and Out's centre is held
            // at or after In's x.
            if (whichRect != Rect.VALUE) {
                // Keep the In point before the Out point and the Out point
                // after the In point.
                if (whichRect == Rect.IN) {
                    final int out = SeekSliderUI.this.xPositionForValue(SeekSliderUI.this.seekSlider.getOut());
                    thumbLeft = Math.min(thumbLeft, out - halfThumbWidth);
                } else if (whichRect == Rect.OUT) {
                    final int in = SeekSliderUI.this.xPositionForValue(SeekSliderUI.this.seekSlider.getIn());
                    thumbLeft = Math.max(thumbLeft, in - halfThumbWidth);
                }
            }

            // The track clamp comes after the In/Out clamp, so the track bounds win. For example,
            // track x 10, width 200 and half width 5 limit the left edge to 5..204. A mouse at 300
            // with offset 4 gives 296, clamped to 204, centre 209.
            thumbLeft = Math.max(thumbLeft, trackLeft - halfThumbWidth);
            thumbLeft = Math.min(thumbLeft, trackRight - halfThumbWidth);

            setRectLocation(thumbLeft, rect.y, rect);
            
            // The value is derived from the marker's centre, not its left edge.
            int mid = thumbLeft + halfThumbWidth;
            if (whichRect == Rect.VALUE) {
                SeekSliderUI.this.seekSlider.setValue(SeekSliderUI.this.valueForXPosition(mid));
            } else if (whichRect == Rect.IN) {
                SeekSliderUI.this.seekSlider.setIn(SeekSliderUI.this.valueForXPosition(thumbLeft + halfThumbWidth));
            } else if (whichRect == Rect.OUT) {
                SeekSliderUI.this.seekSlider.setOut(SeekSliderUI.this.valueForXPosition(thumbLeft + halfThumbWidth));
            }
        }
    }
}
