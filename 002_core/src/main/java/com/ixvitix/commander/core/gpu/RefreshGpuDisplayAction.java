/*
 * Context-menu action on GPU list items that asks for confirmation and then tells the server to
 * refresh the displays of each selected GPU. Its lookup defaults to the global action context,
 * from which it takes the connection project and the GPU cookies it works on.
 */
package com.ixvitix.commander.core.gpu;

import com.ixvitix.api.server.connection.ServerConnection;
import com.ixvitix.commander.common.action.ryo.AbstractSetRyoAction;
import com.ixvitix.commander.common.utils.DialogType;
import com.ixvitix.commander.common.utils.DialogUtils;
import com.ixvitix.commander.core.connection.ConnectionProject;

import java.awt.event.ActionEvent;

import javax.swing.Action;

import org.openide.awt.ActionID;
import org.openide.awt.ActionReference;
import org.openide.awt.ActionRegistration;
import org.openide.util.ImageUtilities;
import org.openide.util.Lookup;
import org.openide.util.NbBundle;
import org.openide.util.Utilities;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@ActionID(category = "Gpu", id = "com.ixvitix.commander.core.RefreshGpuDisplay")
@ActionRegistration(lazy = false, displayName = "#RefreshDisplayAction.name")
@ActionReference(path = "Context/GpuListItemNode", position = 100)
public class RefreshGpuDisplayAction extends AbstractSetRyoAction<GpuCookie> {

   /*
    * Members
    */

   private static final long serialVersionUID = 1L;

   private static final Logger log = LoggerFactory.getLogger(RefreshGpuDisplayAction.class);

   /*
    * Constructors
    */

   public RefreshGpuDisplayAction() {
      this(Utilities.actionsGlobalContext());
   }

   private RefreshGpuDisplayAction(Lookup lookup) {
      // Limits the action to GpuCookie targets in the given lookup; its display strings come from
      // the bundle in this package, looked up through GpuSettingsPanel.
      super(GpuCookie.class, lookup);

      putValue(Action.NAME, NbBundle.getMessage(GpuSettingsPanel.class, "RefreshDisplayAction.name"));
      putValue(Action.SMALL_ICON, ImageUtilities.loadImageIcon("com/ixvitix/commander/core/icon/refreshNow.png", false));
      putValue(Action.SHORT_DESCRIPTION, NbBundle.getMessage(GpuSettingsPanel.class, "RefreshDisplayAction.description"));
   }

   @Override
   protected void doActionPerformed(ActionEvent e) {
      ConnectionProject project = getLookup().lookup(ConnectionProject.class);
      // Without a project there is no connection to send commands on, so the action stops before
      // asking the user.
      if (project == null) {
         log.error("Implementation error! Project is null. Unable to proceed!");
         return;
      }
      boolean yes = DialogUtils.confirmYesNo(NbBundle.getMessage(GpuSettingsPanel.class, "RefreshDisplayAction.confirmation"), "Are you sure?", DialogType.QUESTION);
      if (!yes) return;

      ServerConnection connection = project.getConnection();
      for (GpuCookie cookie : getTargets()) {
         // Cookie indexes count from zero while the command names GPUs from one: index 0 sends
         // "parse gpu1 refresh_displays". One command is sent per selected GPU.
         int gpuNumber = cookie.getGpuIndex() + 1;
         connection.sendCommand("parse gpu" + gpuNumber + " refresh_displays");
      }
   }
}
