/*
 * Shared constants: a computation precision value, string names for the layout modes including
 * three sliding sides, a suffix symbol and the application name.
 */
package com.ixvitix.commander.core;

public interface CommanderConstants
{

  public static final int GLOBAL_COMPUTATION_PRECISION = 12; 
  
  /**
   * Interface fields are implicitly public, static and final, so these are as visible as the one
   * declared public above.
   */
  static final String MODE_LEFT_TOP = "leftTop";
  static final String MODE_LEFT_BOTTOM = "leftBottom";
  static final String MODE_EDITOR = "editor";
  static final String MODE_BOTTOM = "bottom";
  static final String MODE_RIGHT = "right";

  static final String MODE_LEFT_SLIDING_SIDE = "leftSlidingSide";
  static final String MODE_RIGHT_SLIDING_SIDE = "rightSlidingSide";
  static final String MODE_BOTTOM_SLIDING_SIDE = "bottomSlidingSide";

  static final String LEADER_CONTROL_SYMBOLIC_SUFFIX = "⇐";

  static final String COMMANDER_APPLICATION_NAME = "Commander";
}
