package com.ixvitix.commander.core.layer.action;

import com.ixvitix.api.model.control.Control;
import com.ixvitix.api.model.control.path.ControlPath;
import com.ixvitix.api.paths.LayerPathBuilder;
import com.ixvitix.api.server.synchronize.SimpleChangeExclusion;
import com.ixvitix.commander.core.control.CollectionControl;
import com.ixvitix.commander.core.valueview.controller.ControllerBinder;
import com.ixvitix.commander.core.valueview.controller.action.CollectionControlResetAction;

import java.awt.event.ActionEvent;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import javax.swing.Action;
import javax.swing.JLabel;

import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;

/**
 * Action that resets the layer synchronization on the selected or on all layers of the
 * {@link CollectionControl}.
 * 
 */
public class ResetSyncAction extends CollectionControlResetAction {
  private static final long serialVersionUID = 1L;

  private static final LayerPathBuilder layerPathBuilder = new LayerPathBuilder();
  private static final ControlPath syncPath = layerPathBuilder.getSource().getSync().build();
  /**
   * A single path, still wrapped in a list because the base class resets a list of relative paths.
   */
  private static final List<ControlPath> relativePaths = Arrays.asList(syncPath);

  private ResetSyncAction(CollectionControl control, SimpleChangeExclusion resetExclusion,
      ControllerBinder binder) {
    super(control, relativePaths, resetExclusion, binder);
    putValue(Action.NAME, "Reset sync");
    putValue(Action.SHORT_DESCRIPTION, "Reset layer synchronization");
  }

  /**
   * Create and initialize a new action for resetting the layer synchronization.
   * 
   * @param control
   *          the collection control whose controls are reset
   * @param resetExclusion
   *          the change exclusion used while resetting
   * @param binder
   *          the controller binder to use
   * 
   * @return a new instance of {@link ResetSyncAction}
   */
  public static ResetSyncAction create(CollectionControl control, SimpleChangeExclusion resetExclusion,
      ControllerBinder binder) {
    ResetSyncAction action = new ResetSyncAction(control, resetExclusion, binder);
    action.initialize();
    return action;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    // Three-way result: null means the dialog was cancelled or closed, and nothing is reset.
    Boolean resetAll = pickResetOption();
    if (resetAll == null) {
      return;
    }
    if (resetAll) {
      doResetAll();
    } else {
      doReset();
    }
  }

  private void doResetAll() {
    // The binder joins the leader before the roots are reset, so the reset covers all layers
    // rather than only the current selection.
    doJoinLeaderOnBinder();
    CollectionControl collectionControl = getCollectionControl();
    // With no collection control, the leader join still happens but no controls are reset.
    if (collectionControl != null) {
      Set<Control> rootControls = collectionControl.getControlSet();
      doResetRoots(rootControls);
    }
  }

  /**
   * Asks the user whether the selected layers or all layers should be reset.
   * 
   * @return true for reset all, false for reset selected, null for cancel
   */
  private Boolean pickResetOption() {
    String resetAll = "Reset all";
    String resetSelected = "Reset selected";

    NotifyDescriptor descriptor = generateDescriptor(resetSelected, resetAll);

    Object result = DialogDisplayer.getDefault().notify(descriptor);
    // The dialog returns the chosen option object itself, so it is matched by equals against the
    // same strings that were passed in.
    if (resetAll.equals(result)) {
      return true;
    }
    if (resetSelected.equals(result)) {
      return false;
    }
    // Covers the cancel option and a dialog closed without choosing; both return null.
    return null;
  }

  /**
   * The first argument is listed first and preselected as the default, so "Reset selected" is the
   * safer default choice.
   */
  private NotifyDescriptor generateDescriptor(String defaultChoice, String optionalChoice) {
    NotifyDescriptor descriptor = new NotifyDescriptor(new JLabel(
        "<html>Do you wish to reset synchronization<br> on currently <u>selected</u> "
            + "or <u>all</u> layers?</html>"),
        "Choose reset target",
        NotifyDescriptor.YES_NO_OPTION,
        NotifyDescriptor.QUESTION_MESSAGE,
        new Object[] { defaultChoice, optionalChoice, NotifyDescriptor.CANCEL_OPTION },
        defaultChoice);
    return descriptor;
  }

}
