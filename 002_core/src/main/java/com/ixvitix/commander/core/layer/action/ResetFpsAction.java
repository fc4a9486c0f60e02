package com.ixvitix.commander.core.layer.action;

import com.ixvitix.api.model.control.path.ControlPath;
import com.ixvitix.api.paths.LayerPathBuilder;
import com.ixvitix.api.server.synchronize.SimpleChangeExclusion;
import com.ixvitix.commander.core.control.CollectionControl;
import com.ixvitix.commander.core.valueview.controller.ControllerBinder;
import com.ixvitix.commander.core.valueview.controller.action.CollectionControlResetAction;

import java.util.Arrays;
import java.util.List;

import javax.swing.Action;

/**
 * Action that resets the FPS related controls (time and frame blending) of the layer source.
 * 
 */
public class ResetFpsAction extends CollectionControlResetAction {
  private static final long serialVersionUID = 1L;

  /**
   * Static because the built paths hold no per-action state.
   */
  private static final LayerPathBuilder layerPathBuilder = new LayerPathBuilder();
  private static final ControlPath timeRelativePath = layerPathBuilder.getSource().getTime().build();
  private static final ControlPath frameBlendingRelativePath = layerPathBuilder.getSource()
      .getFrameBlending().build();
  /**
   * Both paths are relative to each layer, so one shared immutable list serves every instance; the
   * base class resolves them against the collection's layers.
   */
  private static final List<ControlPath> fpsControlRelativePaths = Arrays.asList(
      timeRelativePath, frameBlendingRelativePath);

  private ResetFpsAction(final CollectionControl control, final SimpleChangeExclusion resetExclusion,
      final ControllerBinder binder) {
    super(control, fpsControlRelativePaths, resetExclusion, binder);
    putValue(Action.NAME, "Reset FPS");
    putValue(SHORT_DESCRIPTION, "Reset FPS");

  }

  /**
   * Create and initialize a new action for resetting the FPS controls.
   * 
   * @param control
   *          the collection control whose controls are reset
   * @param resetExclusion
   *          the change exclusion used while resetting
   * @param binder
   *          the controller binder to use
   * 
   * @return a new instance of {@link ResetFpsAction}
   */
  public static ResetFpsAction create(CollectionControl control, SimpleChangeExclusion resetExclusion,
      ControllerBinder binder) {
    // The constructor only stores state, and initialize() must run after construction, so callers
    // should use this factory instead of the constructor.
    ResetFpsAction action = new ResetFpsAction(control, resetExclusion, binder);
    action.initialize();
    return action;
  }

}
