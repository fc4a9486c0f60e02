/*
 * Carries a display group index in a node's lookup, and can only be created through its static
 * factory. Two cookies are equal only when they hold the same index and are of exactly the same
 * class.
 */
package com.ixvitix.commander.core.display;

import org.openide.nodes.Node;

/**
 * 
 * Cookie to retrieve the display group index (among other things)
 */
public class DisplayGroupCookie implements Node.Cookie, DisplayGroupIndexCookie {

  private final int displayGroupIndex;

  private DisplayGroupCookie(int displayGroupIndex) {
    this.displayGroupIndex = displayGroupIndex;
  }

  public static DisplayGroupCookie createCookieForDisplayGroupIndex(int displayGroupIndex) {
    return new DisplayGroupCookie(displayGroupIndex);
  }

  @Override
  public int getDisplayGroupIndex() {
    return displayGroupIndex;
  }

  @Override
  public int hashCode() {
    int hash = 3;
    // For index 2 the hash is 71*3+2 = 215.
    hash = 71 * hash + this.displayGroupIndex;
    return hash;
  }

  @Override
  public boolean equals(Object obj) {
    if (obj == null) {
      return false;
    }
    if (getClass() != obj.getClass()) {
      return false;
    }
    final DisplayGroupCookie other = (DisplayGroupCookie) obj;
    if (this.displayGroupIndex != other.displayGroupIndex) {
      return false;
    }
    return true;
  }

}
