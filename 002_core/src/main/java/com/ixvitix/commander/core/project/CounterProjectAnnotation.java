package com.ixvitix.commander.core.project;

/**
 * <p>
 * Interface to provide the following to {@link ProjectAnnotations}:
 * </p>
 * <ul>
 * <li>Provision of single counter projectAnnotation access to a {@link Project}</li>
 * </ul>
 *
 */
public interface CounterProjectAnnotation {

  /**
   * @return The key for this projectAnnotation
   */
  String getKey();

  /**
   * @return The count for this projectAnnotation
   */
  long getCount();

  /**
   * @return The current count after increment
   */
  long incrementAndGetCount();

  /**
   * Reset the count to zero
   */
  void reset();

}
