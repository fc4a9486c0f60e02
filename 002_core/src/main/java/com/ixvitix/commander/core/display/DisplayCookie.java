/*
 * Node cookie carrying the index of one display. It is created only through the static factory,
 * and the index is fixed at construction and returned unchanged by getDisplayIndex.
 */
package com.ixvitix.commander.core.display;

import org.openide.nodes.Node;

public class DisplayCookie implements Node.Cookie, DisplayIndexCookie {

  private final int displayIndex;

  private DisplayCookie(int displayIndex) {
    this.displayIndex = displayIndex;
  }

  public static DisplayCookie createCookieForDisplayIndex(int displayIndex) {
    return new DisplayCookie(displayIndex);
  }

  @Override
  public int getDisplayIndex() {
    return displayIndex;
  }

}
