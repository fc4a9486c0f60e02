package com.ixvitix.commander.core.project;

/**
 * <p>
 * Interface to provide the following to {@link Project}:
 * </p>
 * <ul>
 * <li>Provision of counter projectAnnotation access to a {@link Project}</li>
 * </ul>
 *
 */
public interface ProjectAnnotations {

  /**
   * @param key The unique key for the projectAnnotation to retrieve
   * @return The appropriate {@link CounterProjectAnnotation}
   */
  CounterProjectAnnotation getCounterAnnotation(String key);

  /**
   * Reset the count of all counter annotations
   */
  void reset();

}
