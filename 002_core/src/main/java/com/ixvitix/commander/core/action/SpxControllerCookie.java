/*
 * Reports whether an SPX controller exists and gives its URL string, both read by
 * OpenSpxControllerAction.
 */
package com.ixvitix.commander.core.action;

public interface SpxControllerCookie
{
  boolean hasSpxController();
  
  String getSpxControllerUrl();
}
