package com.ixvitix.commander.core.component;

import com.ixvitix.commander.common.utils.GuiUtils;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Area;
import java.awt.geom.Path2D;

import javax.swing.JComponent;
import javax.swing.border.Border;

/**
 * A resize border intended for use as one layer in a maybe composite border.
 * 
 * <p>The resize border contributes small bottom and right insets and
 * consists of handles painted on the south-east ("right", "bottom", "joined")
 * corners of the component it was added to.</p>
 * 
 * <p>Interaction with the resize border may be prohibited to prevent unnecessary
 * interaction. When resizing is prohibited, the handles will also not be
 * drawn.</p>
 * 
 * <p>When using resize border handlers, the precautions described for
 * {@link GuiUtils#appendBorderOutside(javax.swing.JComponent, javax.swing.border.Border)}
 * must be followed. The created {@code ResizeBorder} <strong>cannot be shared</strong>
 * across multiple components.</p>
 */
public class ResizeBorder implements Border {
    /**
     * Length in pixels of each painted handle arm along the right and bottom edges.
     */
    private static final int HANDLE_LENGTH = 18;
    /**
     * Length in pixels, at the corner, of the zone that resizes in both directions.
     */
    private static final int JOINED_LENGTH = 6;
    
    /**
     * The border is tied to one component; paint and insets calls for any other component throw.
     */
    private final JComponent component;
    private boolean visible;
    private boolean horizontalResizeAllowed = true;
    private boolean verticalResizeAllowed = true;
    
    private Shape horizontalResizeHandle;
    private Shape verticalResizeHandle;
    private Shape joinedResizeHandle;
    
    /**
     * Drives resizing by dragging the handle shapes from the last paint. While a drag runs, the
     * cursor is not updated.
     */
    private class MouseHandler extends MouseAdapter {
        
        /**
         * Captured at press time; the size is taken from the preferred size and the limits from
         * the minimum and maximum sizes.
         */
        private class ResizeDragState {
            Point start;
            boolean horizontal;
            boolean vertical;
            Dimension startSize;
            Dimension minimumSize;
            Dimension maximumSize;
        }
        
        private ResizeDragState resizeDragState;
        
        @Override
        public void mousePressed(MouseEvent e) {
            // Popup-trigger presses and releases are ignored, so a context menu neither starts nor
            // ends a drag.
            if (e.isPopupTrigger()) {
                return;
            }
            if (resizeDragState == null) {
                maybeStartDrag(e.getPoint());
            }
        }

        @Override
        public void mouseReleased(MouseEvent e) {
            if (e.isPopupTrigger()) {
                return;
            }
            // Any non-popup release ends the drag, then the cursor is set for the current point.
            resizeDragState = null;
            updateCursor(e.getPoint());
        }

        @Override
        public void mouseDragged(MouseEvent e) {
            if (resizeDragState != null) {
                continueDrag(e.getPoint());
            }
        }

        @Override
        public void mouseEntered(MouseEvent e) {
            if (resizeDragState == null) {
                updateCursor(e.getPoint());
            }
        }

        @Override
        public void mouseMoved(MouseEvent e) {
            if (resizeDragState == null) {
                updateCursor(e.getPoint());
            }
        }

        @Override
        public void mouseExited(MouseEvent e) {
            if (resizeDragState == null) {
                // Reset cursor
                component.setCursor(null);
            }
        }

        /**
         * Checks the edge handles first, then the joined corner. Each handle counts only if its
         * direction is allowed and it has been painted.
         */
        private void maybeStartDrag(Point point) {
            if (horizontalResizeAllowed &&
                    horizontalResizeHandle != null && 
                    horizontalResizeHandle.contains(point)) {
                resizeDragState = new ResizeDragState();
                resizeDragState.horizontal = true;
                resizeDragState.start = point;
            }
            if (resizeDragState == null &&
                    verticalResizeAllowed &&
                    verticalResizeHandle != null && 
                    verticalResizeHandle.contains(point)) {
                resizeDragState = new ResizeDragState();
                resizeDragState.vertical = true;
                resizeDragState.start = point;
            }
            if (resizeDragState == null &&
                    horizontalResizeAllowed &&
                    verticalResizeAllowed &&
                    joinedResizeHandle != null && 
                    joinedResizeHandle.contains(point)) {
                resizeDragState = new ResizeDragState();
                resizeDragState.horizontal = true;
                resizeDragState.vertical = true;
                resizeDragState.start = point;
            }
            // The limits are fixed for the whole drag, so later size changes do not affect the
            // running drag.
            if (resizeDragState != null) {
                // Remember initial size and allowed resize boundaries
                resizeDragState.startSize = component.getPreferredSize();
                resizeDragState.minimumSize = component.getMinimumSize();
                resizeDragState.maximumSize = component.getMaximumSize();
            }
        }
        
        /**
         * Size follows the total distance from the press point, not each step. Example: preferred
         * width 200, pressed at x 195, dragged to x 230, gives width 235 before clamping.
         */
        private void continueDrag(Point point) {
            int distanceX = point.x - resizeDragState.start.x;
            int distanceY = point.y - resizeDragState.start.y;
            
            // Calculate new size
            Dimension proposed =
                    new Dimension(resizeDragState.startSize.width +
                            (resizeDragState.horizontal ? distanceX : 0), 
                            resizeDragState.startSize.height +
                            (resizeDragState.vertical ? distanceY : 0));
            
            // Adjust to allowed resize range
            if (proposed.width < resizeDragState.minimumSize.width) {
                proposed.width = resizeDragState.minimumSize.width;
            }
            if (proposed.height < resizeDragState.minimumSize.height) {
                proposed.height = resizeDragState.minimumSize.height;
            }
            if (proposed.width > resizeDragState.maximumSize.width) {
                proposed.width = resizeDragState.maximumSize.width;
            }
            if (proposed.height > resizeDragState.maximumSize.height) {
                proposed.height = resizeDragState.maximumSize.height;
            }
            
            // Resizing works through the preferred size, so the parent layout must honour it.
            component.setPreferredSize(proposed);
            GuiUtils.revalidateAfterResize(component);
        }

        private void updateCursor(Point point) {
            if (horizontalResizeAllowed &&
                    horizontalResizeHandle != null && 
                    horizontalResizeHandle.contains(point)) {
                component.setCursor(Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR));
            } else if (verticalResizeAllowed &&
                    verticalResizeHandle != null && 
                    verticalResizeHandle.contains(point)) {
                component.setCursor(Cursor.getPredefinedCursor(Cursor.S_RESIZE_CURSOR));
            } else if (horizontalResizeAllowed &&
                    verticalResizeAllowed &&
                    joinedResizeHandle != null && 
                    joinedResizeHandle.contains(point)) {
                component.setCursor(Cursor.getPredefinedCursor(Cursor.SE_RESIZE_CURSOR));
            } else {
                // Reset cursor
                component.setCursor(null);
            }
        }
    }
    
    private final MouseHandler mouseHandler = new MouseHandler();
    
    private ResizeBorder(
            JComponent component,
            boolean horizontalResizeAllowed,
            boolean verticalResizeAllowed) {
        if (component == null) {
            throw new IllegalArgumentException("Null component");
        }
        this.component = component;
        this.horizontalResizeAllowed = horizontalResizeAllowed;
        this.verticalResizeAllowed = verticalResizeAllowed;
        visible = true;
    }

    /**
     * Despite its name this is a setter. Hiding clears the handle shapes so that no drag can start
     * on undrawn handles.
     */
    public void isVisible(boolean visible) {
        this.visible = visible;
        if (!visible) {
            horizontalResizeHandle = null;
            verticalResizeHandle = null;
            joinedResizeHandle = null;
        }
        component.revalidate();
        component.repaint();
    }
        
    /**
     * Creates a resize border and adds it to a component, replacing any
     * previous border.
     * 
     * <p>Automatically starts listening to mouse events on the component.</p>
     * 
     * <p>Defaults to permitting both horizontal and vertical resize.</p>

     * @param component the component to apply the resize border to, not null
     * @return the created resize border
     */
    public static ResizeBorder create(JComponent component) {
        // Replaces any existing border; see the overload to keep it.
        return create(component, false);
    }
    
    /**
     * Creates a resize border and adds it to a component.
     * 
     * <p>A border may be preserved and extended, in which case the
     * resize border is added via
     * {@link GuiUtils#appendBorderOutside(javax.swing.JComponent, javax.swing.border.Border)}.</p>
     * 
     * <p>Otherwise, any old border will be unconditionally cleared
     * and replaced.</p>
     * 
     * <p>Automatically starts listening to mouse events on the component.</p>
     * 
     * <p>Defaults to permitting both horizontal and vertical resize.</p>
     *
     * @param component the component to apply the resize border to
     * @param preserveAndExtendOldBorder true to keep the old border
     * @return the created resize border
     */
    public static ResizeBorder create(
            JComponent component, boolean preserveAndExtendOldBorder) {
        return create(component, preserveAndExtendOldBorder, true, true);
    }
    
    /**
     * Creates a resize border and adds it to a component.
     * 
     * <p>A border may be preserved and extended, in which case the
     * resize border is added via
     * {@link GuiUtils#appendBorderOutside(javax.swing.JComponent, javax.swing.border.Border)}.</p>
     * 
     * <p>Otherwise, any old border will be unconditionally cleared
     * and replaced.</p>
     * 
     * <p>Automatically starts listening to mouse events on the component.</p>
     * 
     * @param component the component to apply the resize border to
     * @param preserveAndExtendOldBorder true to keep the old border
     * @param horizontalResizeAllowed true if horizontal resize is allowed
     * @param verticalResizeAllowed true if vertical resize is allowed
     * @return the created resize border
     */
    public static ResizeBorder create(
            JComponent component,
            boolean preserveAndExtendOldBorder,
            boolean horizontalResizeAllowed,
            boolean verticalResizeAllowed) {
        ResizeBorder resizeBorder = new ResizeBorder(
                component, horizontalResizeAllowed, verticalResizeAllowed);
        if (preserveAndExtendOldBorder) {
            GuiUtils.appendBorderOutside(component, resizeBorder);
        } else {
            component.setBorder(resizeBorder);
        }
        // Both listeners are needed: presses and releases come from the mouse listener, drags and
        // moves from the motion listener.
        component.addMouseListener(resizeBorder.mouseHandler);
        component.addMouseMotionListener(resizeBorder.mouseHandler);
        return resizeBorder;
    }
    
    /**
     * Checks if horizontal resize is allowed.
     * 
     * <p>If horizontal resize is prohibited, any fetched insets from
     * {@link #getBorderInsets(java.awt.Component)} will not contain any
     * right insets and any horizontal resize handlers will not be drawn.</p>
     * 
     * @return true if horizontal resize is allowed, false otherwise
     */
    public boolean isHorizontalResizeAllowed() {
        return horizontalResizeAllowed;
    }
    
    /**
     * Allows or prohibits horizontal resize.
     * 
     * <p>If horizontal resize is prohibited, any fetched insets from
     * {@link #getBorderInsets(java.awt.Component)} will not contain any
     * right insets and any horizontal resize handlers will not be drawn.
     * However, it is still possible to resize horizontally by explicitly
     * changing the components preferred, maximum or minimium size by calls
     * to {@code setPreferredSize}, {@code setMaximumSize} and 
     * {@code setMinumumSize}.</p>
     * 
     * @param horizontalResizeAllowed true if horizontal resize is allowed,
     *      false otherwise
     */
    public void setHorizontalResizeAllowed(boolean horizontalResizeAllowed) {
        if (this.horizontalResizeAllowed != horizontalResizeAllowed) {
            this.horizontalResizeAllowed = horizontalResizeAllowed;
            component.revalidate();
            component.repaint();
        }
    }
    
    /**
     * Checks if vertical resize is allowed.
     * 
     * <p>If vertical resize is prohibited, any fetched insets from
     * {@link #getBorderInsets(java.awt.Component)} will not contain any
     * bottom insets and any vertical resize handlers will not be drawn.</p>
     * 
     * @return true if vertical resize is allowed, false otherwise
     */
    public boolean isVerticalResizeAllowed() {
        return verticalResizeAllowed;
    }
    
    /**
     * Allows or prohibits vertical resize.
     * 
     * <p>If vertical resize is prohibited, any fetched insets from
     * {@link #getBorderInsets(java.awt.Component)} will not contain any
     * bottom insets and any vertical resize handlers will not be drawn.
     * However, it is still possible to resize vertically by explicitly
     * changing the components preferred, maximum or minimium size by calls
     * to {@code setPreferredSize}, {@code setMaximumSize} and 
     * {@code setMinumumSize}.</p>
     * 
     * @param verticalResizeAllowed true if vertical resize is allowed,
     *      false otherwise
     */
    public void setVerticalResizeAllowed(boolean verticalResizeAllowed) {
        if (this.verticalResizeAllowed != verticalResizeAllowed) {
            this.verticalResizeAllowed = verticalResizeAllowed;
            component.revalidate();
            component.repaint();
        }
    }

    @Override
    public void paintBorder(
            Component c, Graphics g, int x, int y, int width, int height) {
        // The handle shapes belong to one component, so a shared instance is refused.
        if (c != component) {
            throw new IllegalArgumentException(
                    "Resize border cannot be shared");
        }
        
        if (!visible) {
            return;
        }
        
        // Calculate handle bounds
        int horizontalStart = Math.max(0, width - HANDLE_LENGTH);
        int verticalStart = Math.max(0, height - HANDLE_LENGTH);
        int horizontalEnd = Math.max(0, width - 1);
        int verticalEnd = Math.max(0, height - 1);
        // These spans are taken from the other axis: the height span comes from horizontal values
        // and the width span from vertical ones.
        int effectiveHeight = 1 + (horizontalEnd - horizontalStart);
        int effectiveWidth = 1 + (verticalEnd - verticalStart);

        Path2D resizeHandle;
        // The handle shapes are rebuilt on every paint in the border's coordinates. Before the
        // first paint they are null, and no drag can start.
        if (horizontalResizeAllowed && verticalResizeAllowed) {
            // Outline of resize handle, two lines along the corner
            resizeHandle = new Path2D.Double();
            resizeHandle.moveTo(horizontalEnd, verticalStart);
            resizeHandle.lineTo(horizontalEnd, verticalEnd);
            resizeHandle.lineTo(horizontalStart, verticalEnd);
            resizeHandle.moveTo(horizontalEnd - 1, verticalStart + 1);
            resizeHandle.lineTo(horizontalEnd - 1, verticalEnd - 1);
            resizeHandle.lineTo(horizontalStart + 1, verticalEnd - 1);
            
            // Drag zones
            int joinedWidth = Math.max(0, Math.min(JOINED_LENGTH, effectiveWidth));
            int joinedHeight = Math.max(0, Math.min(JOINED_LENGTH, effectiveHeight));
            int leftoverWidth = Math.max(0, effectiveWidth - JOINED_LENGTH);
            int leftoverHeight = Math.max(0, effectiveHeight - JOINED_LENGTH);
            // The edge zones are 2 pixels thick and leave out the last JOINED_LENGTH pixels at the
            // corner, which go to the joined handle.
            horizontalResizeHandle = new Rectangle(
                    x + width - 2, y + height - effectiveHeight, 2, leftoverHeight);
            verticalResizeHandle = new Rectangle(
                    x + width - effectiveWidth, y + height - 2, leftoverWidth, 2);
            // The corner zone resizing in both directions
            Rectangle joinedAreaVertical = new Rectangle(
                    x + width - 2, y + height - joinedHeight, 2, joinedHeight);
            Rectangle joinedAreaHorizontal = new Rectangle(
                    x + width - joinedWidth, y + height - 2, joinedWidth, 2);
            Area joinedArea = new Area(joinedAreaHorizontal);
            joinedArea.add(new Area(joinedAreaVertical));
            joinedResizeHandle = joinedArea;
        } else if (horizontalResizeAllowed) {
            resizeHandle = new Path2D.Double();
            resizeHandle.moveTo(horizontalEnd, verticalStart);
            resizeHandle.lineTo(horizontalEnd, verticalEnd);
            resizeHandle.moveTo(horizontalEnd - 1, verticalStart + 1);
            resizeHandle.lineTo(horizontalEnd - 1, verticalEnd);
            
            horizontalResizeHandle = new Rectangle(
                    x + width - 2, y + height - effectiveHeight, 2, effectiveHeight);
            verticalResizeHandle = null;
            joinedResizeHandle = null;
        } else if (verticalResizeAllowed) {
            resizeHandle = new Path2D.Double();
            resizeHandle.moveTo(horizontalStart, verticalEnd);
            resizeHandle.lineTo(horizontalEnd, verticalEnd);
            resizeHandle.moveTo(horizontalStart + 1, verticalEnd - 1);
            resizeHandle.lineTo(horizontalEnd, verticalEnd - 1);
            
            verticalResizeHandle = new Rectangle(
                    x + width - effectiveWidth, y + height - 2, effectiveWidth, 2);
            horizontalResizeHandle = null;
            joinedResizeHandle = null;
        } else {
            resizeHandle = null;
            horizontalResizeHandle = null;
            verticalResizeHandle = null;
            joinedResizeHandle = null;
        }
        
        if (resizeHandle != null) {
            Graphics2D g2 = (Graphics2D) g;
            g2.setColor(new Color(0x999999));
            g2.setStroke(new BasicStroke(1.0f));
            g2.draw(resizeHandle);
        }
    }

    @Override
    public Insets getBorderInsets(Component c) {
        if (c != component) {
            throw new IllegalArgumentException(
                    "Resize border cannot be shared");
        }
        // Reserves 4 pixels on the right and bottom only for directions that may be resized.
        return new Insets(0, 0,
                verticalResizeAllowed ? 4 : 0,
                horizontalResizeAllowed ? 4 : 0);
    }

    @Override
    public boolean isBorderOpaque() {
        return false;
    }
}
