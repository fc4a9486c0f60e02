package com.ixvitix.commander.core.rectangle;

/**
 * <p>
 * Enum to provide the following to {@link AbstractRectangularArea}:
 * </p>
 * <ul>
 * <li>Definition of a polygon edge</li>
 * </ul>
 *
 */
public enum RectangleEdge {
  /**
   * Declaration order sets the ordinal and the iteration order of the edge cache.
   */
  LEFT,
  TOP,
  RIGHT,
  BOTTOM;
}
