package com.ixvitix.commander.core.display;

/**
 * Shared by both group-index cookie classes, so a lookup for this interface finds either of them.
 */
public interface DisplayGroupIndexCookie {

  /**
   * @return The display group index
   */
  int getDisplayGroupIndex();
}
