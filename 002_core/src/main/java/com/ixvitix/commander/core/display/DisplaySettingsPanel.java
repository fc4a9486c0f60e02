/*
 * Gathers a display's setting panels into one multi-setting panel: position, projection, edge
 * blending, angle, keystone, warp, color correction and cropping. Each setting has an inner
 * provider class that builds its panel in createComponent and its toggle button with bundle text
 * and an icon. The providers read the outer panel's project and binder, and two of them also read
 * the extra position binder or lookup fields. Instances must come from create(), which runs
 * initialize only after the constructor has finished. createProviders then picks the real cropping
 * provider or a placeholder, depending on whether the control model contains a cropping path.
 */
package com.ixvitix.commander.core.display;

import com.ixvitix.api.model.control.ControlUtils;
import com.ixvitix.api.paths.shared.SharedControlModelPathBuilder;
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
import org.openide.util.Lookup;
import org.openide.util.NbBundle;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DisplaySettingsPanel extends BinderMultipleSettingsPanel {

    private static final long serialVersionUID = 1L;

    private static final Logger log = LoggerFactory.getLogger(DisplaySettingsPanel.class);

    /**
     * These identifiers go to the provider constructors. CROPPING_PANEL is shared by the real and
     * the placeholder cropping providers, and createProviders adds only one of them.
     */
    public static final String POSITION_PANEL              = "position";
    public static final String PROJECTION_PANEL            = "projection";
    public static final String BLENDING_PANEL              = "blending";
    public static final String ANGLE_PANEL                 = "angle";
    public static final String KEYSTONE_PANEL              = "keystone";
    public static final String WARP_PANEL                  = "warp";
    public static final String COLOR_CORRECTION_PANEL      = "color";
    public static final String CROPPING_PANEL              = "cropping";

    /**
     * The only provider that passes the separate position binder to its panel, in addition to the
     * outer project and binder.
     */
    private class PositionPanelProvider extends AbstractSingleSettingPanelProvider<DisplayPositionPanel> {

        private PositionPanelProvider() {
            super(POSITION_PANEL, "Position");
        }

        @Override
        protected DisplayPositionPanel createComponent() {
            // Reads the outer panel's fields when it is called, so the project, binder and
            // position binder must already be set; create() guarantees this by initializing only
            // after construction.
            return new DisplayPositionPanel(
                DisplaySettingsPanel.this.getProject(),
                DisplaySettingsPanel.this.getBinder(),
                positionBinder
            );
        }

        @Override
        protected JToggleButton createToggleButton() {
            // Every provider follows this pattern: it keeps the base class's toggle button and
            // replaces its text and tooltip with bundle messages. The icon is loaded from a
            // classpath resource, and the false argument asks ImageUtilities for the non-localized
            // image.
            JToggleButton button = super.createToggleButton();
            button.setText(NbBundle.getMessage(DisplaySettingsPanel.class,"PositioningToggleButton.text"));
            button.setToolTipText(NbBundle.getMessage(DisplaySettingsPanel.class,"PositioningToggleButton.toolTip"));
            button.setIcon(new ImageIcon(ImageUtilities.loadImage("com/ixvitix/commander/core/icon/displayPosition.png",false)));
            return button;
        }

    }

    /**
     * Each provider is an inner-class instance, so it holds a reference to this panel. Field
     * initializers like this one run after the superclass constructor has returned.
     */
    private final PositionPanelProvider positionPanelProvider = new PositionPanelProvider();

    /**
     * Passes only the project and binder. The resulting panel builds its own reset action for the
     * projection path.
     */
    private class ProjectionPanelProvider extends AbstractSingleSettingPanelProvider<DisplayProjectionPanel> {

        private ProjectionPanelProvider() {
            super(PROJECTION_PANEL, "Projection");
        }

        @Override
        protected DisplayProjectionPanel createComponent() {
            return new DisplayProjectionPanel(
                DisplaySettingsPanel.this.getProject(),
                DisplaySettingsPanel.this.getBinder()
            );
        }

        @Override
        protected JToggleButton createToggleButton() {
            JToggleButton button = super.createToggleButton();
            button.setText(NbBundle.getMessage(DisplaySettingsPanel.class,"ProjectionToggleButton.text"));
            button.setToolTipText(NbBundle.getMessage(DisplaySettingsPanel.class,"ProjectionToggleButton.toolTip"));
            button.setIcon(new ImageIcon(ImageUtilities.loadImage("com/ixvitix/commander/core/icon/displayProjection.png",false)));
            return button;
        }

    }

    private final ProjectionPanelProvider projectionPanelProvider = new ProjectionPanelProvider();

    /**
     * Besides the project and binder, this provider passes the control panel lookup to its panel;
     * no other provider uses that field.
     */
    private class BlendingPanelProvider extends AbstractSingleSettingPanelProvider<DisplayBlendingPanel> {

        private BlendingPanelProvider() {
            super(BLENDING_PANEL, "Edge Blending");
        }

        @Override
        protected DisplayBlendingPanel createComponent() {
            return new DisplayBlendingPanel(
                DisplaySettingsPanel.this.getProject(),
                DisplaySettingsPanel.this.getBinder(),
                controlPanelLookup
            );
        }

        @Override
        protected JToggleButton createToggleButton() {
            JToggleButton button = super.createToggleButton();
            button.setText(NbBundle.getMessage(DisplaySettingsPanel.class,"BlendingToggleButton.text"));
            button.setToolTipText(NbBundle.getMessage(DisplaySettingsPanel.class,"BlendingToggleButton.toolTip"));
            button.setIcon(new ImageIcon(ImageUtilities.loadImage("com/ixvitix/commander/core/icon/displayBlending.png",false)));
            return button;
        }

    }

    private final BlendingPanelProvider blendingPanelProvider = new BlendingPanelProvider();

    /**
     * Builds the angle panel from the project and binder only. Angle values live on the blending
     * control and are reset separately from the rest of blending in DisplayUtils.
     */
    private class AnglePanelProvider extends AbstractSingleSettingPanelProvider<DisplayAnglePanel> {

        private AnglePanelProvider() {
            super(ANGLE_PANEL, "Angle");
        }

        @Override
        protected DisplayAnglePanel createComponent() {
            return new DisplayAnglePanel(
                DisplaySettingsPanel.this.getProject(),
                DisplaySettingsPanel.this.getBinder()
            );
        }

        @Override
        protected JToggleButton createToggleButton() {
            JToggleButton button = super.createToggleButton();
            button.setText(NbBundle.getMessage(DisplaySettingsPanel.class,"AngleToggleButton.text"));
            button.setToolTipText(NbBundle.getMessage(DisplaySettingsPanel.class,"AngleToggleButton.toolTip"));
            button.setIcon(new ImageIcon(ImageUtilities.loadImage("com/ixvitix/commander/core/icon/displayAngle.png",false)));
            return button;
        }

    }

    private final AnglePanelProvider anglePanelProvider = new AnglePanelProvider();

    /**
     * Builds the keystone panel from the project and binder. The title string passed to the base
     * constructor is the only place here that marks it as a leader-display setting.
     */
    private class KeystonePanelProvider extends AbstractSingleSettingPanelProvider<DisplayKeystonePanel> {

        private KeystonePanelProvider() {
            super(KEYSTONE_PANEL, "Keystone (leader display)");
        }

        @Override
        protected DisplayKeystonePanel createComponent() {
            return new DisplayKeystonePanel(
                DisplaySettingsPanel.this.getProject(),
                DisplaySettingsPanel.this.getBinder()
            );
        }

        @Override
        protected JToggleButton createToggleButton() {
            JToggleButton button = super.createToggleButton();
            button.setText(NbBundle.getMessage(DisplaySettingsPanel.class,"KeystoneToggleButton.text"));
            button.setToolTipText(NbBundle.getMessage(DisplaySettingsPanel.class,"KeystoneToggleButton.toolTip"));
            button.setIcon(new ImageIcon(ImageUtilities.loadImage("com/ixvitix/commander/core/icon/displayKeystone.png",false)));
            return button;
        }

    }

    private final KeystonePanelProvider keystonePanelProvider = new KeystonePanelProvider();

    /**
     * Builds the warp panel from the project and binder. Like keystone, its title marks it as a
     * leader-display setting.
     */
    private class WarpPanelProvider extends AbstractSingleSettingPanelProvider<DisplayWarpPanel> {

        private WarpPanelProvider() {
            super(WARP_PANEL, "Warp (leader display)");
        }

        @Override
        protected DisplayWarpPanel createComponent() {
            return new DisplayWarpPanel(
                DisplaySettingsPanel.this.getProject(),
                DisplaySettingsPanel.this.getBinder()
            );
        }

        @Override
        protected JToggleButton createToggleButton() {
            JToggleButton button = super.createToggleButton();
            button.setText(NbBundle.getMessage(DisplaySettingsPanel.class,"WarpToggleButton.text"));
            button.setToolTipText(NbBundle.getMessage(DisplaySettingsPanel.class,"WarpToggleButton.toolTip"));
            button.setIcon(new ImageIcon(ImageUtilities.loadImage("com/ixvitix/commander/core/icon/displayWarp.png",false)));
            return button;
        }

    }

    private final WarpPanelProvider warpPanelProvider = new WarpPanelProvider();

    /**
     * Builds the color correction panel from the project and binder and uses the
     * "ColorToggleButton" bundle keys.
     */
    private class ColorCorrectionPanelProvider extends AbstractSingleSettingPanelProvider<DisplayColorCorrectionPanel> {

        private ColorCorrectionPanelProvider() {
            super(COLOR_CORRECTION_PANEL, "Color Correction");
        }

        @Override
        protected DisplayColorCorrectionPanel createComponent() {
            return new DisplayColorCorrectionPanel(
                DisplaySettingsPanel.this.getProject(),
                DisplaySettingsPanel.this.getBinder()
            );
        }

        @Override
        protected JToggleButton createToggleButton() {
            JToggleButton button = super.createToggleButton();
            button.setText(NbBundle.getMessage(DisplaySettingsPanel.class, "ColorToggleButton.text"));
            button.setToolTipText(NbBundle.getMessage(DisplaySettingsPanel.class, "ColorToggleButton.toolTip"));
            button.setIcon(new ImageIcon(ImageUtilities.loadImage("com/ixvitix/commander/core/icon/displayColorCorrection.png", false)));
            return button;
        }

    }

    private final ColorCorrectionPanelProvider colorCorrectionPanelProvider = new ColorCorrectionPanelProvider();

    /**
     * Used when the control model has a cropping path. Its panel gets the project and binder.
     */
    private class CroppingPanelProvider extends AbstractSingleSettingPanelProvider<DisplayCroppingPanel> {

        private CroppingPanelProvider() {
            super(CROPPING_PANEL, "Cropping");
        }

        @Override
        protected DisplayCroppingPanel createComponent() {
            return new DisplayCroppingPanel(
                DisplaySettingsPanel.this.getProject(),
                DisplaySettingsPanel.this.getBinder()
            );
        }

        @Override
        protected JToggleButton createToggleButton() {
            JToggleButton button = super.createToggleButton();
            button.setText(NbBundle.getMessage(DisplaySettingsPanel.class,"CroppingToggleButton.text"));
            button.setToolTipText(NbBundle.getMessage(DisplaySettingsPanel.class,"CroppingToggleButton.toolTip"));
            button.setIcon(new ImageIcon(ImageUtilities.loadImage("com/ixvitix/commander/core/icon/displayCropping.png",false)));
            return button;
        }

    }

    private final CroppingPanelProvider croppingPanelProvider = new CroppingPanelProvider();


    /**
     * Stands in for the cropping provider when the control model has no cropping path. It uses the
     * same identifier, title, bundle keys and icon, so the toggle button looks the same. Its panel
     * is built without a project or binder.
     */
    private class NoCroppingPanelProvider extends AbstractSingleSettingPanelProvider<NoDisplayCroppingPanel> {

        private NoCroppingPanelProvider() {
            super(CROPPING_PANEL, "Cropping");
        }

        @Override
        protected NoDisplayCroppingPanel createComponent() {
            return new NoDisplayCroppingPanel();
        }

        @Override
        protected JToggleButton createToggleButton() {
            JToggleButton button = super.createToggleButton();
            button.setText(NbBundle.getMessage(DisplaySettingsPanel.class, "CroppingToggleButton.text"));
            button.setToolTipText(NbBundle.getMessage(DisplaySettingsPanel.class, "CroppingToggleButton.toolTip"));
            button.setIcon(new ImageIcon(ImageUtilities.loadImage("com/ixvitix/commander/core/icon/displayCropping.png",false)));
            return button;
        }

    }

    /**
     * Both cropping providers are always constructed; createProviders decides which one the base
     * class receives.
     */
    private final NoCroppingPanelProvider noCroppingPanelProvider = new NoCroppingPanelProvider();

    /**
     * Null when the no-argument constructor is used; it is read only by the position provider.
     */
    private final ControllerBinder positionBinder;
    /**
     * Null when the no-argument constructor is used; it is read only by the blending provider.
     */
    private final Lookup controlPanelLookup;

    public DisplaySettingsPanel() {
        // Unlike create(), this path never calls initialize, so no providers are requested from
        // it.
        this(null,null,null,null);
    }

    private DisplaySettingsPanel(Project project, ControllerBinder binder,ControllerBinder positionBinder, Lookup controlPanelLookup) {
        // The superclass constructor runs before this class's field initializers and before the
        // two assignments below. Anything the base class does here therefore cannot yet see the
        // providers or these fields.
        super(project,binder);
        this.positionBinder = positionBinder;
        this.controlPanelLookup = controlPanelLookup;
    }

    public static DisplaySettingsPanel create(Project project,ControllerBinder binder,ControllerBinder positionBinder, Lookup controlPanelLookup) {
        // Constructing and initializing are split into two steps so that initialize, and with it
        // createProviders, sees fully set fields.
        DisplaySettingsPanel panel = new DisplaySettingsPanel(project,binder,positionBinder,controlPanelLookup);
        // call initialize only after object has been created successfully and also project and binder have been set!
        panel.initialize(); 
        return panel;
    }

    @Override
    protected Collection<? extends SingleSettingPanelProvider<?>> createProviders() {
        // The providers are returned in the order they are added here. Cropping always comes last,
        // either as the real provider or as the placeholder.
        List<SingleSettingPanelProvider<?>> panelProviderList = new ArrayList<SingleSettingPanelProvider<?>>();
        panelProviderList.add(positionPanelProvider);
        panelProviderList.add(projectionPanelProvider);
        panelProviderList.add(blendingPanelProvider);
        panelProviderList.add(anglePanelProvider);
        panelProviderList.add(keystonePanelProvider);
        panelProviderList.add(warpPanelProvider);
        panelProviderList.add(colorCorrectionPanelProvider);
        // Checks the project's control model. For example, if display 0 has no cropping path, the
        // list ends with the placeholder provider.
        if (isCroppingSupported()) {
            panelProviderList.add(croppingPanelProvider);
        }
        else{
            panelProviderList.add(noCroppingPanelProvider);
        }
        return panelProviderList;
    }

    // check for display cropping path in control model
    private boolean isCroppingSupported() {
        // Only display 0's cropping path is checked, and that one result decides the cropping
        // provider for the whole panel. getProject() must return a project here.
        return ControlUtils.hasPath(
            this.getProject().getControlModel(),
            SharedControlModelPathBuilder.getInstance().getDisplay(0).getCropping().build()
        );
    }

    /**
     * These getters return the same instances that createProviders puts in the list.
     */
    public SingleSettingPanelProvider<DisplayPositionPanel> getPositionPanelProvider() {
        return positionPanelProvider;
    }

    public SingleSettingPanelProvider<DisplayProjectionPanel> getProjectionPanelProvider() {
        return projectionPanelProvider;
    }

    public SingleSettingPanelProvider<DisplayBlendingPanel> getBlendingPanelProvider() {
        return blendingPanelProvider;
    }

    public SingleSettingPanelProvider<DisplayAnglePanel> getAnglePanelProvider() {
        return anglePanelProvider;
    }

    public SingleSettingPanelProvider<DisplayKeystonePanel> getKeystonePanelProvider() {
        return keystonePanelProvider;
    }

    public SingleSettingPanelProvider<DisplayWarpPanel> getWarpPanelProvider() {
        return warpPanelProvider;
    }

    public SingleSettingPanelProvider<DisplayColorCorrectionPanel> getColorCorrectionPanelProvider() {
        return colorCorrectionPanelProvider;
    }

    /**
     * Always returns the real cropping provider, even when createProviders gave the base class the
     * placeholder instead.
     */
    public CroppingPanelProvider getCroppingPanelProvider() {
        return croppingPanelProvider;
    }

}
