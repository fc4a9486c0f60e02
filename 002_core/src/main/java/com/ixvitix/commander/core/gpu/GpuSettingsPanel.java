/*
 * Groups the GPU settings into two sub-panels, pixel space and display, inside a binder-based
 * multiple settings panel. Each sub-panel comes from a provider object that supplies its title,
 * its toggle button and its component. createProviders hands both providers to the base class in a
 * fixed order. The providers are inner classes, so they read the project and binder from this
 * panel only when they build their components. The create factory builds the panel and then calls
 * initialize, and the two getters let callers reach each provider directly.
 */
package com.ixvitix.commander.core.gpu;

import com.ixvitix.commander.core.component.AbstractSingleSettingPanelProvider;
import com.ixvitix.commander.core.component.BinderMultipleSettingsPanel;
import com.ixvitix.commander.core.component.SingleSettingPanelProvider;
import com.ixvitix.commander.core.project.Project;
import com.ixvitix.commander.core.valueview.controller.ControllerBinder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JToggleButton;

import org.openide.util.ImageUtilities;
import org.openide.util.NbBundle;

public class GpuSettingsPanel extends BinderMultipleSettingsPanel {


   /*
    * Members
    */

   private static final long serialVersionUID = 1L;

   /**
    * Identifier keys passed to the providers' base constructors to tell the pixel space and
    * display sub-panels apart.
    */
   public static final String PIXEL_SPACE_PANEL = "pixelSpace";
   public static final String DISPLAY_PANEL = "display";

   /**
    * Supplies the pixel space sub-panel; its title, button text and tooltip come from the bundle
    * in this package, looked up through this outer class.
    */
   private class PixelSpacePanelProvider extends AbstractSingleSettingPanelProvider<GpuPixelSpacePanel> {

      private PixelSpacePanelProvider() {
         super(PIXEL_SPACE_PANEL, NbBundle.getMessage(GpuSettingsPanel.class, "GpuPixelSpacePanel.title"));
      }

      @Override
      protected GpuPixelSpacePanel createComponent() {
         // Reads the project and binder at the moment the component is built, so the new sub-panel
         // shares this outer panel's project and binder.
         return new GpuPixelSpacePanel(GpuSettingsPanel.this.getProject(), GpuSettingsPanel.this.getBinder());
      }

      @Override
      protected JToggleButton createToggleButton() {
         // Starts from the base button and then replaces its text, tooltip and icon, so any other
         // setup the base applies is kept.
         JToggleButton button = super.createToggleButton();
         button.setText(NbBundle.getMessage(GpuSettingsPanel.class, "PixelSpaceToggleButton.text"));
         button.setToolTipText(NbBundle.getMessage(GpuSettingsPanel.class, "PixelSpaceToggleButton.toolTip"));
         button.setIcon(new ImageIcon(ImageUtilities.loadImage("com/ixvitix/commander/core/icon/gpuPixelSpace.png", false)));
         return button;
      }
   }

   private class DisplayPanelProvider extends AbstractSingleSettingPanelProvider<GpuDisplayPanel> {
      private DisplayPanelProvider() {
         super(DISPLAY_PANEL, NbBundle.getMessage(GpuSettingsPanel.class, "GpuDisplayPanel.title"));
      }

      @Override
      protected GpuDisplayPanel createComponent() {
         return new GpuDisplayPanel(GpuSettingsPanel.this.getProject(), GpuSettingsPanel.this.getBinder());
      }

      @Override
      protected JToggleButton createToggleButton() {
         JToggleButton button = super.createToggleButton();
         button.setText((NbBundle.getMessage(GpuSettingsPanel.class, "DisplayToggleButton.text")));
         button.setToolTipText(NbBundle.getMessage(GpuSettingsPanel.class, "DisplayToggleButton.toolTip"));
         button.setIcon(new ImageIcon(ImageUtilities.loadImage("com/ixvitix/commander/core/icon/displays.png", false)));
         return button;
      }
   }

   /**
    * Created with the panel and held for its whole life, so createProviders and both getters hand
    * out the same two provider objects.
    */
   private final PixelSpacePanelProvider canvasPanelProvider = new PixelSpacePanelProvider();
   private final DisplayPanelProvider displayPanelProvider = new DisplayPanelProvider();

   /*
    * Constructors
    */

   public GpuSettingsPanel() {
      // Builds a panel with no project or binder and does not call initialize.
      this(null, null);
   }

   /**
    * The provider fields are assigned only after super returns, so nothing that needs
    * createProviders may run before construction ends; create calls initialize on the finished
    * object.
    */
   private GpuSettingsPanel(Project project, ControllerBinder binder) {
      super(project, binder);
   }

   public static GpuSettingsPanel create(Project project, ControllerBinder binder) {
      GpuSettingsPanel panel = new GpuSettingsPanel(project, binder);
      panel.initialize();
      return panel;
   }


   /*
    * Implementation of BinderMultipleSettingsPanel
    */

   @Override
   protected Collection<? extends SingleSettingPanelProvider<?>> createProviders() {
      // Returns a fresh list on each call, with the pixel space provider first and the display
      // provider second.
      List<SingleSettingPanelProvider<?>> panelProviderList = new ArrayList<>();
      panelProviderList.add(canvasPanelProvider);
      panelProviderList.add(displayPanelProvider);
      return panelProviderList;
   }


   /*
    * Public methods
    */

   public SingleSettingPanelProvider<GpuPixelSpacePanel> getGpuCanvasProvider() {
      return canvasPanelProvider;
   }

   public SingleSettingPanelProvider<GpuDisplayPanel> getGpuDisplayProvider() {
      return displayPanelProvider;
   }
}
