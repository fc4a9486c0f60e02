// Replacement of the maker's com.ixvitix.api class, written from the Commander's calls.
package com.ixvitix.api.geometry.rectangle;

/**
 * What a mouse drag on a rectangle does. For resizes, getDirX/getDirY give the sign by which a
 * pointer movement along the rectangle's own axes (east +x, north +y, y up) grows it. An edge handle
 * gives +1 on the other axis: a size change that a locked aspect ratio forces there is spread evenly
 * to both sides (the resize code moves the anchor back by half of it).
 */
public enum RectangleInteractionType {
    NONE(0, 0),
    DRAG(0, 0),
    ROTATE(0, 0),
    RESIZE_NORTH(1, 1),
    RESIZE_NORTH_EAST(1, 1),
    RESIZE_EAST(1, 1),
    RESIZE_SOUTH_EAST(1, -1),
    RESIZE_SOUTH(1, -1),
    RESIZE_SOUTH_WEST(-1, -1),
    RESIZE_WEST(-1, 1),
    RESIZE_NORTH_WEST(-1, 1);

    private final int dirX;
    private final int dirY;

    RectangleInteractionType(int dirX, int dirY) {
        this.dirX = dirX;
        this.dirY = dirY;
    }

    public int getDirX() {
        return dirX;
    }

    public int getDirY() {
        return dirY;
    }
}
