package com.ixvitix.commander.core.layer.action;

import com.ixvitix.commander.core.valueview.special.EffectViewController;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import org.openide.util.ImageUtilities;

/**
 * Action that restores the effect parameter defaults.
 * 
 */
public class ResetEffectParametersAction extends AbstractAction {
  private static final long serialVersionUID = 1L;

  private final EffectViewController effectViewController;

  /**
   * Action that resets the parameters of the specified <tt>EffectViewController</tt>.
   * 
   * @param effectViewController
   *          the controller whose parameters are reset, may be null
   */
  public ResetEffectParametersAction(final EffectViewController effectViewController) {
    // The short label keeps toolbar text compact; the full meaning is in the tooltip.
    super("R. params", ImageUtilities.loadImageIcon(
        "com/ixvitix/commander/core/icon/resetEffectParameters.png", false));
    this.effectViewController = effectViewController;
    putValue(SHORT_DESCRIPTION, "Resetting effect parameters");
  }

  /**
   * Resets the effect parameters of the controller, if any.
   */
  @Override
  public void actionPerformed(final ActionEvent evt) {
    // The controller may be null, in which case the action is a no-op rather than failing.
    if (effectViewController != null) {
      effectViewController.resetParameters();
    }
  }

}
