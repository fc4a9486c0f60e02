package com.ixvitix.commander.core.rectangle;

import com.ixvitix.commander.core.plane.PlaneModel;

import java.util.List;
import java.util.Map;

/**
 * <p>
 * Interface to provide the following to user interfaces:
 * </p>
 * <ul>
 * <li>Provider of abstract collection of {@link AbstractRectangularArea} subclasses</li>
 * <li>Provider of interrogation of collection contents</li>
 * <li>Provider of basic registration of listener for change events</li>
 * </ul>
 * <p>
 * This model has no means of <em>setting</em>; that is left to the implementations.
 * </p>
 *
 */
public interface RectangleSetModel extends PlaneModel {

  /**
   * @return The number of rectangles in the set
   */
  public int getRectangleCount();

  /**
   * @param index The 0-based index
   * @return The rectangle at the index
   */
  public RectangularArea getRectangle(int index);

  /**
   * @param index The 0-based index
   * @return The name of the rectangle
   */
  public String getRectangleName(int index);

  
  /**
   * @param index The 0-based index
   * @return true if the rectangle is visible for rendering
   */
  public boolean isRectangleVisible(int index);

  /**
   * @param index The 0-based index
   * @return The map of meta-data flags for a rectangle
   */
  public Map<String, Boolean> getRectangleFlags(int index);

  /**
   * Add a listener to the list of change listeners
   * 
   * @param listener The {@link RectangleSetListener} listener
   */
  public void addRectangleSetListener(RectangleSetListener listener);

  /**
   * Removes a listener from the list of change listeners
   * 
   * @param listener The {@link RectangleSetListener} listener
   */
  public void removeRectangleSetListener(RectangleSetListener listener);

  /**
   * @return The list of selected areas
   */
  List<? extends AbstractRectangularArea> getSelectedAreas();
}
