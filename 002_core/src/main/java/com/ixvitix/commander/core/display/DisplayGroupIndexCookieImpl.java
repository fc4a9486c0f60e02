/*
 * Carries a display group index in a node's lookup, like DisplayGroupCookie, with the same
 * construction, hashing and equality rules.
 */
package com.ixvitix.commander.core.display;

import org.openide.nodes.Node;

/**
 * 
 * Cookie to retrieve the display group index (among other things)
 */
public class DisplayGroupIndexCookieImpl implements Node.Cookie, DisplayGroupIndexCookie {

  private final int displayGroupIndex;

  private DisplayGroupIndexCookieImpl(int displayGroupIndex) {
    this.displayGroupIndex = displayGroupIndex;
  }

  @Override
  public int getDisplayGroupIndex() {
    return displayGroupIndex;
  }

  public static DisplayGroupIndexCookieImpl createCookieForDisplayGroupIndex(int displayGroupIndex) {
    return new DisplayGroupIndexCookieImpl(displayGroupIndex);
  }

  @Override
  public int hashCode() {
    int hash = 3;
    hash = 71 * hash + this.displayGroupIndex;
    return hash;
  }

  @Override
  public boolean equals(Object obj) {
    if (obj == null) {
      return false;
    }
    if (getClass() != obj.getClass()) {
      // The exact class check means this cookie never equals a DisplayGroupCookie, even for the
      // same index.
      return false;
    }
    final DisplayGroupIndexCookieImpl other = (DisplayGroupIndexCookieImpl) obj;
    if (this.displayGroupIndex != other.displayGroupIndex) {
      return false;
    }
    return true;
  }
}
