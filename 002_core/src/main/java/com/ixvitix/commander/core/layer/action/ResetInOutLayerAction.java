package com.ixvitix.commander.core.layer.action;

import com.ixvitix.commander.core.layer.LayerPlayback;

import javax.swing.Action;

import org.openide.awt.ActionID;
import org.openide.awt.ActionRegistration;
import org.openide.util.Lookup;
import org.openide.util.Utilities;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Action that resets the layers inpoint/outpoint to their default values.
 * 
 */
@ActionID(category = "Layer", id = "com.ixvitix.commander.ResetInOut")
@ActionRegistration(lazy = false, displayName = ResetInOutLayerAction.ACTION_NAME)
public class ResetInOutLayerAction extends LayerPlaybackControlAction {
  private static final Logger log = LoggerFactory.getLogger(ResetInOutLayerAction.class);
  private static final long serialVersionUID = 1L;

  public static final String ACTION_NAME = "Reset in and out";

  /**
   * Create a {@code ResetInOutLayerAction} bound to the global action context.
   */
  public ResetInOutLayerAction() {
    // The global context follows the current selection, so the action works on whichever layers
    // are selected.
    this(Utilities.actionsGlobalContext());
  }

  /**
   * Create a {@code ResetInOutLayerAction} that works on the looked up layers.
   * 
   * @param context
   *          the context
   */
  private ResetInOutLayerAction(final Lookup context) {
    super(context);
    putValue(Action.NAME, ACTION_NAME);
    putValue(Action.SHORT_DESCRIPTION, "Reset inpoint and outpoint");
  }

 

  /**
   * Resets the media inpoint and outpoint to the full range.
   */
  @Override
  protected void sendRequest(final LayerPlayback playback) {
    // Inpoint 0.0 and outpoint 1.0 are normalized positions covering the whole media, from start
    // to end.
    playback.setMediaInOut(0.0, 1.0);
  }

  /**
   * <strong>For infrastructure use only.</strong>
   * 
   * <p>
   * Create a new {@code ResetInOutLayerAction} dependent on the given {@code Lookup}.
   * </p>
   */
  @Override
  public Action createContextAwareInstance(final Lookup context) {
    // Each context gets its own instance, so the layers it acts on follow that lookup rather than
    // the global selection.
    return new ResetInOutLayerAction(context);
  }

  
}
