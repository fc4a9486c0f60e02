package com.ixvitix.commander.core.sync;

import com.ixvitix.api.timecode.Timecode;

/**
 * Interface for UI node to detect that it is possible to set offset in either
 * source or target media.
 */
public interface OffsetCookie {

  /**
   * Callers check the supports flag before using the matching getter or setter.
   */
  boolean supportsInOffset();

  Timecode getInOffset();

  void setInOffset(Timecode inOffset);

  boolean supportsOutOffset();

  Timecode getOutOffset();

  void setOutOffset(Timecode outOffset);

}
