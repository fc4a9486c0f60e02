/*
 * Looks up localized messages by key from the package's NbBundle resources, with one accessor for
 * each key used by the actions here.
 */
package com.ixvitix.commander.core.action;

import org.openide.util.NbBundle;

/**
 * Utility class for action bundle properties
 */
class Bundle
{

  static String NoSpxController()
  {
    return NbBundle.getMessage(Bundle.class, "NoSpxController");
  }

  static String OpenSpxController()
  {
    return NbBundle.getMessage(Bundle.class, "OpenSpxController");
  }

  static String OpenSpxControllerTooltip()
  {
    return NbBundle.getMessage(Bundle.class, "OpenSpxControllerTooltip");
  }
  
  /**
   * Private constructor, since the accessors are static.
   */
  private Bundle()
  {
    
  }
}
