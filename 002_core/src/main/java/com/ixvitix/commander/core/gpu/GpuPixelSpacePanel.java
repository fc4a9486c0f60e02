/*
 * Swing panel that shows the GPU pixel space for a project: its size limit, its optimal width and
 * height, and its current width and height, each in a label that the ControllerBinder supplies for
 * a GPU path. Three actions (reset, set optimal size, set size) are created from the binder's
 * "common" action controller, registered with it, and then attached to buttons in initComponents,
 * so the binder and the actions must exist before the layout is built. An info row appears when
 * the optimal pixel count is close to the limit. A warning row appears when a selected control
 * carries the not-optimal pixel space warning. A configuration listener disables both set-size
 * buttons while automatic GPU optimization is on.
 */
package com.ixvitix.commander.core.gpu;

import com.ixvitix.api.model.control.Control;
import com.ixvitix.api.paths.GpuPathBuilder;
import com.ixvitix.api.server.synchronize.SimpleChangeExclusion;
import com.ixvitix.commander.core.configuration.Configuration;
import com.ixvitix.commander.core.project.Project;
import com.ixvitix.commander.core.valueview.ValueViewUtils;
import com.ixvitix.commander.core.valueview.controller.ActionGroupController;
import com.ixvitix.commander.core.valueview.controller.ControllerBinder;
import com.ixvitix.commander.core.valueview.controller.action.BinderControlResetAction;
import com.ixvitix.commander.core.warning.WarningManager;
import com.ixvitix.commander.core.warning.WarningType;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.beans.PropertyChangeListener;
import java.util.List;

import javax.swing.Action;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.openide.awt.Mnemonics;
import org.openide.util.ImageUtilities;
import org.openide.util.Lookup;
import org.openide.util.NbBundle;
import org.openide.util.WeakListeners;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Works without a project or binder; it then shows plain labels, registers no actions and watches
 * no GPU warnings.
 */
public class GpuPixelSpacePanel extends JPanel {

    private static final Logger log = LoggerFactory.getLogger(GpuPixelSpacePanel.class);

    private static final long serialVersionUID = 1L;

    /**
     * Shared by all instances; its pixel-space paths pick the reset target and the bound labels
     * fetched from the binder.
     */
    private static final GpuPathBuilder gpuPathBuilder = new GpuPathBuilder();

    /**
     * May be null, as with the no-argument constructor; initComponents then creates unbound
     * JLabels, and no action controller is looked up.
     */
    private final ControllerBinder binder;

    private final BinderControlResetAction resetAction;

    /**
     * Both are created with the common controller; setAutoOptimize turns their buttons off while
     * automatic optimization is on.
     */
    private final SetOptimalPixelSpaceSizeAction setOptimalPixelSpaceSizeAction;
    private final SetPixelSpaceSizeAction setPixelSpaceSizeAction;

    /**
     * Kept in a field because the configuration holds only a weak reference to
     * configurationListener; without this strong reference the listener could be collected and
     * configuration changes would stop reaching the panel.
     */
    private final PropertyChangeListener pcListener;
    private final PropertyChangeListener configurationListener;

    /**
     * Loaded once per class and wrapped in ImageIcons for the info and warning rows; the false
     * argument asks for the non-localized image.
     */
    private static final Image warningIcon = ImageUtilities.loadImage("com/ixvitix/commander/core/icon/warning.png", false);
    private static final Image infoIcon = ImageUtilities.loadImage("com/ixvitix/commander/core/icon/info.png", false);

    /**
     * Null when no project is given; updatePixelSpaceWarning is wired up only in the project
     * branch, so it never runs with these null.
     */
    private final GpuControl gpuControl;

    private final WarningManager warningManager;
    /**
     * Created and laid out by initComponents; the view labels may instead be components owned by
     * the binder.
     */
    private JLabel autoOptimizeWarningLabel;
    private JPanel buttonPanel;
    private JLabel currentHeightLabel;
    private JLabel currentHeightView;
    private JLabel currentPixelSpaceWarningLabel;
    private JPanel currentPixelSpaceWarningPanel;
    private JLabel currentSizeLabel;
    private JLabel currentWidthLabel;
    private JLabel currentWidthView;
    private Box.Filler filler1;
    private Box.Filler filler2;
    private Box.Filler filler3;
    private Box.Filler filler4;
    private JLabel infoIconLabel;
    private JLabel limitInfoLabel;
    private JLabel limitSizeLabel;
    private JLabel limitSizeView;
    private JPanel limitedInfoPanel;
    private JLabel optimalHeightLabel;
    private JLabel optimalHeightView;
    private JLabel optimalSizeLabel;
    private JLabel optimalWidthLabel;
    private JLabel optimalWidthView;
    private JButton resetButton;
    private JButton setOptimalPixelSpaceSizeButton;
    private JButton setPixelSpaceSizeButton;
    private JPanel setPixelSpaceSizePanel;
    private JLabel warningIconLabel;

    public GpuPixelSpacePanel() {
        this(null, null);
    }

    /**
     * The steps run in a fixed order: binder is stored first because extractCommonActionController
     * reads it; the actions are built before initComponents because the buttons take them;
     * listeners are added last, once the labels they touch exist.
     */
    public GpuPixelSpacePanel(Project project, ControllerBinder binder) {

        this.binder = binder;

        ActionGroupController controller = extractCommonActionController();
        // Without a project the reset action gets a null exclusion.
        SimpleChangeExclusion resetExclusion = project != null ? project.getResetExclusion() : null;

        // The reset action works on the whole pixel-space path; its short description becomes the
        // reset button's tooltip.
        resetAction = new BinderControlResetAction(controller, binder, gpuPathBuilder.getPixelSpace().build(), resetExclusion) {
            
            private static final long serialVersionUID = 1L;

            {
                putValue(Action.SHORT_DESCRIPTION, "Reset GPU pixel space");
            }
  
        };
        setOptimalPixelSpaceSizeAction = new SetOptimalPixelSpaceSizeAction(controller);
        setPixelSpaceSizeAction = new SetPixelSpaceSizeAction(controller);

        // With no controller the actions still exist and back their buttons, but no group
        // controller knows of them.
        if (controller != null) {
            controller.addAction(resetAction);
            controller.addAction(setOptimalPixelSpaceSizeAction);
            controller.addAction(setPixelSpaceSizeAction);
        }

        initComponents();

        // initComponents gave these icon labels bundle text; clearing it leaves just the icon
        // beside the message label.
        infoIconLabel.setText("");
        warningIconLabel.setText("");
        // Hidden until updatePixelSpaceWarning finds a selected control with the warning.
        currentPixelSpaceWarningPanel.setVisible(false);

        if (project != null) {

            gpuControl = project.getGpuControl();

            warningManager = gpuControl.getGpuWarningManager();
            
            // Any change in the warning manager re-evaluates the warning row.
            warningManager.addWarningListener(ev -> updatePixelSpaceWarning());

            // A change of the "selection" property also re-evaluates it, since only selected
            // controls count; other properties are ignored.
            project.getGpuControl().addPropertyChangeListener(evt -> {

                if ("selection".equals(evt.getPropertyName())) {
                    updatePixelSpaceWarning();
                }

            });

            // Sets the row for the state as it stands before any event arrives.
            updatePixelSpaceWarning();

        }
        else {
            warningManager = null;
            gpuControl = null;
        }

        // Any property change on the three labels, text included, recomputes whether the optimal
        // size is near the limit, so the info row follows the bound values as they change.
        pcListener = evt -> limitedInfoPanel.setVisible(isPixelSpaceLimited());

        optimalHeightView.addPropertyChangeListener(pcListener);
        optimalWidthView.addPropertyChangeListener(pcListener);
        limitSizeView.addPropertyChangeListener(pcListener);

        // Initial state; with the starting texts not numeric, isPixelSpaceLimited returns false
        // and the row stays hidden.
        limitedInfoPanel.setVisible(isPixelSpaceLimited());

        Configuration configuration = Lookup.getDefault().lookup(Configuration.class);

        // The listener is registered weakly, so the configuration does not keep this panel
        // reachable.
        configurationListener = evt -> {

            if ("autoGpuOptimizeDelay".equals(evt.getPropertyName())) {
                setAutoOptimize(configuration.getAutoGpuOptimizeDelay());
            }

        };
        // Registered through WeakListeners so the configuration does not keep the panel alive; the
        // listener stays alive through its field.
        configuration.addPropertyChangeListener(WeakListeners.propertyChange(configurationListener, configuration));

        // Applies the current delay once, since the listener only reacts to later changes.
        setAutoOptimize(configuration.getAutoGpuOptimizeDelay());

    }

    /**
     * A positive delay means automatic optimization: for example, a delay of 500 disables both
     * set-size buttons and shows the auto-optimize notice, while 0 or less enables them and hides
     * it. The change runs through invokeLater so the components are touched on the event dispatch
     * thread, whatever thread the configuration event arrives on.
     */
    private void setAutoOptimize(long delay) {

        boolean isAutoOptimize = delay > 0;

        SwingUtilities.invokeLater(() -> {

            setOptimalPixelSpaceSizeButton.setEnabled(!isAutoOptimize);
            setPixelSpaceSizeButton.setEnabled(!isAutoOptimize);

            autoOptimizeWarningLabel.setVisible(isAutoOptimize);
        
        });

    }

    /**
     * Shows the warning row if at least one selected control has GPU_PIXEL_SPACE_NOT_OPTIMAL among
     * its warnings. Warnings are fetched by the control's position in getControls(), so the
     * warning manager's indexes must follow that list's order. The loop stops at the first match;
     * an empty list or no selected control hides the row.
     */
    private void updatePixelSpaceWarning() {

        List<Control> controls = gpuControl.getControls();

        boolean notOptimal = false;

        for (int i = 0; i < controls.size(); i++) {

            if (gpuControl.isSelected(controls.get(i))
                    && warningManager.getWarnings(i).contains(WarningType.GPU_PIXEL_SPACE_NOT_OPTIMAL)) {
                notOptimal = true;
                break;
            }

        }

        currentPixelSpaceWarningPanel.setVisible(notOptimal);

    }

    /**
     * The optimal size counts as limited when its pixel count is within 10000 pixels
     * of the limit, which is shown in millions of pixels.
     */
    private boolean isPixelSpaceLimited() {

        // Any text that is not a plain number, such as the "<ow>" starting text or a decimal in a
        // width field, throws NumberFormatException and counts as not limited.
        try {
            
            Long optimalHeight = Long.parseLong(optimalHeightView.getText());
            Long optimalWidth = Long.parseLong(optimalWidthView.getText());
            Double pixelSpaceLimit = Double.parseDouble(limitSizeView.getText());
     
            // Casting to double before multiplying makes the product a double multiplication.
            // Example: limit "2.1" gives 2,100,000; an optimal 1400 x 1493 gives 2,090,200, a gap
            // of 9,800, so it counts as limited; 1400 x 1490 gives 2,086,000, a gap of 14,000, so
            // it does not.
            double currentOptimalPixelSpace = (double) optimalHeight * optimalWidth;
            double limit = pixelSpaceLimit * 1000000.0;

            // The absolute difference means an optimal size above the limit by up to 10000 pixels
            // also counts.
            boolean closeEnough = Math.abs(limit - currentOptimalPixelSpace) <= 10000.0;
            
            return closeEnough;

        } catch (NumberFormatException ex) {
            return false;
        }

    }

    /**
     * Returns null when there is no binder; otherwise asks the binder for the controller of the
     * "common" group.
     */
    private ActionGroupController extractCommonActionController() {
        if (binder == null) {
            return null;
        }
        return binder.getActionController("common", ActionGroupController.class);
    }

    /**
     * Builds a two-column GridBagLayout: width fields in column 0 and height fields in column 1,
     * with full-width rows for labels, info, warning and buttons. The gridy values leave gaps
     * (0–3, 10–12, 20–23, 30, 40, 99); empty rows take no space, so a row can be added between
     * them without renumbering.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {

        buttonPanel = new JPanel();
        resetButton = new JButton();
        limitSizeLabel = new JLabel();
        // The binder's component for each path is cast to JLabel, so the binder must return a
        // JLabel for these paths or construction fails with a ClassCastException.
        limitSizeView = binder != null ? (JLabel)binder.getSwingComponent(gpuPathBuilder.getPixelSpace().getMaxSize()) : new JLabel();

        limitedInfoPanel = new JPanel();
        infoIconLabel = new JLabel(new ImageIcon(infoIcon));
        limitInfoLabel = new JLabel();
        // Box.Filler arguments are minimum, preferred and maximum sizes; this one can grow in both
        // directions.
        filler3 = new Box.Filler(new Dimension(0, 0), new Dimension(0, 0), new Dimension(32767, 32767));
        optimalSizeLabel = new JLabel();
        optimalWidthLabel = new JLabel();
        optimalWidthView = binder != null ? (JLabel)binder.getSwingComponent(gpuPathBuilder.getPixelSpace().getOptimalWidth()) : new JLabel();
        optimalHeightLabel = new JLabel();
        optimalHeightView = binder != null ? (JLabel)binder.getSwingComponent(gpuPathBuilder.getPixelSpace().getOptimalHeight()) : new JLabel();
        currentSizeLabel = new JLabel();
        currentWidthLabel = new JLabel();
        currentWidthView = binder != null ? (JLabel)binder.getSwingComponent(gpuPathBuilder.getPixelSpace().getWidth()) : new JLabel();
        currentHeightLabel = new JLabel();
        currentHeightView = binder != null ? (JLabel)binder.getSwingComponent(gpuPathBuilder.getPixelSpace().getHeight()) : new JLabel();
        currentPixelSpaceWarningPanel = new JPanel();
        warningIconLabel = new JLabel(new ImageIcon(warningIcon));
        currentPixelSpaceWarningLabel = new JLabel();
        filler4 = new Box.Filler(new Dimension(0, 0), new Dimension(0, 0), new Dimension(32767, 32767));
        setPixelSpaceSizePanel = new JPanel();
        setOptimalPixelSpaceSizeButton = new JButton();
        // Keeps a fixed 4-pixel gap between the two set-size buttons.
        filler2 = new Box.Filler(new Dimension(0, 0), new Dimension(4, 0), new Dimension(4, 0));
        setPixelSpaceSizeButton = new JButton();
        autoOptimizeWarningLabel = new JLabel();
        filler1 = new Box.Filler(new Dimension(0, 0), new Dimension(0, 0), new Dimension(32767, 32767));

        setMinimumSize(new Dimension(154, 250));
        setRequestFocusEnabled(false);
        setLayout(new GridBagLayout());

        buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));

        // The button takes its text, tooltip and enabled state from the action, so both stay in
        // step with it.
        resetButton.setAction(resetAction);

        resetButton.setFocusable(false);
        resetButton.setMargin(new Insets(2, 4, 2, 4));
        buttonPanel.add(resetButton);

        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(0, 0, 10, 0);
        add(buttonPanel, gridBagConstraints);

        limitSizeLabel.setFont(getFont());
        Mnemonics.setLocalizedText(limitSizeLabel, NbBundle.getMessage(GpuPixelSpacePanel.class, "GpuPixelSpacePanel.limitSizeLabel.text")); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.SOUTHWEST;
        add(limitSizeLabel, gridBagConstraints);

        limitSizeView.setFont(getFont());
        // This starting text is what isPixelSpaceLimited parses until the bound value replaces it.
        limitSizeView.setText(NbBundle.getMessage(GpuPixelSpacePanel.class, "GpuPixelSpacePanel.limitSizeView.text")); // NOI18N
        // Only the height is taken from the font; the width is fixed at 150.
        limitSizeView.setPreferredSize(ValueViewUtils.getDefaultPreferredSizeForViewLabelHeightOnly(getFont(), 150));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 1.0;
        add(limitSizeView, gridBagConstraints);

        // The info row nests its own GridBagLayout: the icon in column 0 and the message in column
        // 1.
        limitedInfoPanel.setLayout(new GridBagLayout());

        infoIconLabel.setFont(getFont());
        infoIconLabel.setText(NbBundle.getMessage(GpuPixelSpacePanel.class, "GpuPixelSpacePanel.infoIconLabel.text")); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(0, 0, 0, 2);
        limitedInfoPanel.add(infoIconLabel, gridBagConstraints);

        limitInfoLabel.setFont(getFont());
        Mnemonics.setLocalizedText(limitInfoLabel, NbBundle.getMessage(GpuPixelSpacePanel.class, "GpuPixelSpacePanel.limitInfoLabel.text")); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.SOUTHWEST;
        limitedInfoPanel.add(limitInfoLabel, gridBagConstraints);

        // Placed in column 1 with weightx 1, this filler takes the spare width so the icon and
        // message stay at the left.
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 10;
        gridBagConstraints.weightx = 1.0;
        limitedInfoPanel.add(filler3, gridBagConstraints);

        // Spans both columns of the outer grid in row 3, directly under the limit value.
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.SOUTHWEST;
        gridBagConstraints.insets = new Insets(2, 0, 0, 0);
        add(limitedInfoPanel, gridBagConstraints);

        optimalSizeLabel.setFont(getFont());
        Mnemonics.setLocalizedText(optimalSizeLabel, NbBundle.getMessage(GpuPixelSpacePanel.class, "GpuPixelSpacePanel.optimalSizeLabel.text")); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 10;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.SOUTHWEST;
        gridBagConstraints.insets = new Insets(10, 0, 0, 0);
        add(optimalSizeLabel, gridBagConstraints);

        optimalWidthLabel.setFont(getFont());
        Mnemonics.setLocalizedText(optimalWidthLabel, NbBundle.getMessage(GpuPixelSpacePanel.class, "GpuPixelSpacePanel.optimalWidthLabel.text")); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 11;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.SOUTHWEST;
        gridBagConstraints.insets = new Insets(4, 0, 0, 0);
        add(optimalWidthLabel, gridBagConstraints);

        optimalWidthView.setFont(getFont());
        // A non-numeric starting text; it also keeps isPixelSpaceLimited false until a real width
        // is shown.
        Mnemonics.setLocalizedText(optimalWidthView, "<ow>"); // NOI18N
        optimalWidthView.setPreferredSize(ValueViewUtils.getDefaultPreferredSizeForViewLabel(getFont()));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 12;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 0, 0, 2);
        add(optimalWidthView, gridBagConstraints);

        optimalHeightLabel.setFont(getFont());
        Mnemonics.setLocalizedText(optimalHeightLabel, NbBundle.getMessage(GpuPixelSpacePanel.class, "GpuPixelSpacePanel.optimalHeightLabel.text")); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 11;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.SOUTHWEST;
        gridBagConstraints.insets = new Insets(4, 2, 0, 0);
        add(optimalHeightLabel, gridBagConstraints);

        optimalHeightView.setFont(getFont());
        Mnemonics.setLocalizedText(optimalHeightView, "<oh>"); // NOI18N
        optimalHeightView.setPreferredSize(ValueViewUtils.getDefaultPreferredSizeForViewLabel(getFont()));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 12;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        // Giving the right column weightx 1 sends the spare width there, so the width fields in
        // column 0 stay at their preferred size.
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(0, 2, 0, 0);
        add(optimalHeightView, gridBagConstraints);

        currentSizeLabel.setFont(getFont());
        Mnemonics.setLocalizedText(currentSizeLabel, NbBundle.getMessage(GpuPixelSpacePanel.class, "GpuPixelSpacePanel.currentSizeLabel.text")); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 20;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.SOUTHWEST;
        gridBagConstraints.insets = new Insets(10, 0, 0, 0);
        add(currentSizeLabel, gridBagConstraints);

        currentWidthLabel.setFont(getFont());
        Mnemonics.setLocalizedText(currentWidthLabel, NbBundle.getMessage(GpuPixelSpacePanel.class, "GpuPixelSpacePanel.currentWidthLabel.text")); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 21;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.SOUTHWEST;
        gridBagConstraints.insets = new Insets(4, 0, 0, 0);
        add(currentWidthLabel, gridBagConstraints);

        currentWidthView.setFont(getFont());
        Mnemonics.setLocalizedText(currentWidthView, "<cw>"); // NOI18N
        currentWidthView.setPreferredSize(ValueViewUtils.getDefaultPreferredSizeForViewLabel(getFont()));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 22;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 0, 0, 2);
        add(currentWidthView, gridBagConstraints);

        currentHeightLabel.setFont(getFont());
        Mnemonics.setLocalizedText(currentHeightLabel, NbBundle.getMessage(GpuPixelSpacePanel.class, "GpuPixelSpacePanel.currentHeightLabel.text")); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 21;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.SOUTHWEST;
        gridBagConstraints.insets = new Insets(4, 2, 0, 0);
        add(currentHeightLabel, gridBagConstraints);

        currentHeightView.setFont(getFont());
        Mnemonics.setLocalizedText(currentHeightView, "<ch>"); // NOI18N
        currentHeightView.setPreferredSize(ValueViewUtils.getDefaultPreferredSizeForViewLabel(getFont()));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 22;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(0, 2, 0, 0);
        add(currentHeightView, gridBagConstraints);

        // Built like the info row: the icon in column 0, the message in column 1 and a filler that
        // absorbs the spare width.
        currentPixelSpaceWarningPanel.setLayout(new GridBagLayout());

        warningIconLabel.setFont(getFont());
        Mnemonics.setLocalizedText(warningIconLabel, NbBundle.getMessage(GpuPixelSpacePanel.class, "GpuPixelSpacePanel.warningIconLabel.text")); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(0, 0, 0, 2);
        currentPixelSpaceWarningPanel.add(warningIconLabel, gridBagConstraints);

        currentPixelSpaceWarningLabel.setFont(getFont());
        Mnemonics.setLocalizedText(currentPixelSpaceWarningLabel, NbBundle.getMessage(GpuPixelSpacePanel.class, "GpuPixelSpacePanel.currentPixelSpaceWarningLabel.text")); // NOI18N
        currentPixelSpaceWarningLabel.setToolTipText(org.openide.util.NbBundle.getMessage(GpuPixelSpacePanel.class, "GpuPixelSpacePanel.currentPixelSpaceWarningLabel.toolTipText")); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.SOUTHWEST;
        gridBagConstraints.weightx = 1.0;
        currentPixelSpaceWarningPanel.add(currentPixelSpaceWarningLabel, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 10;
        gridBagConstraints.weightx = 1.0;
        currentPixelSpaceWarningPanel.add(filler4, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 23;
        // A gridwidth of 0 is GridBagConstraints.REMAINDER, so the warning row spans to the end of
        // its grid row.
        gridBagConstraints.gridwidth = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.SOUTHWEST;
        gridBagConstraints.insets = new Insets(2, 0, 0, 0);
        add(currentPixelSpaceWarningPanel, gridBagConstraints);

        // The button row keeps the panel's own minimum width of 154, so both buttons keep room at
        // the narrowest size.
        setPixelSpaceSizePanel.setMinimumSize(new Dimension(154, 30));
        setPixelSpaceSizePanel.setLayout(new BoxLayout(setPixelSpaceSizePanel, BoxLayout.LINE_AXIS));

        setOptimalPixelSpaceSizeButton.setAction(setOptimalPixelSpaceSizeAction);
        setOptimalPixelSpaceSizeButton.setFocusable(false);
        setOptimalPixelSpaceSizeButton.setMargin(new Insets(2, 4, 2, 4));
        setPixelSpaceSizePanel.add(setOptimalPixelSpaceSizeButton);
        setPixelSpaceSizePanel.add(filler2);

        setPixelSpaceSizeButton.setAction(setPixelSpaceSizeAction);

        setPixelSpaceSizeButton.setFocusable(false);
        setPixelSpaceSizeButton.setMargin(new Insets(2, 4, 2, 4));
        setPixelSpaceSizePanel.add(setPixelSpaceSizeButton);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 30;
        gridBagConstraints.gridwidth = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(8, 0, 0, 0);
        add(setPixelSpaceSizePanel, gridBagConstraints);

        // Its visibility is set only by setAutoOptimize, which runs after this layout is built.
        Mnemonics.setLocalizedText(autoOptimizeWarningLabel, NbBundle.getMessage(GpuPixelSpacePanel.class, "GpuPixelSpacePanel.autoOptimizeWarningLabel.text")); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 40;
        gridBagConstraints.gridwidth = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(4, 0, 0, 0);
        add(autoOptimizeWarningLabel, gridBagConstraints);

        // The only component with weighty; at row 99 it takes all spare height, so the content
        // stays pinned to the top.
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 99;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.weighty = 1.0;
        add(filler1, gridBagConstraints);
    }

}
