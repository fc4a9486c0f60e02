/*
 * Lets the user type a pixel space width and height in a modal dialog and applies them to every
 * GPU control held by an ActionController. The dialog is prefilled from the first control. Its OK
 * listener checks the entries against each control's width and height constraints and keeps the
 * dialog open on any error. Only after the dialog closes with valid values are they written to all
 * controls. Values pass from the listener to the code after the dialog through small arrays.
 */
package com.ixvitix.commander.core.gpu;

import com.ixvitix.api.model.control.Control;
import com.ixvitix.api.model.control.ControlAttribute;
import com.ixvitix.api.model.control.ControlAttributeErrors;
import com.ixvitix.api.model.control.impl.DefaultControlAttributeErrors;
import com.ixvitix.api.paths.GpuPathBuilder;
import com.ixvitix.api.paths.GpuPixelSpacePathBuilder;
import com.ixvitix.commander.common.utils.DialogType;
import com.ixvitix.commander.common.utils.DialogUtils;
import com.ixvitix.commander.core.valueview.controller.ActionController;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Set;

import javax.swing.AbstractAction;

import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.util.ImageUtilities;

public class SetPixelSpaceSizeAction extends AbstractAction {

   /*
    * Other members
    */

   private static final long serialVersionUID = 1L;

   private static final GpuPathBuilder gpuPathBuilder = new GpuPathBuilder();
   private static final GpuPixelSpacePathBuilder gpuPixelSpacePathBuilder = new GpuPixelSpacePathBuilder();

   private final ActionController controller;

   /*
    * Constructors
    */

   public SetPixelSpaceSizeAction(ActionController controller) {
      super("Edit", ImageUtilities.loadImageIcon("com/ixvitix/commander/core/icon/setPixelSpaceSize.png", false));
      putValue(SHORT_DESCRIPTION, "Set pixel space size manually");
      this.controller = controller;
   }

   @Override
   public void actionPerformed(ActionEvent e) {
      // A null controller makes the action do nothing.
      if (controller != null) {
         Set<Control> rootControls = controller.getControls();

         if (rootControls.isEmpty()) return;

         // Create dialog for editing
         Control leaderControl = rootControls.iterator().next();
         // The first control in the set's iteration order supplies the values shown in the dialog;
         // other controls may hold different sizes.
         Control leaderPixelSpaceControl = leaderControl.resolveControl(gpuPathBuilder.getPixelSpace().build());
         ControlAttribute<Long> leaderWidthAttribute = leaderPixelSpaceControl.resolveAttribute(gpuPixelSpacePathBuilder.getWidth(), Long.class);
         ControlAttribute<Long> leaderHeightAttribute = leaderPixelSpaceControl.resolveAttribute(gpuPixelSpacePathBuilder.getHeight(), Long.class);

         long width = leaderWidthAttribute.getValue();
         long height = leaderHeightAttribute.getValue();

         EditPixelSpaceSizePanel panel = new EditPixelSpaceSizePanel();
         // Fixed preferred size, and the dialog is made non-resizable below.
         panel.setPreferredSize(new Dimension(250, 50));
         panel.setPixelSpaceWidthString(Long.toString(width));
         panel.setPixelSpaceHeightString(Long.toString(height));

         DialogDescriptor descriptor = new DialogDescriptor(panel, "Set pixel space size", true, DialogDescriptor.OK_CANCEL_OPTION,
                                                            DialogDescriptor.OK_OPTION, null);
         // An empty closing-options array stops any button from closing the dialog by itself; only
         // the button listener hides it, which is how an invalid OK keeps it open.
         descriptor.setClosingOptions(new Object[0]);
         Dialog dialog = DialogDisplayer.getDefault().createDialog(descriptor);
         dialog.setResizable(false);

         // Needed final variables
         final boolean[] cancelHolder = new boolean[]{true};
         // The lambda can capture only effectively final locals, so the result and cancel flag are
         // passed through arrays; the flag starts true, so leaving by Cancel or any other way
         // applies nothing.
         final long[] sizeHolder = new long[2];

         // On OK, validate the entered size and keep the dialog open if it is invalid
         ActionListener listener = listenerEvent -> {
            if (DialogDescriptor.OK_OPTION.equals(listenerEvent.getSource())) {
               String widthString = panel.getPixelSpaceWidthString();
               ControlAttributeErrors widthErrors = new DefaultControlAttributeErrors();
               long widthValue = 0;
               try {
                  // Long.parseLong rejects empty text, spaces and separators such as "1,920",
                  // which reach the catch below and get a generic width error.
                  widthValue = Long.parseLong(widthString);
                  // Validate for all rootControls
                  for(Control rootControl: rootControls) {
                     Control pixelSpaceControl = rootControl.resolveControl(gpuPathBuilder.getPixelSpace().build());
                     ControlAttribute<Long> widthAttribute = pixelSpaceControl.resolveAttribute(gpuPixelSpacePathBuilder.getWidth(), Long.class);
                     // Checks the value against each control's own constraint and stops at the
                     // first control that rejects it, adding a generic message after the
                     // constraint's own errors.
                     widthAttribute.getConstraint().validate(widthValue, widthErrors);
                     if (widthErrors.hasErrors()) {
                        widthErrors.addError("Invalid pixel space width");
                        break;
                     }
                  }
               } catch (NumberFormatException ex) {
                  widthErrors.addError("Invalid pixel space width");
               }
               // Validate height
               String heightString = panel.getPixelSpaceHeightString();
               ControlAttributeErrors heightErrors = new DefaultControlAttributeErrors();
               long heightValue = 0;
               try {
                  heightValue = Long.parseLong(heightString);
                  // Validate for all rootControls
                  for(Control rootControl: rootControls) {
                     Control pixelSpaceControl = rootControl.resolveControl(gpuPathBuilder.getPixelSpace().build());
                     ControlAttribute<Long> heightAttribute = pixelSpaceControl.resolveAttribute(gpuPixelSpacePathBuilder.getHeight(), Long.class);
                     heightAttribute.getConstraint().validate(heightValue, heightErrors);
                     if (heightErrors.hasErrors()) {
                        heightErrors.addError("Invalid pixel space height");
                        break;
                     }
                  }
               } catch (NumberFormatException ex) {
                  heightErrors.addError("Invalid pixel space height");
               }
               // Width errors come first, so with both fields invalid only the width error is
               // shown. With width "1920" and height "abc", the width passes, parsing the height
               // fails and the top height error is shown. Returning without hiding leaves the
               // modal dialog open for correction.
               if (widthErrors.hasErrors() || heightErrors.hasErrors()) {
                  String errorMessage = widthErrors.hasErrors() ? widthErrors.getTopError() : heightErrors.getTopError();
                  DialogUtils.notifyLater(errorMessage, DialogType.ERROR);
                  return;
               }

               sizeHolder[0] = widthValue;
               sizeHolder[1] = heightValue;
               cancelHolder[0] = false;
            }
            // Reached for OK with valid values and for any other button, which leaves cancelHolder
            // true.
            dialog.setVisible(false);
         };
         descriptor.setButtonListener(listener);
         // Blocks here until the listener hides the modal dialog; only then is the dialog disposed
         // and the result read.
         dialog.setVisible(true);
         dialog.dispose();
         if (cancelHolder[0]) return;

         for (Control rootControl: rootControls) {
            Control pixelSpaceControl = rootControl.resolveControl(gpuPathBuilder.getPixelSpace().build());
            ControlAttribute<Long> widthAttribute = pixelSpaceControl.resolveAttribute(gpuPixelSpacePathBuilder.getWidth(), Long.class);
            ControlAttribute<Long> heightAttribute = pixelSpaceControl.resolveAttribute(gpuPixelSpacePathBuilder.getHeight(), Long.class);

            // Each control's width and height are set inside one bulk change, finished only by the
            // call that opened it and in finally, so a failure still closes it.
            boolean ownBulk = pixelSpaceControl.getEventBroker().startBulkChange();
            try {
               widthAttribute.setValue(sizeHolder[0], false, true);
               heightAttribute.setValue(sizeHolder[1], false, true);
            } finally {
               if (ownBulk) pixelSpaceControl.getEventBroker().finishBulkChange(true);
            }
         }
      }
   }
}
