/*
 * Builds a Swing panel that shows and edits the enabled state, position, size and rotation of
 * displays, using value views supplied by two controller binders, next to a graph of display
 * rectangles with toolbar toggles. The constructor stores the binders, creates and registers the
 * reset action, and then calls initComponents, which takes each view label from the position
 * controller or uses a blank placeholder label when there is none. After layout, it wires
 * listeners. Graph flags are mirrored into toggle buttons, the scaling controller's "bound" state
 * is kept in step with the width/height binder component, and group-mode or leader changes rewrite
 * the labels. Order matters: resetAction and both binder fields must exist before initComponents
 * runs, and widthHeightBinder must exist before its points are placed.
 */
package com.ixvitix.commander.core.display;

import com.ixvitix.api.model.control.Control;
import com.ixvitix.api.model.control.ControlUtils;
import com.ixvitix.api.paths.DisplayPathBuilder;
import com.ixvitix.api.server.synchronize.SimpleChangeExclusion;
import com.ixvitix.commander.common.configuration.FontConfiguration;
import com.ixvitix.commander.common.laf.PcToggleButton;
import com.ixvitix.commander.core.component.BinderComponent;
import com.ixvitix.commander.core.project.Project;
import com.ixvitix.commander.core.rectangle.display.DisplayRectangleSetModel;
import com.ixvitix.commander.core.rectangle.display.DisplayRectangleSetView;
import com.ixvitix.commander.core.rectangle.view.CollectionControlRectangleSelectionListener;
import com.ixvitix.commander.core.valueview.SwingValueView;
import com.ixvitix.commander.core.valueview.ValueViewUtils;
import com.ixvitix.commander.core.valueview.controller.ActionGroupController;
import com.ixvitix.commander.core.valueview.controller.ControllerBinder;
import com.ixvitix.commander.core.valueview.controller.action.BinderControlResetAction;
import com.ixvitix.commander.core.valueview.doublevalue.DraggerDoubleView;
import com.ixvitix.commander.core.valueview.special.DisplayGroupInputMode;
import com.ixvitix.commander.core.valueview.special.DisplayGroupMode;
import com.ixvitix.commander.core.valueview.special.DisplayPositionController;
import com.ixvitix.commander.core.valueview.special.DisplayScalingController;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToggleButton;

import org.openide.util.ImageUtilities;
import org.openide.util.Lookup;
import org.openide.util.NbBundle;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Panel for display positioning. When built without a project or binders, it shows placeholder
 * labels and registers no listeners.
 */
public class DisplayPositionPanel extends JPanel {

    /**
     * Class logger.
     */
    private static final Logger log = LoggerFactory.getLogger(DisplayPositionPanel.class);

    private static final long serialVersionUID = 1L;

    /**
     * Toolbar icons are loaded once per class from classpath resources; the false flag asks
     * ImageUtilities for the plain, non-localized image.
     */
    private static final Icon hideDisabledDisplaysIcon = new ImageIcon(ImageUtilities.loadImage("com/ixvitix/commander/core/icon/hideDisabledDisplays.png", false));
    private static final Icon showDisplayGraphIcon = new ImageIcon(ImageUtilities.loadImage("com/ixvitix/commander/core/icon/showDisplayGraph.png", false));
    private static final Icon pixelSpacesIcon = new ImageIcon(ImageUtilities.loadImage("com/ixvitix/commander/core/icon/gpuPixelSpace.png", false));

    /**
     * Shared builder for the position path. It yields both the path the reset action targets and
     * the path of the enabled component.
     */
    private static final DisplayPathBuilder displayPathBuilder = new DisplayPathBuilder();

    /**
     * Supplies the "common" action controller and the enabled component; null when the no-argument
     * constructor is used.
     */
    private final ControllerBinder binder;

    /**
     * Supplies the position controller registered under DisplayControlPanel.positioningPath.
     */
    private final ControllerBinder positionBinder;

    private final DisplayControl displayControl;

    /**
     * Assigned near the end of the constructor. The label updaters dereference it, so they are
     * only called after a non-null check.
     */
    private final DisplayPositionController positionController;

    /**
     * Created in the constructor before initComponents, because initComponents hands it to
     * resetButton.
     */
    private BinderControlResetAction resetAction;

    /**
     * Starts false while the Swing components start visible, so the first setGraphVisible(true)
     * counts as a change and applies visibility and toggle selection.
     */
    private boolean graphVisible;

    /**
     * Graph size used at construction and restored by ResetGraphAction.
     */
    private Dimension DISPLAY_GRAPH_DEFAULT_PREFERRED_SIZE = new Dimension(279, 279);

    /**
     * Upper bound on the graph size, set once in the constructor.
     */
    private Dimension DISPLAY_GRAPH_MAXIMUM_SIZE = new Dimension(1600, 1600);

    /**
     * Menu action that forces a fixed width-to-height ratio through the position controller. It is
     * only attached to dragger views when a scaling controller exists, which implies a position
     * controller.
     */
    private class RatioAction extends AbstractAction {

        private static final long serialVersionUID = 1L;

        /**
         * Width divided by height; for example, 16:9 gives about 1.778.
         */
        private final double ratio;

        private RatioAction(String name, double ratio) {
            super(name);
            this.ratio = ratio;
        }

        /**
         * The enabled state is computed on every query rather than stored, so it reflects whatever
         * the controller allows at that moment.
         */
        @Override
        public boolean isEnabled() {
            return extractPositionController().canForceRatio();
        }

        /**
         * Re-checks the enabled state, so a call that arrives while forcing is not allowed does
         * nothing.
         */
        @Override
        public void actionPerformed(ActionEvent e) {
            if (isEnabled()) {
                extractPositionController().setWidthToHeightRatio(ratio);
            }
        }
    }

    /**
     * Restores the graph's default view settings and its default size.
     */
    private class ResetGraphAction extends AbstractAction {

        protected ResetGraphAction() {
            super("Reset graph", ImageUtilities.loadImageIcon("com/ixvitix/commander/core/icon/reset.png", false));
        }

        /**
         * Showing the graph also selects graphToggleButton. The two hide setters reach the toggle
         * buttons through the graph's property listener.
         */
        @Override
        public void actionPerformed(ActionEvent e) {
            setGraphVisible(true);
            setHideDisabledDisplays(true);
            setHidePixelSpaces(true);
            // revalidate makes the layout pick up the new preferred size; setPreferredSize alone
            // does not trigger a relayout.
            displayGraph.setPreferredSize(DISPLAY_GRAPH_DEFAULT_PREFERRED_SIZE);
            displayGraph.revalidate();
        }

    }

    /**
     * The operand 4d forces floating-point division; 4 / 3 in ints would give 1.
     */
    private final Action widthToHeight4To3Action = new RatioAction("4:3", 4d / 3);

    /**
     * 16d / 9 is about 1.778, where integer division would give 1.
     */
    private final Action widthToHeight16To9Action = new RatioAction("16:9", 16d / 9);

    /**
     * 16d / 10 gives 1.6.
     */
    private final Action widthToHeight16To10Action = new RatioAction("16:10", 16d / 10);

    /**
     * One array instance is shared by both the width and height dragger views, which receive it in
     * this exact order.
     */
    private final Action[] widthHeightAdditionalActions = new Action[] {
            null, widthToHeight4To3Action, widthToHeight16To9Action, widthToHeight16To10Action };

    private JPanel bottomButtonPanel;

    private JPanel buttonPanel;

    private DisplayRectangleSetView displayGraph;

    /**
     * The binder's own component for the enabled path, or a blank label when there is no binder.
     */
    private JLabel enabledView;

    private JLabel enalbedLabel;

    /**
     * Fillers 1 and 3 are 3-pixel gaps between toolbar toggles; filler 2 is a fixed 8x8 spacer in
     * grid row 1.
     */
    private Box.Filler filler1;

    private Box.Filler filler2;

    private Box.Filler filler3;

    private JLabel graphButtonLabel;

    private JToggleButton graphToggleButton;

    private JLabel heightLabel;

    private JLabel heightView;

    private JToggleButton hideDisabledDisplaysToggleButton;

    private JToggleButton pixelSpaceToggleButton;

    private JButton resetButton;

    private JButton resetGraphButton;

    private JLabel rotationLabel;

    private JLabel rotationView;

    private JLabel transformationModeLabel;

    /**
     * Component drawn beside the width and height views that links them. The constructor places
     * its two anchor points, and it fires "bound" changes.
     */
    private BinderComponent widthHeightBinder;

    private JLabel widthLabel;

    private JLabel widthView;

    private JLabel xLabel;

    private JLabel xView;

    private JLabel yLabel;

    private JLabel yView;

    /**
     * Passes null for everything: no display control, no reset registration, and no position or
     * scaling controller. All value views are blank labels.
     */
    public DisplayPositionPanel() {
        this(null, null, null);
    }

    /**
     * Fields that the action and layout use must be set before initComponents; listeners are only
     * added once components exist.
     */
    public DisplayPositionPanel(Project project, ControllerBinder binder, ControllerBinder positionBinder) {
        this.binder = binder;
        this.positionBinder = positionBinder;

        // Display control is reused by the reset action, graph selection listener and leader
        // label.
        displayControl = project != null ? project.getDisplayControl() : null;

        // Registering the reset action with the common controller adds it to that shared action
        // group; without a binder it exists only on resetButton.
        ActionGroupController controller = extractCommonActionController();
        SimpleChangeExclusion resetExclusion = project != null ? project.getResetExclusion() : null;
        resetAction = new ResetDisplayPositioningAction(displayControl, controller, binder, displayPathBuilder.getPosition().build(),
                resetExclusion);
        if (controller != null) {
            controller.addAction(resetAction);
        }

        initComponents();

        if (project != null) {
            // Anchor points sit at the vertical centres of the width and height views. For
            // example, with a dragger height of 20 and a label height of 14, the first point is 20
            // / 2 = 10 and the second is 10 + 20 + 4 + 14 = 48. The 4 matches the top inset given
            // to heightLabel.
            widthHeightBinder.setOffset(new Point(2, 0));
            Dimension draggerPreferredSize = getDraggerPreferredSize();
            int location = draggerPreferredSize.height / 2;
            widthHeightBinder.addPoint(location);
            location += draggerPreferredSize.height;
            location += 4;
            location += heightLabel.getPreferredSize().height;
            widthHeightBinder.addPoint(location);

            // A project must provide display control because the graph model, selection listener
            // and leader label all depend on it.
            if (displayControl == null) {
                throw new IllegalStateException("Non-null project but null displayControl");
            }

            // initialize graph
            setGraphVisible(true);
            // The model is built from the project, so the graph draws that project's displays.
            displayGraph.setModel(new DisplayRectangleSetModel(project));
            displayGraph.setPreferredSize(DISPLAY_GRAPH_DEFAULT_PREFERRED_SIZE);
            displayGraph.setMaximumSize(DISPLAY_GRAPH_MAXIMUM_SIZE);

            // Mirrors graph flag changes into the toggle buttons, so the buttons follow changes
            // made through the panel setters or ResetGraphAction.
            displayGraph.addPropertyChangeListener(evt -> {
                if ("hideDisabledDisplays".equals(evt.getPropertyName())) {
                    hideDisabledDisplaysToggleButton.setSelected((Boolean)evt.getNewValue());
                } else if ("hidePixelSpaces".equals(evt.getPropertyName())) {
                    pixelSpaceToggleButton.setSelected((Boolean)evt.getNewValue());
                }
            });

            // Rectangle selections in the graph are passed to display control through this
            // listener.
            displayGraph.addRectangleSelectionListener(new CollectionControlRectangleSelectionListener(displayControl));

            // Initial sync, since the listener above only reacts to later changes.
            hideDisabledDisplaysToggleButton.setSelected(displayGraph.isHideDisabledDisplays());
            pixelSpaceToggleButton.setSelected(displayGraph.isHidePixelSpaces());
        }

        // The scaling controller is only available through the position controller, so it is null
        // whenever either binder lookup fails.
        DisplayScalingController scalingController = extractScalingController();
        if (scalingController != null) {
            scalingController.setBinderView(widthHeightBinder);
            // Controller to panel: a "bound" change updates both the binder component and the
            // graph via setWidthHeightBound.
            scalingController.addPropertyChangeListener(evt -> {
                if ("bound".equals(evt.getPropertyName())) {
                    setWidthHeightBound((boolean) evt.getNewValue());
                }
            });

            // Panel to controller: toggling the binder component pushes the new state to the
            // scaling controller and the graph.
            widthHeightBinder.addPropertyChangeListener(evt -> {
                if ("bound".equals(evt.getPropertyName())) {
                    boolean bound = (boolean) evt.getNewValue();
                    scalingController.setBound(bound);
                    displayGraph.setWidthHeightBound(bound);
                }
            });

            // associate ratio actions with the width and height views
            ((DraggerDoubleView) scalingController.getWidthView()).setAdditionalActions(widthHeightAdditionalActions);
            ((DraggerDoubleView) scalingController.getHeightView()).setAdditionalActions(widthHeightAdditionalActions);
        }

        positionController = extractPositionController();
        if (positionController != null) {
            // Only group-mode and group-input-mode changes alter the label suffixes and the mode
            // text; other property changes are ignored.
            positionController.addPropertyChangeListener(new PropertyChangeListener() {
                @Override
                public void propertyChange(PropertyChangeEvent evt) {
                    if (causesLabelChange(evt)) {
                        updatePositionLabels();
                        updateTransformationModeLabel();
                    }
                }

                private boolean causesLabelChange(PropertyChangeEvent evt) {
                    String propertyName = evt.getPropertyName();
                    return "groupMode".equals(propertyName)
                            || "groupInputMode".equals(propertyName);
                }
            });
            if (displayControl != null) {
                // A leader change affects only the mode label, not the field labels.
                displayControl.addPropertyChangeListener(evt -> {
                    if ("leader".equals(evt.getPropertyName())) {
                        updateTransformationModeLabel();
                    }
                });
            }

            // Initial fill, because the listeners above only fire on later changes.
            updatePositionLabels();
            updateTransformationModeLabel();
        }
    }

    /**
     * Appends a marker to the field labels and sets a shared tooltip. It gives no suffix outside
     * group mode and different suffixes for BOUNDING_BOX and RELATIVE input. Any other input mode
     * throws, so a new enum constant must be added here.
     */
    private void updatePositionLabels() {
        DisplayGroupMode mode = positionController.getGroupMode();
        final boolean isGroupMode = mode.isGroupMode();
        final String groupModeIndicatorSuffix;
        final String toolTipText;
        if (isGroupMode) {
            DisplayGroupInputMode groupInputMode = positionController.getGroupInputMode();
            switch (groupInputMode) {
            case BOUNDING_BOX:
                groupModeIndicatorSuffix = " ( \u25A1 )";
                toolTipText = "Controls show the absolute position of group's bounding box";
                break;
            case RELATIVE:
                groupModeIndicatorSuffix = " ( \u21D4 )";
                toolTipText = "Controls show relative adjustments to the group (since selection)";
                break;
            default:
                throw new UnsupportedOperationException("Unsupported group input mode: " + groupInputMode);
            }
        } else {
            groupModeIndicatorSuffix = "";
            toolTipText = "Controls show the absolute position of display(s)";
        }
        xLabel.setText("X" + groupModeIndicatorSuffix);
        yLabel.setText("Y" + groupModeIndicatorSuffix);
        widthLabel.setText("Width" + groupModeIndicatorSuffix);
        heightLabel.setText("Height" + groupModeIndicatorSuffix);
        rotationLabel.setText("Rotation" + groupModeIndicatorSuffix);

        xLabel.setToolTipText(toolTipText);
        yLabel.setToolTipText(toolTipText);
        widthLabel.setToolTipText(toolTipText);
        heightLabel.setToolTipText(toolTipText);
        rotationLabel.setToolTipText(toolTipText);
    }

    /**
     * Builds text such as "Mode: <mode name>, <input mode name>, leader is display 3" from bundle
     * keys formed from the enum names. The input-mode part appears only in group mode, and the
     * tooltip depends only on the group mode.
     */
    private void updateTransformationModeLabel() {
        DisplayGroupMode groupMode = positionController.getGroupMode();
        String groupModeName = NbBundle.getMessage(DisplayPositionPanel.class, "DisplayGroupMode.name." + groupMode.name());
        StringBuilder labelTextBuilder = new StringBuilder();
        labelTextBuilder.append("Mode: ").append(groupModeName);

        if (groupMode.isGroupMode()) {
            DisplayGroupInputMode groupInputMode = positionController.getGroupInputMode();
            String groupInputModeName = NbBundle
                    .getMessage(DisplayPositionPanel.class, "DisplayGroupInputMode.name." + groupInputMode.name());
            labelTextBuilder.append(", ").append(groupInputModeName);
        }

        Control leaderControl = displayControl != null ? displayControl.getLeaderControl() : null;
        if (leaderControl != null) {
            // The item index is zero-based; for example, index 2 is shown as display 3.
            int displayIndex = ControlUtils.getItemIndex(leaderControl);
            // use a 1-based convention:
            int displayNumber = displayIndex + 1;
            labelTextBuilder.append(", leader is display ").append(displayNumber);
        } else {
            labelTextBuilder.append(", no leader display");
        }

        transformationModeLabel.setText(labelTextBuilder.toString());

        String transformationModeToolTip = NbBundle
                .getMessage(DisplayPositionPanel.class,
                        "DisplayGroupMode.toolTip." + groupMode.name());
        transformationModeLabel.setToolTipText(transformationModeToolTip);
    }

    public boolean isWidthHeightBound() {
        return widthHeightBinder.isBound();
    }

    /**
     * Updates the binder component and the graph. The scaling controller is reached only through
     * the binder's "bound" listener registered in the constructor.
     */
    public void setWidthHeightBound(boolean bound) {
        widthHeightBinder.setBound(bound);
        displayGraph.setWidthHeightBound(bound);
    }

    public Dimension getDisplayGraphSize() {
        return displayGraph.getPreferredSize();
    }

    /**
     * Sets only the preferred size; no revalidate is issued here.
     */
    public void setDisplayGraphSize(Dimension size) {
        displayGraph.setPreferredSize(size);
    }

    public boolean isGraphVisible() {
        return this.graphVisible;
    }

    /**
     * Final because the constructor calls it, so a subclass cannot override code that runs on a
     * partly built object. Repeated calls with the same value do nothing.
     */
    public final void setGraphVisible(boolean graphVisible) {
        if (this.graphVisible != graphVisible) {
            // The field is assigned before setSelected; the toggle's item listener calls back here
            // with the same value and stops at the equality check.
            this.graphVisible = graphVisible;
            displayGraph.setVisible(graphVisible);
            hideDisabledDisplaysToggleButton.setVisible(graphVisible);
            pixelSpaceToggleButton.setVisible(graphVisible);
            transformationModeLabel.setVisible(graphVisible);
            graphToggleButton.setSelected(graphVisible);
        }
    }

    public boolean isHideDisabledDisplays() {
        return displayGraph.isHideDisabledDisplays();
    }

    public void setHideDisabledDisplays(boolean hideDisabledDisplays) {
        displayGraph.setHideDisabledDisplays(hideDisabledDisplays);
    }

    public boolean isHidePixelSpaces() {
        return displayGraph.isHidePixelSpaces();
    }

    public void setHidePixelSpaces(boolean value) {
        displayGraph.setHidePixelSpaces(value);
    }

    public BinderComponent getWidthHeightBinder() {
        return widthHeightBinder;
    }

    /**
     * Looks up the action controller named "common" on the main binder; null without a binder.
     */
    private ActionGroupController extractCommonActionController() {
        if (binder == null) {
            return null;
        }
        return binder
                .getActionController("common", ActionGroupController.class);
    }

    /**
     * Returns null when binder is null; otherwise it asks positionBinder for the controller at the
     * positioning path and casts it.
     */
    private DisplayPositionController extractPositionController() {
        if (binder == null) {
            return null;
        }
        return (DisplayPositionController) positionBinder.getController(DisplayControlPanel.positioningPath);
    }

    /**
     * Null whenever no position controller is found.
     */
    private DisplayScalingController extractScalingController() {
        DisplayPositionController controller = extractPositionController();
        if (controller == null) {
            return null;
        }
        return controller.getScalingController();
    }

    /**
     * Returns a blank label without a controller. Otherwise the view's Swing component must be a
     * JLabel, or the cast fails.
     */
    private JLabel extractXView() {
        DisplayPositionController controller = extractPositionController();
        if (controller == null) {
            return new JLabel();
        }
        SwingValueView<Double> view = (SwingValueView<Double>) controller.getXView();
        return (JLabel) view.getJComponent();
    }

    /**
     * Same pattern as extractXView, for the Y view.
     */
    private JLabel extractYView() {
        DisplayPositionController controller = extractPositionController();
        if (controller == null) {
            return new JLabel();
        }
        SwingValueView<Double> view = (SwingValueView<Double>) controller.getYView();
        return (JLabel) view.getJComponent();
    }

    /**
     * Same pattern, for the width view.
     */
    private JLabel extractWidthView() {
        DisplayPositionController controller = extractPositionController();
        if (controller == null) {
            return new JLabel();
        }
        SwingValueView<Double> view = (SwingValueView<Double>) controller.getWidthView();
        return (JLabel) view.getJComponent();
    }

    /**
     * Same pattern, for the height view.
     */
    private JLabel extractHeightView() {
        DisplayPositionController controller = extractPositionController();
        if (controller == null) {
            return new JLabel();
        }
        SwingValueView<Double> view = (SwingValueView<Double>) controller.getHeightView();
        return (JLabel) view.getJComponent();
    }

    /**
     * Same pattern, for the rotation view.
     */
    private JLabel extractRotationView() {
        DisplayPositionController controller = extractPositionController();
        if (controller == null) {
            return new JLabel();
        }
        SwingValueView<Double> view = (SwingValueView<Double>) controller.getRotationView();
        return (JLabel) view.getJComponent();
    }

    /**
     * Size derives from the configured default font, looked up through the global Lookup, so views
     * and binder points scale with the font size.
     */
    private Dimension getDraggerPreferredSize() {
        FontConfiguration fontConfiguration = Lookup.getDefault().lookup(FontConfiguration.class);
        // fall back to the default font when no font configuration is registered
        if (fontConfiguration == null) {
            return ValueViewUtils.getDefaultPreferredSizeForViewLabel(FontConfiguration.DEFAULT_FONT.getSize());
        }
        return ValueViewUtils.getDefaultPreferredSizeForViewLabel(fontConfiguration.getDefaultFont().getSize());
    }

    /**
     * Creates and lays out the components of this panel.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {

        // Every component is created first, because the value views come from controllers and must
        // exist before layout.
        enalbedLabel = new JLabel();
        xLabel = new JLabel();
        // With a binder, the enabled view is the binder's own component for the enabled path, cast
        // to JLabel.
        enabledView = binder != null
                ? (JLabel) binder.getSwingComponent(displayPathBuilder.getPosition().getEnabled())
                : new JLabel();
        xView = extractXView();
        widthLabel = new JLabel();
        widthView = extractWidthView();
        buttonPanel = new JPanel();
        resetButton = new JButton();
        resetGraphButton = new JButton();
        yView = extractYView();
        yLabel = new JLabel();
        heightLabel = new JLabel();
        heightView = extractHeightView();
        rotationLabel = new JLabel();
        rotationView = extractRotationView();
        widthHeightBinder = new BinderComponent();
        graphButtonLabel = new JLabel();
        bottomButtonPanel = new JPanel();
        graphToggleButton = new PcToggleButton();
        filler1 = new Box.Filler(new Dimension(3, 0), new Dimension(3, 0), new Dimension(3, Short.MAX_VALUE));
        hideDisabledDisplaysToggleButton = new PcToggleButton();
        filler3 = new Box.Filler(new Dimension(3, 0), new Dimension(3, 0), new Dimension(3, Short.MAX_VALUE));
        pixelSpaceToggleButton = new PcToggleButton();
        transformationModeLabel = new JLabel();
        filler2 = new Box.Filler(new Dimension(8, 8), new Dimension(8, 8), new Dimension(8, 8));
        displayGraph = new DisplayRectangleSetView();

        // Column 0 rows are: 0 buttons, 1 spacer, 2-3 enabled, 4-5 X, 6-7 Y, 8-9 width, 10-11
        // height, 12-13 rotation, 14 graph label, 16 toolbar. Column 1 holds the binder, and
        // column 2 holds the mode label and the graph.
        setLayout(new GridBagLayout());

        enalbedLabel
                .setText(NbBundle.getMessage(DisplayPositionPanel.class, "DisplayPositionPanel.enalbedLabel.text")); // NOI18N
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.SOUTHWEST;
        add(enalbedLabel, gridBagConstraints);

        xLabel.setText(NbBundle.getMessage(DisplayPositionPanel.class, "DisplayPositionPanel.xLabel.text")); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.anchor = GridBagConstraints.SOUTHWEST;
        gridBagConstraints.insets = new Insets(4, 0, 0, 0);
        add(xLabel, gridBagConstraints);

        // Placeholder text on the label; when a binder exists, this is the binder's own component.
        enabledView.setText("<e>");
        // Every value view gets the same font-derived size, which the binder's anchor points also
        // assume.
        enabledView.setPreferredSize(getDraggerPreferredSize());
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        add(enabledView, gridBagConstraints);

        // Same placeholder and size pattern as the enabled view.
        xView.setText("<x>");
        xView.setPreferredSize(getDraggerPreferredSize());
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        add(xView, gridBagConstraints);

        widthLabel.setText(NbBundle.getMessage(DisplayPositionPanel.class, "DisplayPositionPanel.widthLabel.text")); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 8;
        gridBagConstraints.anchor = GridBagConstraints.SOUTHWEST;
        gridBagConstraints.insets = new Insets(4, 0, 0, 0);
        add(widthLabel, gridBagConstraints);

        widthView.setText("<w>");
        widthView.setPreferredSize(getDraggerPreferredSize());
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 9;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        add(widthView, gridBagConstraints);

        buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));

        resetButton.setAction(resetAction);
        resetButton.setMargin(new Insets(2, 4, 2, 4));
        buttonPanel.add(resetButton);

        resetGraphButton.setAction(new ResetGraphAction());
        resetGraphButton.setMargin(new Insets(2, 4, 2, 4));
        buttonPanel.add(resetGraphButton);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        // The button row spans four columns so it can stretch over the panel width.
        gridBagConstraints.gridwidth = 4;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        add(buttonPanel, gridBagConstraints);

        yView.setText("<y>");
        yView.setPreferredSize(getDraggerPreferredSize());
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 7;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        add(yView, gridBagConstraints);

        yLabel.setText(NbBundle.getMessage(DisplayPositionPanel.class, "DisplayPositionPanel.yLabel.text")); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.anchor = GridBagConstraints.SOUTHWEST;
        gridBagConstraints.insets = new Insets(4, 0, 0, 0);
        add(yLabel, gridBagConstraints);

        heightLabel.setText(NbBundle.getMessage(DisplayPositionPanel.class, "DisplayPositionPanel.heightLabel.text")); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 10;
        gridBagConstraints.anchor = GridBagConstraints.SOUTHWEST;
        gridBagConstraints.insets = new Insets(4, 0, 0, 0);
        add(heightLabel, gridBagConstraints);

        // Height view sits in row 11, the last row covered by the binder component.
        heightView.setText("<h>");
        heightView.setPreferredSize(getDraggerPreferredSize());
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 11;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        add(heightView, gridBagConstraints);

        rotationLabel.setText(
                NbBundle.getMessage(DisplayPositionPanel.class, "DisplayPositionPanel.rotationLabel.text")); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 12;
        gridBagConstraints.anchor = GridBagConstraints.SOUTHWEST;
        gridBagConstraints.insets = new Insets(4, 0, 0, 0);
        add(rotationLabel, gridBagConstraints);

        rotationView.setText("<r>");
        rotationView.setPreferredSize(getDraggerPreferredSize());
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 13;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        add(rotationView, gridBagConstraints);

        // Spanning rows 9 to 11 (width view, height label, height view) lines the binder up with
        // the anchor offsets computed in the constructor.
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 9;
        gridBagConstraints.gridheight = 3;
        gridBagConstraints.fill = GridBagConstraints.VERTICAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        add(widthHeightBinder, gridBagConstraints);

        graphButtonLabel.setText(
                NbBundle.getMessage(DisplayPositionPanel.class, "DisplayPositionPanel.graphButtonLabel.text")); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 14;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(4, 0, 0, 0);
        add(graphButtonLabel, gridBagConstraints);

        bottomButtonPanel.setBorder(BorderFactory.createEtchedBorder());
        bottomButtonPanel.setLayout(new BoxLayout(bottomButtonPanel, BoxLayout.X_AXIS));

        graphToggleButton.setIcon(showDisplayGraphIcon);
        graphToggleButton.setToolTipText(
                NbBundle.getMessage(DisplayPositionPanel.class, "DisplayPositionPanel.graphToggleButton.toolTipText")); // NOI18N
        graphToggleButton.setMargin(new Insets(2, 2, 2, 2));
        // Item listeners fire on both programmatic and user selection changes, so setSelected
        // calls elsewhere also run these handlers.
        graphToggleButton.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent evt) {
                graphToggleButtonItemStateChanged(evt);
            }
        });
        bottomButtonPanel.add(graphToggleButton);
        bottomButtonPanel.add(filler1);

        hideDisabledDisplaysToggleButton.setIcon(hideDisabledDisplaysIcon);
        hideDisabledDisplaysToggleButton.setToolTipText(NbBundle.getMessage(DisplayPositionPanel.class,
                "DisplayPositionPanel.hideDisabledDisplaysToggleButton.toolTipText")); // NOI18N
        hideDisabledDisplaysToggleButton.setMargin(new Insets(2, 2, 2, 2));
        hideDisabledDisplaysToggleButton.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent evt) {
                hideDisabledDisplaysToggleButtonItemStateChanged(evt);
            }
        });
        bottomButtonPanel.add(hideDisabledDisplaysToggleButton);
        bottomButtonPanel.add(filler3);

        pixelSpaceToggleButton.setIcon(pixelSpacesIcon);
        pixelSpaceToggleButton.setToolTipText(NbBundle.getMessage(DisplayPositionPanel.class,
                "DisplayPositionPanel.pixelSpaceToggleButton.toolTipText")); // NOI18N
        pixelSpaceToggleButton.setMargin(new Insets(2, 2, 2, 2));
        pixelSpaceToggleButton.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent evt) {
                pixelSpaceToggleButtonItemStateChanged(evt);
            }
        });
        bottomButtonPanel.add(pixelSpaceToggleButton);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        // Row 15 stays empty, and the toolbar spans the value and binder columns.
        gridBagConstraints.gridy = 16;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(5, 0, 0, 6);
        add(bottomButtonPanel, gridBagConstraints);

        transformationModeLabel.setText(NbBundle.getMessage(DisplayPositionPanel.class,
                "DisplayPositionPanel.transformationModeLabel.text")); // NOI18N
        // Zero minimum and preferred width keep long mode text from widening column 2. The
        // horizontal fill then gives the label whatever width the column already has.
        transformationModeLabel.setMinimumSize(new Dimension(0, 13));
        transformationModeLabel.setPreferredSize(new Dimension(0, 13));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridheight = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.SOUTHWEST;
        add(transformationModeLabel, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        // Fixed 8x8 spacer in row 1 beside the mode label, separating the buttons from the fields.
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 2;
        add(filler2, gridBagConstraints);

        // Graph may shrink to 100x100 when space is short.
        displayGraph.setMinimumSize(new Dimension(100, 100));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 3;
        // Graph spans 20 rows from row 3, letting it grow taller than the field column beside it.
        gridBagConstraints.gridheight = 20;
        gridBagConstraints.anchor = GridBagConstraints.NORTH;
        add(displayGraph, gridBagConstraints);
    }

    /**
     * Reads the button's current selection rather than the event, so selected means disabled
     * displays are hidden.
     */
    private void hideDisabledDisplaysToggleButtonItemStateChanged(ItemEvent evt) {
        boolean hide = hideDisabledDisplaysToggleButton.isSelected();
        displayGraph.setHideDisabledDisplays(hide);
    }

    /**
     * Routes through setGraphVisible so the field, the graph-related components and the button
     * stay consistent.
     */
    private void graphToggleButtonItemStateChanged(ItemEvent evt) {
        boolean visible = graphToggleButton.isSelected();
        setGraphVisible(visible);

    }

    /**
     * Selected means pixel spaces are hidden in the graph.
     */
    private void pixelSpaceToggleButtonItemStateChanged(ItemEvent evt) {
        boolean hide = pixelSpaceToggleButton.isSelected();
        displayGraph.setHidePixelSpaces(hide);

    }

}
