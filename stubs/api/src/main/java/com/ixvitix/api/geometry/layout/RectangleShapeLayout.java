// Replacement of the maker's com.ixvitix.api class, written from the Commander's calls.
package com.ixvitix.api.geometry.layout;

import com.ixvitix.api.geometry.RectangleShape;

import java.util.ArrayList;

/**
 * A layout that places rectangles in the unit square.
 */
public interface RectangleShapeLayout {

    ArrayList<RectangleShape> createRectangeShapeList();
}
