package com.ixvitix.commander.core.component;

import com.ixvitix.commander.core.laf.LafConstants;
import com.ixvitix.commander.core.util.ImageUtils;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.JComponent;

/**
 * Draws short horizontal ticks at each point, joins the first and last with a vertical line and
 * puts a link image at their midpoint; a left click on that image toggles the bound state.
 */
public class BinderComponent extends JComponent {
    
    private static final long serialVersionUID = 1L;
    
    private static final BufferedImage boundImage = ImageUtils.
            loadRequiredResourceImage("com/ixvitix/commander/core/component/link_small_vertical.png");
    
    private static final BufferedImage unboundImage = ImageUtils.
            loadRequiredResourceImage("com/ixvitix/commander/core/component/link_small_vertical_broken.png");
    
    private static final Dimension minimumSize;
    
    public static final String PROPERTY_BOUND = "bound";
    
    private static final int POINT_LINE_LENGTH = 5;
    
    static {
        // The minimum width fits a point tick plus one pixel, widened to the image width if
        // larger; the height is at least one pixel. A 16x16 image gives 16x16.
        int width = POINT_LINE_LENGTH + 1;
        int boundWidth = boundImage.getWidth();
        if (boundWidth > width) {
            width = boundWidth;
        }
        
        int height = 1;
        int boundHeight = boundImage.getHeight();
        if (boundHeight > height) {
            height = boundHeight;
        }
        
        minimumSize = new Dimension(width, height);
    }
    
    private final List<Integer> points;
    
    private Point offset;
    
    private boolean bound;
    
    private Dimension preferredSize;
    
    private Rectangle lastImageRectangle;
    
    /**
     * Erzeugt eine neue Instanz.
     */
    public BinderComponent() {
        points = new ArrayList<>();
        offset = new Point(0, 0);
        
        setOpaque(false);
        
        setForeground(LafConstants.BINDER_FG_COLOR);
        
        addMouseListener(new MouseAdapter() {

            @Override
            public void mouseClicked(MouseEvent e) {
                // Clicks only count on the image as last painted, so nothing toggles before a
                // paint with two or more points while enabled.
                if (e.getButton() == MouseEvent.BUTTON1 && isVisible() && isInImage(e.getPoint())) {
                    BinderComponent.this.setBound(!BinderComponent.this.isBound());
                }
            }
        });
    }
    
    /**
     * Liefert die Liste der Punkte, an denen die Bindung stattdfindet. Die Liste kann Duplikate enthalten.
     * 
     * @return eine unveraenderliche Liste
     */
    public List<Integer> getPoints() {
        return Collections.unmodifiableList(points);
    }
    
    /**
     * Fuegt einen Punkt der Liste hinzu.
     * 
     * @param point der anzuhaengende Punkt
     */
    public void addPoint(int point) {
        points.add(point);
        // The list is kept sorted so that paintComponent and calculatePreferredSize can take the
        // first and last entries as the extremes.
        Collections.sort(points);
        // Clearing the cached size makes the next getPreferredSize recompute it from the changed
        // points.
        preferredSize = null;
        revalidate();
        repaint();
    }
    
    /**
     * Loescht einen Punkt aus der Liste.
     * 
     * @param point der zu loeschende Punkt
     */
    public void removePoint(int point) {
        // Boxing makes this remove by value, not by index, and only the first of any duplicates
        // goes.
        points.remove(Integer.valueOf(point));
        preferredSize = null;
        revalidate();
        repaint();
    }
    
    /**
     * Loescht einen Punkt aus der Liste.
     * 
     * @param index der Index des zu loeschenden Punktes
     */
    public void removePointAt(int index) {
        // Throws IndexOutOfBoundsException for an index outside the list; sorting is unaffected by
        // removal.
        points.remove(index);
        preferredSize = null;
        revalidate();
        repaint();
    }
    
    /**
     * Liefert den Offset-Punkt. Es wird stets ein neues Objekt erzeugt.
     * 
     * @return der Offset-Punkt
     */
    public Point getOffset() {
        return new Point(offset);
    }
    
    /**
     * Setzt einen neuen Offset-Punkt.
     * 
     * @param offset der neue Offset-Punkt
     * @throws IllegalArgumentException bei einem leeren Offset-Punkt.
     */
    public void setOffset(Point offset) {
        if (offset == null) {
            throw new IllegalArgumentException("Null offset");
        } else {
            if (!this.offset.equals(offset)) {
                // The caller's Point is stored as is, so changing it later bypasses revalidation.
                this.offset = offset;
                preferredSize = null;
                revalidate();
                repaint();
            }
        }
    }
    
    /**
     * Stellt fest, ob die Leitung gebunden ist.
     * 
     * @return {@code true}, wenn diese gebunden ist, andernfalls {@code false}
     */
    public boolean isBound() {
        return bound;
    }
    
    /**
     * Setzt den Bindungsstatus.
     * 
     * @param bound {@code true}, wenn die Leitung gebunden ist, sonst {@code false}
     * @see #PROPERTY_BOUND
     */
    public void setBound(boolean bound) {
        if (this.bound != bound) {
            boolean old = this.bound;
            this.bound = bound;
            repaint();
            // The event is fired after the repaint request, so listeners already see the new state
            // through isBound.
            firePropertyChange(PROPERTY_BOUND, old, bound);
        }
    }

    

    @Override
    public Dimension getMinimumSize() {
        // Minimum, maximum and preferred size are all the same, so layouts cannot stretch or
        // shrink the component.
        return getPreferredSize();
    }
    
    @Override
    public Dimension getMaximumSize() {
        return getPreferredSize();
    }

    @Override
    public Dimension getPreferredSize() {
        if (preferredSize == null) {
            preferredSize = calculatePreferredSize();
        }
        return preferredSize;
    }
    
    @Override
    protected void paintComponent(Graphics g) {
        Dimension size = getSize();
        Insets insets = getInsets();

        if (isOpaque()) {
            g.setColor(getBackground());
            g.fillRect(0, 0, size.width, size.height);
        }
        Graphics2D g2 = (Graphics2D) g.create(insets.left, insets.top, size.width - (insets.left + insets.right), size.height
                - (insets.top + insets.bottom));
        boolean enabled = isEnabled();
        if (enabled) {
            g2.setColor(getForeground());
        } else {
            g2.setColor(LafConstants.BINDER_LINE_FG_COLOR);
        }
        int imageWidth = boundImage.getWidth();
        int imageHeight = boundImage.getHeight();
        
        // Centres the vertical line under the image. If half the image is narrower than a tick,
        // the image moves right instead: width 6 gives -2, so ticks start at 0 and the image at 2.
        int rawImageLineOffsetX = imageWidth / 2 - POINT_LINE_LENGTH;
        
        int pointLineOffsetX = rawImageLineOffsetX > 0
                ? rawImageLineOffsetX
                : 0;
        int imageOffsetX = rawImageLineOffsetX < 0
                ? -rawImageLineOffsetX
                : 0;
        
        for (int point : points) {
            g2.drawLine(offset.x + pointLineOffsetX, offset.y + point, offset.x + pointLineOffsetX + POINT_LINE_LENGTH, offset.y + point);
        }
        if (points.size() >= 2) {
            int first = points.get(0);
            int last = points.get(points.size() - 1);
            // Halving the difference instead of the sum keeps this from overflowing for large
            // points.
            int middle = first + (last - first) / 2;
            int imageStartY = middle - imageHeight / 2;
            if (imageStartY < 0) {
                imageStartY = 0;
            }
            if (enabled) {
                // The connecting line is drawn only when there are at least 3 pixels above the
                // image; it ends 2 pixels above the image and restarts 1 pixel below it.
                if (imageStartY >= 3) {
                    int imageEndY = imageStartY + imageHeight;
                    
                    g2.drawLine(offset.x + pointLineOffsetX + POINT_LINE_LENGTH, offset.y + first, offset.x + pointLineOffsetX + POINT_LINE_LENGTH, offset.y + imageStartY - 2);
                    g2.drawLine(offset.x + pointLineOffsetX + POINT_LINE_LENGTH, offset.y + imageEndY + 1, offset.x + pointLineOffsetX + POINT_LINE_LENGTH, offset.y + last);
                }
                
                if (bound) {
                    g2.drawImage(boundImage, offset.x + imageOffsetX, offset.y + imageStartY, null);
                } else {
                    g2.drawImage(unboundImage, offset.x + imageOffsetX, offset.y + imageStartY, null);
                }
                lastImageRectangle = new Rectangle(offset.x + imageOffsetX, offset.y + imageStartY, imageWidth, imageHeight);
            } else {
                g2.drawLine(offset.x + pointLineOffsetX + POINT_LINE_LENGTH, offset.y + first, offset.x + pointLineOffsetX + POINT_LINE_LENGTH, offset.y + last);
                
                // While disabled no image is shown, so clicks cannot toggle the state.
                lastImageRectangle = null;
            }
        }
    }

    private Dimension calculatePreferredSize() {
        int width = minimumSize.width + offset.x;
        int height = minimumSize.height + offset.y;
        if (!points.isEmpty()) {
            int lastPoint = points.get(points.size() - 1);
            
            // The last point is the largest because the list is sorted, so the height grows only
            // when that point lies below the minimum height. With a minimum height of 16 and a
            // last point of 40, 25 is added so that row 40 itself fits.
            int extraHeight = Math.max(0, lastPoint + 1 - minimumSize.height);
            
            height += extraHeight;
        }
        return new Dimension(width, height);
    }

    private boolean isInImage(Point point) {
        if (lastImageRectangle == null) {
            return false;
        }
        return lastImageRectangle.contains(point);
    }

}
