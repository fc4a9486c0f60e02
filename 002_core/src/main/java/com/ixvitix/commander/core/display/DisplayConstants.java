/*
 * Width-to-height ratios of common display aspect formats, as double constants.
 */
package com.ixvitix.commander.core.display;

public interface DisplayConstants {

  public static final double WIDTH_TO_HEIGHT_RATIO_4_3 = 4.0 / 3;
  public static final double WIDTH_TO_HEIGHT_RATIO_16_9 = 16.0 / 9;
  public static final double WIDTH_TO_HEIGHT_RATIO_16_10 = 1.6;

}
