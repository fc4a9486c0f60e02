package com.ixvitix.commander.core.rectangle;

/**
 * <p>
 * Enum to provide the following to {@link AbstractRectangularArea}:
 * </p>
 * <ul>
 * <li>Definition of a polygon corner</li>
 * </ul>
 *
 */
public enum RectangleCorner {

  /**
   * Declaration order sets the ordinal and the iteration order of enum maps keyed by this type.
   */
  TOP_LEFT,
  TOP_RIGHT,
  BOTTOM_RIGHT,
  BOTTOM_LEFT;
}
