package com.ixvitix.commander.core.layer.action;

import com.ixvitix.commander.common.action.ryo.AbstractSingleRyoAction;
import com.ixvitix.commander.common.utils.DialogType;
import com.ixvitix.commander.common.utils.DialogUtils;
import com.ixvitix.commander.core.connection.ConnectionManager;
import com.ixvitix.commander.core.connection.cookie.OpenProjectCookie;

import java.awt.event.ActionEvent;

import javax.swing.Action;

import org.openide.awt.ActionID;
import org.openide.awt.ActionRegistration;
import org.openide.util.ImageUtilities;
import org.openide.util.Lookup;

/**
 * Action with confirmation to reset all layers.
 * 
 */
@ActionID(category = "Server", id = "com.ixvitix.commander.core.ResetAllLayers")
@ActionRegistration(lazy = false, displayName = "Reset all")
public class ResetAllLayersAction extends AbstractSingleRyoAction<OpenProjectCookie> {
  private static final long serialVersionUID = 1L;

  /**
   * Create a new {@code ResetAllLayersAction} and bind it to the active connection.
   */
  public ResetAllLayersAction() {
    // Binds to whichever connection is active when the action is created, so the open project is
    // looked up in that connection's lookup.
    this(Lookup.getDefault().lookup(ConnectionManager.class).getActiveConnectionLookup());
  }

  /**
   * Create a new {@code ResetAllLayersAction} that will dynamically look up an {@code OpenProjectCookie}
   * in the context.
   * 
   * @param lookup
   *          the lookup to set
   */
  private ResetAllLayersAction(Lookup lookup) {
    super(OpenProjectCookie.class, lookup);
    putValue(Action.NAME, "Reset all");
    putValue(Action.SMALL_ICON,
        ImageUtilities.loadImageIcon("com/ixvitix/commander/core/icon/resetAll.png", false));
    putValue(Action.SHORT_DESCRIPTION, "Reset all layers to default settings");
  }

  /**
   * Runs only after the user confirms; a "No" or a closed dialog leaves every layer unchanged.
   */
  protected void doActionPerformed(ActionEvent e) {
    boolean yes = DialogUtils.confirmYesNo("Are you sure you want to reset all settings of all layers?",
        "Are you sure?", DialogType.QUESTION);
    if (yes) {
      // Assumes the base class supplies a non-null target cookie whenever the action is enabled.
      getTarget().getProject().getLayerControl().resetAll();
    }
  }
}
