package com.ixvitix.commander.core.component;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Rectangle;

import javax.swing.JPanel;
import javax.swing.Scrollable;

/**
 * Panel for a JScrollPane viewport whose tracking flags are fixed at construction and whose scroll
 * increments are plain settable values, not derived from content.
 */
public class ScrollablePanel extends JPanel implements Scrollable {
    private static final long serialVersionUID = 1L;
    
    private final boolean scrollableTracksViewportHeight;
    private final boolean scrollableTracksViewportWidth;
    /**
     * When null, the viewport size falls back to the panel's preferred size, so the viewport asks
     * to show all content.
     */
    private Dimension preferredScrollableViewportSize;
    /**
     * Both increments default to 0 until set; the viewport then scrolls by nothing per unit or
     * block step.
     */
    private int scrollableUnitIncrement;
    private int scrollableBlockIncrement;

    /**
     * Creates a <code>ScrollablePanel</code> that uses a 
     * <code>BorderLayout</code>.
     *
     * @param scrollableTracksViewportHeight  if <code>true</code> force the
     *        panel to track the height of the viewport.
     * @param scrollableTracksViewportWidth   if <code>true</code> force the
     *        panel to track the width of the viewport.
     */
    public ScrollablePanel(
            boolean scrollableTracksViewportHeight,
            boolean scrollableTracksViewportWidth) {
        // BorderLayout lets a single child fill the panel when it tracks the viewport width or
        // height.
        super(new BorderLayout());
        this.scrollableTracksViewportHeight = scrollableTracksViewportHeight;
        this.scrollableTracksViewportWidth = scrollableTracksViewportWidth;
    }

    /**
     * Returns the value from the current constructor call.
     *
     * @return scrollableTracksViewportWidth
     */
    @Override
    public boolean getScrollableTracksViewportWidth() {
        return scrollableTracksViewportWidth;
    }

    /**
     * Returns the value from the current constructor call.
     *
     * @return scrollableTracksViewportHeight
     */
    @Override
    public boolean getScrollableTracksViewportHeight() {
        return scrollableTracksViewportHeight;
    }

    /**
     * Returns the current <code>preferredScrollableViewportSize</code>.
     *
     * @return preferredScrollableViewportSize
     */
    @Override
    public Dimension getPreferredScrollableViewportSize() {
        // Setting null restores the fallback to getPreferredSize, which is computed fresh on each
        // call.
        return preferredScrollableViewportSize != null?
                preferredScrollableViewportSize : getPreferredSize();
    }

    /**
     * Sets the preferred Dimension of this <code>Scrollable</code> panel.
     * The <code>getPreferredScrollableViewportSize</code> method returns this
     * value rather than calling the JComponent <code>getPreferredSize</code>
     * method if this value is not <code>null</code>.
     *
     * @param preferredScrollableViewportSize the new preferredSize.
     * @see #getPreferredScrollableViewportSize
     */
    public void setPreferredScrollableViewportSize(
            Dimension preferredScrollableViewportSize) {
        this.preferredScrollableViewportSize = preferredScrollableViewportSize;
    }

    /**
     * Returns the current <code>scrollableUnitIncrement</code>.
     *
     * @param visibleRect the view area visible within the viewport.
     * @param orientation  specifies if the derivable should scroll
     *                     horizontally or vertically. LEFT and RIGHT
     *                     orientation scroll horizontally. UP and DOWN
     *                     orientation scroll vertically. Values less
     *                     than zero always indicate to scroll left or up.
     *                     Greater than zero indicates to scroll right or
     *                     down.
     * @param direction Less than zero indicates a scroll up or to the left,
     *        greater than zero for down or right.
     *
     * @return scrollableUnitIncrement
     */
    @Override
    public int getScrollableUnitIncrement(
            Rectangle visibleRect, int orientation, int direction) {
        // The same value is returned for every orientation, direction and visible area.
        return scrollableUnitIncrement;
    }

    /**
     * Sets this <code>Scrollable</code> panel's 
     * <code>scrollableUnitIncrement</code>.
     *
     * @param scrollableUnitIncrement the new scrollableUnitIncrement.
     * @see #getScrollableUnitIncrement
     */
    public void setScrollableUnitIncrement(
            int scrollableUnitIncrement) {
        this.scrollableUnitIncrement = scrollableUnitIncrement;
    }

    /**
     * Returns the value of <code>scrollableBlockIncrement</code>.
     *
     * @param visibleRect the view area visible within the viewport.
     * @param orientation  specifies if the derivable should scroll
     *                     horizontally or vertically. LEFT and RIGHT
     *                     orientation scroll horizontally. UP and DOWN
     *                     orientation scroll vertically. Values less
     *                     than zero always indicate to scroll left or up.
     *                     Greater than zero indicates to scroll right or
     *                     down.
     * @param direction Less than zero indicates a scroll up or to the left,
     *        greater than zero for down or right.
     *
     * @return scrollableBlockIncrement
     */
    @Override
    public int getScrollableBlockIncrement(
            Rectangle visibleRect, int orientation, int direction) {
        // Like the unit increment, this ignores the visible area, so a page step does not grow
        // with the viewport.
        return scrollableBlockIncrement;
    }

    /**
     * Sets the <code>scrollableBlockIncrement</code>.
     *
     * @param scrollableBlockIncrement the new scrollableBlockIncrement.
     * @see #getScrollableBlockIncrement
     */
    public void setScrollableBlockIncrement(
            int scrollableBlockIncrement) {
        this.scrollableBlockIncrement = scrollableBlockIncrement;
    }

}
