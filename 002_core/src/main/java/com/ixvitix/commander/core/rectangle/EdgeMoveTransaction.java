package com.ixvitix.commander.core.rectangle;

/**
 * <p>
 * Interface to provide the following to callers:
 * </p>
 * <ul>
 * <li>Definition of a transaction to move an edge</li>
 * </ul>
 *
 */
public interface EdgeMoveTransaction extends Transaction {

  /**
   * @return The edge being moved
   */
  RectangleEdge getEdge();

  /**
   *
   * @return The real signed displacement for this transaction
   */
  double getDisplacement();

  /**
   * <p>
   * Offer a displacement that may change the displacement for this transaction.
   * </p>
   *
   * @param vector The real signed displacement to offer for this transaction
   * @return true if the offer was accepted
   */
  boolean offerDisplacement(double vector);
}
