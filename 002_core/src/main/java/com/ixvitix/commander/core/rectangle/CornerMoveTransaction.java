package com.ixvitix.commander.core.rectangle;

/**
 * Interface to indicate a corner move transaction
 *
 */
public interface CornerMoveTransaction extends MoveTransaction {

  /**
   * @return The corner being moved
   */
  RectangleCorner getCorner();
}
