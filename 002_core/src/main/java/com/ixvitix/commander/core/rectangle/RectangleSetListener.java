package com.ixvitix.commander.core.rectangle;

import java.util.EventListener;

/**
 * <p>
 * Interface to provide the following to {@link RectangleSetModel}:
 * </p>
 * <ul>
 * <li>Notification of listening components during a change event</li>
 * </ul>
 *
 */
public interface RectangleSetListener extends EventListener {

  /**
   * @param rectangleSetEvent The {@link RectangleSetEvent}
   */
  void rectangleChanged(RectangleSetEvent rectangleSetEvent);

}
