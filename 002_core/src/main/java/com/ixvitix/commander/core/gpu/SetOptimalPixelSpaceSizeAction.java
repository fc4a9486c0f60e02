/*
 * Copies each GPU's reported optimal pixel space width and height into its current width and
 * height. It works on a set of root controls, given directly or taken from an ActionController.
 * PixelSpaceAutoOptimizer in this package builds it with a set of controls and calls
 * actionPerformed directly.
 */
package com.ixvitix.commander.core.gpu;

import com.ixvitix.api.model.control.Control;
import com.ixvitix.api.model.control.ControlAttribute;
import com.ixvitix.api.paths.GpuPathBuilder;
import com.ixvitix.api.paths.GpuPixelSpacePathBuilder;
import com.ixvitix.commander.core.valueview.controller.ActionController;

import java.awt.event.ActionEvent;
import java.util.Collections;
import java.util.Set;

import javax.swing.AbstractAction;

import org.openide.util.ImageUtilities;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SetOptimalPixelSpaceSizeAction extends AbstractAction {

   /*
    * Other members
    */

   private static final Logger log = LoggerFactory.getLogger(SetOptimalPixelSpaceSizeAction.class);

   private static final long serialVersionUID = 1L;

   /**
    * Shared by all instances and used only to build the paths to the pixel space control and its
    * attributes.
    */
   private static final GpuPathBuilder gpuPathBuilder = new GpuPathBuilder();
   private static final GpuPixelSpacePathBuilder gpuPixelSpacePathBuilder = new GpuPixelSpacePathBuilder();

   /**
    * Stored as given rather than copied, so changes made to the set before the action runs are
    * seen; an empty set makes actionPerformed do nothing.
    */
   private final Set<Control> rootControls;

   /*
    * Constructors
    */

   /**
    * A null controller, as from a panel built without a binder, gives an action with no controls.
    */
   public SetOptimalPixelSpaceSizeAction(ActionController controller) {
      this(controller != null ? controller.getControls() : Collections.<Control>emptySet());
   }

   public SetOptimalPixelSpaceSizeAction(Set<Control> rootControls) {
      super("Optimize", ImageUtilities.loadImageIcon("com/ixvitix/commander/core/icon/setOptimalPixelSpaceSize.png", false));
      putValue(SHORT_DESCRIPTION, "Set pixel space size to optimal size indicated above");
      this.rootControls = rootControls;

   }

   @Override
   public void actionPerformed(ActionEvent e) {
      for (Control rootControl : rootControls) {
         Control pixelSpaceControl = rootControl.resolveControl(gpuPathBuilder.getPixelSpace().build());
         // Groups the width and height changes into one bulk change; only the call that started it
         // finishes it, so a bulk change already opened elsewhere is left open.
         boolean ownBulk = pixelSpaceControl.getEventBroker().startBulkChange();
         try {
            ControlAttribute<Long> optimalWidth = pixelSpaceControl.resolveAttribute(gpuPixelSpacePathBuilder.getOptimalWidth(), Long.class);
            ControlAttribute<Long> width = pixelSpaceControl.resolveAttribute(gpuPixelSpacePathBuilder.getWidth(), Long.class);
            width.setValue(optimalWidth.getValue(), false, true);
            ControlAttribute<Long> optimalHeigth = pixelSpaceControl.resolveAttribute(gpuPixelSpacePathBuilder.getOptimalHeight(), Long.class);
            ControlAttribute<Long> height = pixelSpaceControl.resolveAttribute(gpuPixelSpacePathBuilder.getHeight(), Long.class);
            height.setValue(optimalHeigth.getValue(), false, true);
         } finally {
            // Kept in finally so the bulk change is closed even when resolving or setting an
            // attribute throws.
            if (ownBulk) pixelSpaceControl.getEventBroker().finishBulkChange(true);
         }
      }
   }
}
