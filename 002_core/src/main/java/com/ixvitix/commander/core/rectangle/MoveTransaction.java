package com.ixvitix.commander.core.rectangle;

import java.awt.geom.Point2D;

/**
 * <p>
 * Interface to provide the following to callers:
 * </p>
 * <ul>
 * <li>Definition of a transaction to move a rectangle</li>
 * </ul>
 *
 */
public interface MoveTransaction extends Transaction {

  /**
   * @return The vector displacement for this transaction relative to the origin (dX, dY) as two signed
   *         components
   */
  Point2D.Double getDisplacement();

  /**
   * <p>
   * Offer a vector that may change the displacement for this transaction.
   * </p>
   *
   * @param vector The real signed vector to offer for this transaction
   * @return true if the offer was accepted
   */
  boolean offerDisplacement(Point2D.Double vector);
}
