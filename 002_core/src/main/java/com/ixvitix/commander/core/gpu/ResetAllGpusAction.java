/*
 * Action that, after a yes or no confirmation, resets all settings of every GPU in the targeted
 * open project by calling resetAll on that project's GpuControl. Answering no leaves everything
 * unchanged.
 */
package com.ixvitix.commander.core.gpu;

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

@ActionID(category = "Server", id = "com.ixvitix.commander.core.ResetAllGpus")
@ActionRegistration(lazy = false, displayName = "Reset all")
public class ResetAllGpusAction extends AbstractSingleRyoAction<OpenProjectCookie> {

   /*
    * Members
    */

   private static final long serialVersionUID = 1L;

   /*
    * Constructors
    */

   public ResetAllGpusAction() {
      // Takes its lookup from the ConnectionManager found in the global lookup, using the lookup
      // it reports for the active connection.
      this(Lookup.getDefault().lookup(ConnectionManager.class).getActiveConnectionLookup());
   }

   private ResetAllGpusAction(Lookup lookup) {
      super(OpenProjectCookie.class, lookup);

      putValue(Action.NAME, "Reset all");
      putValue(Action.SMALL_ICON, ImageUtilities.loadImageIcon("com/ixvitix/commander/core/icon/resetAll.png", false));
      putValue(Action.SHORT_DESCRIPTION, "Reset all GPUs to default settings");
   }

   @Override
   protected void doActionPerformed(ActionEvent e) {
      boolean yes = DialogUtils.confirmYesNo("Are you sure you want to reset all settings of all GPUs?", "Are you sure?", DialogType.QUESTION);
      if (!yes) return;

      // Works on the single OpenProjectCookie target and hands the whole reset to the project's
      // GpuControl.
      getTarget().getProject().getGpuControl().resetAll();
   }
}
