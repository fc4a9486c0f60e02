/*
 * Computes the result of dragging a resize handle on a rectangle that may be rotated.
 * rectangleResized turns the anchor and current pointer positions into width and height changes,
 * and getNewXY turns those changes into the rectangle's new x,y for the two supported anchor
 * positions, centre (0.5, 0.5) and top-left (0, 0). For a rotated rectangle the pointer points are
 * first rotated into the rectangle's own axis-aligned frame, and getNewXY rotates the moved
 * position back. Both methods are static and keep no state; the initial shape is only read through
 * getters, and a new RotatedRectangleShape is built from the results.
 */
package com.ixvitix.commander.core.rectangle;

import com.ixvitix.api.geometry.RotatedRectangleShape;
import com.ixvitix.api.geometry.rectangle.RectangleInteractionType;
import com.ixvitix.api.geometry.rectangle.RectangleResizeResults;

import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RectangleUtilsNotApi {

    private final static Logger log = LoggerFactory.getLogger(RectangleUtilsNotApi.class);

    /**
     * Factor applied to pointer movement when slowDown is set: a 40-unit drag then changes the
     * size by 10.
     */
    public final static double RESIZE_SLOW_CHANGE_RATIO = 0.25;

    /**
     * @param initial Rectangle before any dragging
     * @param slowDown If true, width and height changes will be scaled with 
     * {@link #RESIZE_SLOW_CHANGE_RATIO}
     * @param aspectRatioLock If true, aspect ratio will be locked. Size changes
     * effect both width and height.
     */
    public static RectangleResizeResults rectangleResized(Point2D.Double dragAnchorRaw, Point2D.Double dragCurrentPositionRaw, RotatedRectangleShape initial, RectangleInteractionType type, boolean slowDown, boolean aspectRatioLock) {
        Point2D.Double dragAnchor;
        Point2D.Double dragCurrentPosition;
        // A non-zero angle rotates both pointer points by the rectangle's angle about its x,y, so
        // the differences below line up with the rectangle's own width and height axes.
        // Double.compare tells -0.0 apart from 0.0, so an angle of -0.0 also takes this path,
        // where the rotation has no effect.
        if (Double.compare(0, initial.getAngleDegrees()) != 0) {
            AffineTransform rotateInstance = AffineTransform.getRotateInstance(initial.getAngleRadians(), initial.getX(), initial.getY());
            dragAnchor = new Point2D.Double();
            dragCurrentPosition = new Point2D.Double();
            rotateInstance.transform(dragAnchorRaw, dragAnchor);
            rotateInstance.transform(dragCurrentPositionRaw, dragCurrentPosition);
        }
        else {
            // Without rotation the caller's points are used directly; they are only read, not
            // changed.
            dragAnchor = dragAnchorRaw;
            dragCurrentPosition = dragCurrentPositionRaw;
        }

        //Sign of shape change
        final double dirX = type.getDirX();
        // Each pointer difference below is multiplied by these, so the same drag can grow or
        // shrink the size depending on which handle is dragged.
        final double dirY = type.getDirY();

        //change scaling
        final double speedModifier = slowDown ? RESIZE_SLOW_CHANGE_RATIO : 1.0;

        //Mouse movement distances
        final double mX = dirX * (dragCurrentPosition.getX() - dragAnchor.getX());
        // Width-to-height ratio of the starting rectangle, used to tie height to width when the
        // aspect ratio is locked; the height is the divisor.
        final double ar = initial.getWidth() / initial.getHeight();
        final double mY;
        if (aspectRatioLock) {
            // Under the lock the vertical change comes from horizontal movement: with a 200x100
            // rectangle (ratio 2) and an mX of 40, mY is 20, and vertical pointer movement is
            // ignored here.
            mY = mX / ar;
        }
        else {
            mY = dirY * (dragCurrentPosition.getY() - dragAnchor.getY());
        }

        //Width, height changes
        double mouseXChange = mX * speedModifier;
        double mouseYChange = mY * speedModifier;
        // Vertical movement taken before the lock replaces it, kept for the north and south
        // handles, which under the lock are driven by vertical movement rather than by mX.
        double mouseYChangeUnlocked = dirY * (dragCurrentPosition.getY() - dragAnchor.getY()) * speedModifier;

        //External and local x,y relative center change will be different for rotated shapes
        //TODO: x,y relative center
        //Width, height, x, y changes
        double newWidth = initial.getWidth();
        double newHeight = initial.getHeight();
        // These start as the scaled movements and are overwritten per handle below; they are
        // returned and passed to getNewXY, so they must match the final size.
        double widthChange = mouseXChange;
        double heightChange = mouseYChange;

        switch (type) {
            case RESIZE_NORTH_EAST:
            case RESIZE_NORTH_WEST:
            case RESIZE_SOUTH_EAST:
            case RESIZE_SOUTH_WEST:
                // Corner handles apply both changes; with the lock and slowDown, the 200x100
                // example above gives changes of 10 and 5, so the result is 210x105 and the ratio
                // is kept.
                newWidth = initial.getWidth() + widthChange;
                newHeight = initial.getHeight() + heightChange;
                break;
            case RESIZE_EAST:
            case RESIZE_WEST:
                newWidth = initial.getWidth() + widthChange;
                // Side handles move one edge only; under the lock the height is scaled by the same
                // factor as the width and heightChange is recomputed from the result so getNewXY
                // sees it, otherwise the height stays and its change is zeroed even if the pointer
                // moved vertically.
                if (aspectRatioLock) {
                    newHeight = initial.getHeight() * (newWidth / initial.getWidth());
                    heightChange = newHeight - initial.getHeight();
                }
                else {
                    heightChange = 0;
                }
                break;
            case RESIZE_NORTH:
            case RESIZE_SOUTH:
                // North and south work like east and west with the axes swapped; under the lock
                // the unlocked vertical movement is used and the width is derived from the new
                // height.
                if (aspectRatioLock) {
                    heightChange = mouseYChangeUnlocked;
                }
                newHeight = initial.getHeight() + heightChange;
                if (aspectRatioLock) {
                    newWidth = initial.getWidth() * (newHeight / initial.getHeight());
                    widthChange = newWidth - initial.getWidth();
                }
                else {
                    widthChange = 0;
                }
                break;
            default:
                // Any interaction type other than the eight resize handles is rejected.
                throw new IllegalArgumentException("Unknown type " + type);

        }

        final RotatedRectangleShape shape;
        // The new position depends on the final width and height changes, so this runs after the
        // switch; the angle and anchor offsets are copied unchanged from the initial shape.
        Point2D.Double newXY = getNewXY(initial, type, widthChange, heightChange);
        shape = new RotatedRectangleShape(newXY.getX(), newXY.getY(), newWidth, newHeight,
                initial.getAngleDegrees(), initial.getAnchorOffsetX(), initial.getAnchorOffsetY());
        return new RectangleResizeResults(shape, widthChange, heightChange);
    }

    /**
     * TODO: Reorganize this total chaos
     */
    public static Point2D.Double getNewXY(RotatedRectangleShape initial, RectangleInteractionType type, double widthChange, double heightChange) {
        // Moves the rectangle's x,y by amounts derived from the width and height changes, with
        // separate rules for a centre anchor and a top-left anchor, each with an unrotated and a
        // rotated form; any other anchor offsets throw.
        final double dirX = type.getDirX();
        final double dirY = type.getDirY();
        final double newX;
        final double newY;

        //Center set
        if (Double.compare(new Double(0.5), initial.getAnchorOffsetX()) == 0
                && Double.compare(new Double(0.5), initial.getAnchorOffsetY()) == 0) {
            // Unrotated centre anchor: the centre moves by half of each change, signed by the
            // handle direction, since only one side moves; with a dirX of 1 and a widthChange of
            // 10 on an east handle, x grows by 5.
            if (Double.compare(0.0, initial.getAngleDegrees()) == 0) {
                switch (type) {
                    case RESIZE_NORTH_EAST:
                    case RESIZE_NORTH_WEST:
                    case RESIZE_SOUTH_EAST:
                    case RESIZE_SOUTH_WEST:
                        newX = initial.getX() + dirX * widthChange * 0.5;
                        newY = initial.getY() + dirY * heightChange * 0.5;
                        break;
                    case RESIZE_EAST:
                    case RESIZE_WEST:
                        newX = initial.getX() + dirX * widthChange * 0.5;
                        newY = initial.getY();
                        break;
                    case RESIZE_NORTH:
                    case RESIZE_SOUTH:
                        newX = initial.getX();
                        newY = initial.getY() + dirY * heightChange * 0.5;
                        break;
                    default:
                        throw new IllegalArgumentException("Unknown type " + type);

                }
            }
            else {
                // Rotated centre anchor: the half-change offset is built in the rectangle's own
                // frame, added to the old centre, and rotated by the negated angle about the old
                // centre, undoing the rotation applied to the pointer points in rectangleResized.
                AffineTransform at = AffineTransform.getRotateInstance(-initial.getAngleRadians(), initial.getX(), initial.getY());
                Point2D.Double p = new Point2D.Double();
                Point2D.Double r = new Point2D.Double();
                switch (type) {
                    case RESIZE_NORTH_EAST:
                    case RESIZE_NORTH_WEST:
                    case RESIZE_SOUTH_EAST:
                    case RESIZE_SOUTH_WEST:
                        p.setLocation(dirX * widthChange * 0.5, dirY * heightChange * 0.5);
                        break;
                    case RESIZE_EAST:
                    case RESIZE_WEST:
                        p.setLocation(dirX * widthChange * 0.5, 0);
                        break;
                    case RESIZE_NORTH:
                    case RESIZE_SOUTH:
                        p.setLocation(0, dirY * heightChange * 0.5);
                        break;
                    default:
                        throw new IllegalArgumentException("Unknown type " + type);
                }
                Point2D.Double ip = new Point2D.Double(initial.getX() + p.getX(), initial.getY() + p.getY());
                at.transform(ip, r);
                newX = r.getX();
                newY = r.getY();
            }
        }
        //Top left
        else if (Double.compare(0, initial.getAnchorOffsetX()) == 0
                && Double.compare(0, initial.getAnchorOffsetY()) == 0) {
            // Unrotated top-left anchor: west-side handles shift x by the full signed width change
            // and south-side handles shift y by the full signed height change; for the pure side
            // handles, the change on the other axis, non-zero only under the aspect lock, shifts
            // the position by minus half of it times the handle sign.
            if (Double.compare(0.0, initial.getAngleDegrees()) == 0) {
                switch (type) {
                    case RESIZE_NORTH_EAST:
                        newX = initial.getX();
                        newY = initial.getY();
                        break;
                    case RESIZE_NORTH_WEST:
                        newX = initial.getX() + dirX * widthChange;
                        newY = initial.getY();
                        break;
                    case RESIZE_SOUTH_EAST:
                        newX = initial.getX();
                        newY = initial.getY() + dirY * heightChange;
                        break;
                    case RESIZE_SOUTH_WEST:
                        newX = initial.getX() + dirX * widthChange;
                        newY = initial.getY() + dirY * heightChange;
                        break;
                    case RESIZE_EAST:
                        newX = initial.getX();
                        newY = initial.getY() + dirY * heightChange * -0.5;
                        break;
                    case RESIZE_WEST:
                        newX = initial.getX() + dirX * widthChange;
                        newY = initial.getY() + dirY * heightChange * -0.5;
                        break;
                    case RESIZE_NORTH:
                        newX = initial.getX() + dirX * widthChange * -0.5;
                        newY = initial.getY();
                        break;
                    case RESIZE_SOUTH:
                        newX = initial.getX() + dirX * widthChange * -0.5;
                        newY = initial.getY() + dirY * heightChange;
                        break;
                    default:
                        throw new IllegalArgumentException("Unknown type " + type);

                }
            }
            else {
                // Rotated top-left anchor: the same shifts are applied to the absolute x,y, and
                // the shifted point is rotated by the negated angle about the old x,y.
                AffineTransform at = AffineTransform.getRotateInstance(-initial.getAngleRadians(), initial.getX(), initial.getY());
                Point2D.Double p = new Point2D.Double();
                Point2D.Double r = new Point2D.Double();
                switch (type) {
                    case RESIZE_NORTH_EAST:
                        newX = initial.getX();
                        newY = initial.getY();
                        break;
                    case RESIZE_NORTH_WEST:
                        p.setLocation(initial.getX() + dirX * widthChange, initial.getY());
                        at.transform(p, r);
                        newX = r.getX();
                        newY = r.getY();
                        break;
                    case RESIZE_SOUTH_EAST:
                        p.setLocation(initial.getX(), initial.getY() + dirY * heightChange);
                        at.transform(p, r);
                        newX = r.getX();
                        newY = r.getY();
                        break;
                    case RESIZE_SOUTH_WEST:
                        p.setLocation(initial.getX() + dirX * widthChange, initial.getY() + dirY * heightChange);
                        at.transform(p, r);
                        newX = r.getX();
                        newY = r.getY();
                        break;
                    case RESIZE_EAST:
                        p.setLocation(initial.getX(), initial.getY() + dirY * heightChange * -0.5);
                        at.transform(p, r);
                        newX = r.getX();
                        newY = r.getY();
                        break;
                    case RESIZE_WEST:
                        p.setLocation(initial.getX() + dirX * widthChange, initial.getY() + dirY * heightChange * -0.5);
                        at.transform(p, r);
                        newX = r.getX();
                        newY = r.getY();
                        break;
                    case RESIZE_NORTH:
                        p.setLocation(initial.getX() + dirX * widthChange * -0.5, initial.getY());
                        at.transform(p, r);
                        newX = r.getX();
                        newY = r.getY();
                        break;
                    case RESIZE_SOUTH:
                        p.setLocation(initial.getX() + dirX * widthChange * -0.5, initial.getY() + dirY * heightChange);
                        at.transform(p, r);
                        newX = r.getX();
                        newY = r.getY();
                        break;
                    default:
                        throw new IllegalArgumentException("Unknown type " + type);
                }
            }
        }
        else {
            // Only the two anchor offset pairs above are handled; any other pair fails here rather
            // than returning an unchanged position.
            throw new IllegalStateException("Implementation error! Unknown rectangle, offsetX: "
                    + initial.getAnchorOffsetX() + " offsetY: " + initial.getAnchorOffsetY());
        }
        // A new point is returned; newX and newY are assigned on every path that does not throw.
        return new Point2D.Double(newX, newY);
    }

}
