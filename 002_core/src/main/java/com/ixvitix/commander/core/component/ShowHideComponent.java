/*
 * Draws a small plus or minus sign that the user toggles with a left click, and reports each
 * change as a "show" property change. The sign image fixes the component's size: a static block
 * takes a minimum from the plus image, at least 6 by 1, and the caller's offset is added to it,
 * with the result cached until the offset changes. Painting records where the sign was drawn, and
 * the mouse listener toggles only when a click lands inside that recorded rectangle.
 */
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

import javax.swing.JComponent;

public class ShowHideComponent extends JComponent {
    private static final long serialVersionUID = 1L;

    private static final BufferedImage showImage = ImageUtils.loadRequiredResourceImage(
            "com/ixvitix/commander/core/component/signPlus.png");
    private static final BufferedImage hideImage = ImageUtils.loadRequiredResourceImage(
            "com/ixvitix/commander/core/component/signMinus.png");
    
    private static final Dimension minimumSize;
    
    public static final String PROPERTY_SHOW = "show";

    private Point offset = new Point(0, 0);
    private boolean show;
    
    private Dimension preferredSize;
    private Rectangle lastImageRectangle;
    
    static {
        // Sets a floor of 6 by 1: a 9 by 9 plus image gives a 9 by 9 minimum, while a 4 by 4 image
        // gives 6 by 4.
        int width = 6, 
            height = 1;
        int boundWidth = showImage.getWidth();
        if (boundWidth > width) {
            width = boundWidth;
        }
        int boundHeight = showImage.getHeight();
        if (boundHeight > height) {
            height = boundHeight;
        }
        minimumSize = new Dimension(width, height);
    }

    public ShowHideComponent() {
        setOpaque(false);
        setForeground(LafConstants.BINDER_FG_COLOR);
        
        addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                // Button 1 is the primary button; a click before the first enabled paint finds no
                // recorded rectangle and is ignored.
                if (e.getButton() == 1 && isVisible() && isInImage(e.getPoint())) {
                    setShow(!isShow());
                }
            }
        });
    }

    /**
     * Returns a copy, so callers cannot move the offset without going through setOffset.
     */
    public Point getOffset() {
        return new Point(offset);
    }

    /**
     * Set offset that will be added to minimal preferred size of this component.
     * Default offset is (0, 0), meaning this component will have minimal preferred size.
     * 
     * @param offset Offset that will added to minimal preferred size of this component
     */
    public void setOffset(Point offset) {
        if (offset == null) {
            throw new IllegalArgumentException("Null offset");
        }
        
        // An equal offset changes nothing; otherwise the cached size is dropped so the next
        // getPreferredSize recomputes it, and revalidate lets the parent lay out the new size.
        if (!this.offset.equals(offset)) {
            this.offset = offset;
            
            preferredSize = null;
            revalidate();
            repaint();
        }
    }

    /**
     * @return True if minus sign is visible, false if plus sign is visible
     */
    public boolean isShow() {
        return show;
    }

    /**
     * Set the visible sign. If true then minus sign is visible, if false then plus sign
     * is visible.
     * 
     * @param show If true then minus sign will be visible, false to set plus sign
     */
    public void setShow(boolean show) {
        if (this.show != show) {
            final boolean old = this.show;
            this.show = show;
            repaint();
            // Fired only on a real change, so listeners see each toggle once with its old and new
            // values.
            firePropertyChange(PROPERTY_SHOW, old, show);
        }
    }
    
    /**
     * Minimum and maximum both return the preferred size, which stops layout managers from
     * stretching or shrinking the sign area.
     */
    @Override
    public Dimension getMinimumSize() {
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
    
    private Dimension calculatePreferredSize() {
        // For a 9 by 9 minimum and offset (2, 3), this gives 11 by 12.
        int width = minimumSize.width + offset.x;
        int height = minimumSize.height + offset.y;
        return new Dimension(width, height);
    }
    
    private boolean isInImage(Point point) {
        if (lastImageRectangle == null) {
            return false;
        }
        return lastImageRectangle.contains(point);
    }
    
    @Override
    protected void paintComponent(Graphics g) {
        Dimension size = getSize();
        Insets insets = getInsets();
        // The constructor makes the component non-opaque, so this fill runs only if a caller later
        // sets it opaque.
        if (isOpaque()) {
            g.setColor(getBackground());
            g.fillRect(0, 0, size.width, size.height);
        }
        // Drawing goes through a copy clipped to the area inside the insets, so the caller's
        // Graphics is left unchanged.
        Graphics2D g2 = (Graphics2D)g.create(
                insets.left, 
                insets.top, 
                size.width - (insets.left + insets.right), 
                size.height - (insets.top + insets.bottom));
        
        final boolean enabled = isEnabled();
        if (enabled) {
            g2.setColor(getForeground());
        }
        else {
            g2.setColor(LafConstants.BINDER_LINE_FG_COLOR);
        }
        
        int imageWidth = showImage.getWidth(), imageHeight = showImage.getHeight();
        // Places the image against the right and bottom edges of the component size, so any offset
        // becomes empty space above and to the left of the sign.
        int alignmentX = size.width - imageWidth,
            alignmentY = size.height - imageHeight;
        // While the component is disabled, no sign is drawn and the rectangle recorded earlier
        // stays as it was.
        if (enabled) {
            if (show) {
                g2.drawImage(hideImage, alignmentX, alignmentY, null);
            }
            else {
                g2.drawImage(showImage, alignmentX, alignmentY, null);
            }
            // The plus image's dimensions place and bound either image; the rectangle is recorded
            // so isInImage can test clicks against the area last drawn.
            lastImageRectangle = new Rectangle(alignmentX, alignmentY, imageWidth, imageHeight);
        }
    }

}
