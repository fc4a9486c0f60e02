/*
 * Wraps a single Control from the API model, holding it in a final field and returning it
 * unchanged.
 */
package com.ixvitix.commander.core.display;

import com.ixvitix.api.model.control.Control;

public class DisplayControlWrapper {

  private final Control control;

  public DisplayControlWrapper(Control control) {
    this.control = control;
  }

  public Control getControl() {
    return control;
  }

}
