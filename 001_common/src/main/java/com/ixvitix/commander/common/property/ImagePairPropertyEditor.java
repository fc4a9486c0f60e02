/*
 * Shows an ImagePair in a NetBeans property sheet. The cell paints the thumbnail from the pair's
 * first image, and the custom editor shows the second image in an ImagePanel. The text form is
 * always empty and text input is ignored, so only the painted image and the custom editor carry
 * the value.
 */
package com.ixvitix.commander.common.property;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.beans.PropertyEditorSupport;

import org.openide.explorer.propertysheet.ExPropertyEditor;
import org.openide.explorer.propertysheet.PropertyEnv;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ImagePairPropertyEditor extends PropertyEditorSupport implements ExPropertyEditor
{
    private static final Logger log = LoggerFactory.getLogger(ImagePairPropertyEditor.class);

    private PropertyEnv env;
    private Component editor;

    @Override
    public void attachEnv(PropertyEnv pe)
    {
        this.env = pe;
    }

    @Override
    public boolean isPaintable()
    {
        return true;
    }

    @Override
    public void paintValue(Graphics g, Rectangle r)
    {
        int y, x;
        if(getValue() == null)
        {
            return;
        }
        Image image = ((ImagePair) getValue()).first;
        if(image == null)
        {
            return;
        }
        // The thumbnail sits 2 pixels from the left edge of the cell.
        x = 2;
        int imageHeight = image.getHeight(null);
        // Center the thumbnail vertically when it is smaller than the cell
        if(imageHeight < r.height)
        {
            // For a 20-pixel cell and a 12-pixel image, y = (20 - 12) / 2 = 4.
            y = (r.height - imageHeight) / 2;
        }
        else
        {
            y = 0;
        }
        // The graphics copy is translated to the cell origin, so x and y are relative to the cell.
        Graphics g2 = g.create(r.x, r.y, r.width, r.height);
        g2.drawImage(image, x, y, null);
    }

    @Override
    public String getAsText()
    {
        // An empty string leaves the painted thumbnail as the only visible content of the cell.
        return "";
    }

    @Override
    public void setAsText(String text) throws IllegalArgumentException
    {
    }

    @Override
    public Component getCustomEditor()
    {
        // One ImagePanel is created lazily and reused on each call.
        if(editor == null)
        {
            editor = new ImagePanel();
        }
        if(getValue() != null)
        {
            // The static type is Image, so the Image overload runs, and a null second image clears
            // the panel to its fallback text.
            Image image = ((ImagePair) getValue()).second;
            ((ImagePanel) editor).setImage(image);
        }
        return editor;
    }

    @Override
    public boolean supportsCustomEditor()
    {
        return true;
    }
}
