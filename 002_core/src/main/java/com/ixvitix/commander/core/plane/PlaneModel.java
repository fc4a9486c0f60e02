/*
 * Supplies two double-precision rectangles, one for the primary plane and one for the plane
 * bounds.
 */
package com.ixvitix.commander.core.plane;

import java.awt.geom.Rectangle2D;

public interface PlaneModel {

    public Rectangle2D.Double getPrimaryPlane();
    public Rectangle2D.Double getPlaneBounds();

}
