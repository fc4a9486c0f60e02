package com.ixvitix.commander.common.property;

import java.awt.Image;

/**
 * Class containing a pair of images, usually a thumbnail representation in the first version of the image
 * and the real image in the second version, usually a lower resolution, high quality but resized version of the original image.
 */
public class ImagePair
{
    /**
     * Either image may be null; the editor paints first in the cell and shows second when opened.
     */
    public final Image first, second;

    public ImagePair(Image first, Image second)
    {
        this.first = first;
        this.second = second;
    }
}
