package com.ixvitix.commander.core.rectangle;

import com.ixvitix.api.util.MathUtils;
import com.ixvitix.commander.core.plane.view.PlaneView;

import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.AbstractAction;

/**
 * Action to move selected areas by the provided delta
 * 
 */
public class AbstractRectangularAreaMoveAction extends AbstractAction {

  private static final long serialVersionUID = 1L;
  
  private final double dx;
  private final double dy;
  private final PlaneView view;

  /**
   * @param dx The x delta
   * @param dy The y delta
   * @param view The view providing the {@link RectangleSetModel}
   */
  public AbstractRectangularAreaMoveAction(double dx, double dy, PlaneView view) {
    super();
    this.dx = dx;
    this.dy = dy;
    this.view = view;
  }

  /*
   * (non-Javadoc)
   * 
   * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
   */
  @Override
  public void actionPerformed(ActionEvent e) {

    RectangleSetModel rectangleSetModel = (RectangleSetModel) view.getModel();
    if (rectangleSetModel == null) {
      return;
    }

    List<? extends AbstractRectangularArea> areas = rectangleSetModel.getSelectedAreas();
    if (areas.isEmpty()) {
      return;
    }

    // Round the new position to 12 decimal places

    for (AbstractRectangularArea area : areas) {
      // The delta is applied to each selected area's own position, so relative placement within
      // the selection is preserved.
      double x = area.getX();
      double y = area.getY();

      // Rounding to 12 decimal places limits drift from repeated floating-point additions; for
      // example, 0.1 + 0.2 is stored as 0.3.
      double nx = MathUtils.round(dx + x, 12);
      double ny = MathUtils.round(dy + y, 12);

      // The area's subclass may refuse or alter the offered position.
      area.offerXY(nx, ny);
    }

  }

}
