/*
 * Draws one image at its natural size. With no image it draws a centered fallback message in a
 * panel of a fixed size. The image is only stored by setImage; painting and preferred size read it
 * later.
 */
package com.ixvitix.commander.common.property;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.geom.Rectangle2D;

import javax.swing.JPanel;

public class ImagePanel extends JPanel
{
    private static final int FALLBACK_HEIGHT = 92;
    private static final int FALLBACK_WIDTH = 192;
    private static final String FALLBACK_TEXT = "No image available";
    private Image image;

    public void setImage(Object object)
    {
        // Anything that is not an Image, null included, is ignored and the current image stays.
        if(object != null && object instanceof Image)
        {
            setImage((Image) object);
        }
    }

    protected String getFallbackText()
    {
        return FALLBACK_TEXT;
    }

    public void setImage(Image image)
    {
        this.image = image;
    }

    @Override
    public Dimension getPreferredSize()
    {
        if(image != null)
        {
            return new Dimension(image.getWidth(this), image.getHeight(this));
        }
        else
        {
            // Without an image the panel asks for 192 by 92 pixels, enough room for the fallback
            // text.
            return new Dimension(FALLBACK_WIDTH, FALLBACK_HEIGHT);
        }
    }

    @Override
    public String getToolTipText()
    {
        return "";
    }

    @Override
    public boolean isOptimizedDrawingEnabled()
    {
        return true;
    }

    @Override
    protected void paintComponent(Graphics graphics)
    {
        super.paintComponent(graphics);
        Graphics2D g = (Graphics2D) graphics;
        if(image == null)
        {
            String text = getFallbackText();
            Rectangle2D stringBounds = g.getFontMetrics().getStringBounds(text, g);
            // For example, in a 192 by 92 panel with text bounds of 110 by 15, x = round(41.0) =
            // 41 and y = round(38.5) = 39.
            int x = (int) Math.round(((double) getWidth() - stringBounds.getWidth()) / 2D);
            int y = (int) Math.round(((double) getHeight() - stringBounds.getHeight()) / 2D);
            g.drawString(text, x, y);
        }
        else
        {
            // The image is drawn at its natural size from the top-left corner, with no scaling.
            g.drawImage(image, 0, 0, this);
        }
    }
}
