// Replacement of the maker's com.ixvitix.api class, written from the Commander's calls.
package com.ixvitix.api.geometry;

import java.awt.geom.AffineTransform;
import java.awt.geom.Path2D;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;

public final class GeometryUtils {

    private GeometryUtils() {
    }

    /**
     * The point rounded to whole units (pixels on screen).
     */
    public static Point2D.Double round(Point2D.Double p) {
        return new Point2D.Double(Math.round(p.x), Math.round(p.y));
    }

    /**
     * A copy of the path with every point, control points included, rounded to whole units.
     */
    public static Path2D.Double round(Path2D.Double path) {
        Path2D.Double result = new Path2D.Double(path.getWindingRule());
        double[] c = new double[6];
        for (PathIterator it = path.getPathIterator(null); !it.isDone(); it.next()) {
            int type = it.currentSegment(c);
            for (int i = 0; i < c.length; i++) {
                c[i] = Math.round(c[i]);
            }
            switch (type) {
                case PathIterator.SEG_MOVETO:
                    result.moveTo(c[0], c[1]);
                    break;
                case PathIterator.SEG_LINETO:
                    result.lineTo(c[0], c[1]);
                    break;
                case PathIterator.SEG_QUADTO:
                    result.quadTo(c[0], c[1], c[2], c[3]);
                    break;
                case PathIterator.SEG_CUBICTO:
                    result.curveTo(c[0], c[1], c[2], c[3], c[4], c[5]);
                    break;
                default:
                    result.closePath();
            }
        }
        return result;
    }

    /**
     * (originX + lx, originY + ly) turned about the origin by angleDegrees, clockwise in a y-up
     * space (the convention of {@link RotatedRectangleShape}).
     */
    public static Point2D.Double rotate(double originX, double originY, double lx, double ly, double angleDegrees) {
        Point2D.Double p = new Point2D.Double(lx, ly);
        AffineTransform.getRotateInstance(-Math.toRadians(angleDegrees)).transform(p, p);
        p.x += originX;
        p.y += originY;
        return p;
    }
}
