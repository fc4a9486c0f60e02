/*
 * Builds a panel that shows a warp point graph for the project's layer control, a reset button and
 * a slider that sets the graph's primary plane scale. The constructor creates the reset action
 * before laying out the components, because the layout binds the reset button to that action. It
 * then attaches a layer warp model to the graph and mirrors the model's highlight flag onto the
 * graph border. Slider moves and setScale feed each other through a suppression flag, so slider
 * updates made in code do not loop back into setScale. With a null project the graph gets no model
 * and the panel is only laid out.
 */
package com.ixvitix.commander.core.layer;

import com.ixvitix.api.model.control.path.ControlPath;
import com.ixvitix.api.paths.LayerPathBuilder;
import com.ixvitix.api.server.synchronize.SimpleChangeExclusion;
import com.ixvitix.commander.common.laf.IxvitixLafConstants;
import com.ixvitix.commander.common.utils.GuiUtils;
import com.ixvitix.commander.core.component.HighlightBorder;
import com.ixvitix.commander.core.control.CollectionControl;
import com.ixvitix.commander.core.laf.LafConstants;
import com.ixvitix.commander.core.point.warp.LayerWarpPointSetModel;
import com.ixvitix.commander.core.point.warp.WarpPointSetModel;
import com.ixvitix.commander.core.point.warp.WarpPointSetView;
import com.ixvitix.commander.core.programmer.Programmer;
import com.ixvitix.commander.core.project.Project;
import com.ixvitix.commander.core.valueview.controller.ControllerBinder;
import com.ixvitix.commander.core.valueview.controller.action.LeaderOrientedControlResetAction;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.SwingConstants;

import org.openide.util.NbBundle;

/**
 * Panel for warping with one or more selected layers.
 *
 */
public class LayerWarpPanel extends JPanel {
    private static final long serialVersionUID = 1L;

    /**
     * Used as both the normal and the focused border of the graph and toggled by the model's
     * "highlight" property; stays null when no project or layer control is given.
     */
    private HighlightBorder graphHighlightBorder;

    /**
     * Supplies the relative control path of the layer warp that the reset action works on.
     */
    private static final LayerPathBuilder layerPathBuilder = new LayerPathBuilder();

    private WarpResetAction resetAction;

    /** Control reset action */
    private class WarpResetAction extends LeaderOrientedControlResetAction {
        private static final long serialVersionUID = 1L;

        /**
         * Passes everything to the leader-oriented reset base class; any argument may be null when
         * the panel is built without a project.
         */
        private WarpResetAction(CollectionControl collectionControl, ControlPath relativePath, SimpleChangeExclusion resetExclusion, ControllerBinder binder) {
            super(collectionControl, relativePath, resetExclusion, binder);

            putValue(SHORT_DESCRIPTION, "Reset layer warp");
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // doReset reports whether a reset took place, and selected graph points are cleared
            // only then, so a declined reset keeps the user's point selection.
            boolean reset = doReset();

            if (reset) {
                warpGraph.clearSelectedPoints();
            }
        }

        @Override
        protected String createCheckResetLeaderOnlyMessage() {
            // Text of the question the base class asks when a reset could apply either to all
            // selected layers or to the leader only.
            return "Do you wish to reset warps of all selected layers, or only of the leader?";
        }
    }

    private final double scaleMaximum = 0.9;
    private final double scaleMinimum = 0.31;
    /**
     * Scale change per slider step, set in the constructor once the slider maximum is known; with
     * a maximum of 150 it is 0.59 / 150, about 0.00393.
     */
    private final double scaleIntFactor;

    private boolean suppressScaleSliderEvents; // To prevent slider change event loops

    /** Scale of the primary plane, minimum 0.31, maximum 0.90. */
    private double scale;

    private JPanel buttonPanel;
    private Box.Filler filler2;
    private JButton resetButton;
    private JLabel scaleLabel;
    private JSlider scaleSlider;
    private JLabel titleLabel;
    private JPanel titlePanel;
    private WarpPointSetView warpGraph;

    /**
     * Constructed for GUI editing.
     */
    public LayerWarpPanel() {
        // With both arguments null the graph gets no model and the reset action is built without a
        // control, exclusion or binder.
        this(null, null);
    }

    public LayerWarpPanel(Project project, ControllerBinder binder) {
        LayerControl layerControl = project != null ? project.getLayerControl() : null;
        SimpleChangeExclusion resetExclusion = project != null ? project.getResetExclusion() : null;
        // Must exist before initComponents runs, because that method hands this action to the
        // reset button.
        resetAction = new WarpResetAction(layerControl, layerPathBuilder.getWarp().build(), resetExclusion, binder);
        resetAction.initialize();
        initComponents();

        // Without a layer control the graph keeps no model and no highlight border is installed.
        if (project != null && layerControl != null) {
            WarpPointSetModel warpPointSetModel = new LayerWarpPointSetModel(layerControl);

            Programmer programmer = project.getProgrammer();
            if (programmer != null) {
                warpPointSetModel.setProgrammer(programmer);
            }

            warpGraph.setModel(warpPointSetModel);

            graphHighlightBorder = new HighlightBorder(warpGraph, LafConstants.HIGHLIGHT_COLOR, IxvitixLafConstants.DEFAULT_GRAPH_BORDER_COLOR, 1);
            warpGraph.setBorder(graphHighlightBorder);
            warpGraph.setFocusedBorder(graphHighlightBorder);

            // The listener only covers later changes, so the current highlight flag is copied to
            // the border separately just below.
            warpPointSetModel.addPropertyChangeListener(evt -> {
                if ("highlight".equals(evt.getPropertyName())) {
                    graphHighlightBorder.setHighlighted((Boolean) evt.getNewValue());
                }
            });

            graphHighlightBorder.setHighlighted(warpPointSetModel.isHighlight());
        }

        Dimension startingGraphSize = new Dimension(279, 279);
        warpGraph.setPreferredSize(startingGraphSize);

        // Depends on initComponents having already set the slider maximum to 150; computed earlier
        // it would use the slider's default maximum.
        scaleIntFactor = (scaleMaximum - scaleMinimum) / scaleSlider.getMaximum();
        // Read from the graph before any scale is applied and kept as the target for the
        // shortcut-click reset further down.
        double originalValue = warpGraph.getPrimaryPlaneHorizontal();

        // Sets the graph's primary plane and moves the slider to match; the slider's change
        // listener is not registered yet at this point.
        setScale(originalValue);

        // Allows the plane scale to be set between 0.31 and 0.9
        scaleSlider.addChangeListener(e -> {
            if (!suppressScaleSliderEvents) {
                int value = scaleSlider.getValue();
                // Example: slider value 75 gives 0.31 + 75 × 0.00393, about 0.605.
                double scale1 = scaleMinimum + value * scaleIntFactor;

                setScale(scale1);
            }
        });

        // Menu shortcut key + click sets the scale back to the original value
        scaleSlider.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                // Only a left click with the platform menu shortcut modifier held restores the
                // first scale; other clicks get the slider's normal handling.
                if (GuiUtils.isMenuShortCutMaskDown(e) && e.getButton() == MouseEvent.BUTTON1) {
                    setScale(originalValue);
                }
            }
        });
    }

    /**
     * Returns the warp graph size.
     *
     * @return the warp graph size
     */
    public Dimension getWarpGraphSize() {
        return warpGraph.getPreferredSize();
    }

    /**
     * Sets the warp graph size.
     *
     * @param size the size of the warp graph
     */
    public void setWarpGraphSize(Dimension size) {
        warpGraph.setPreferredSize(size);
    }

    /**
     * Returns the plane scale, between 0.31 and 0.90.
     *
     * @return the plane scale
     */
    public double getScale() {
        return scale;
    }

    /**
     * Sets the plane scale (and also sets the scale slider location). The scale gets clamped to
     * 0.31-0.90.
     *
     * @param scale between 0.31 and 0.90
     */
    public void setScale(double scale) {
        // Values outside 0.31 to 0.90 are pulled to the nearest bound, so 1.2 becomes 0.90 and 0.1
        // becomes 0.31.
        double clampedScale = Math.max(scaleMinimum, Math.min(scaleMaximum, scale));

        // An unchanged scale does nothing, which also ends the round trip when a slider event
        // leads back here.
        if (this.scale != clampedScale) {
            this.scale = clampedScale;

            // Centres a square plane of side clampedScale inside the unit square: a scale of 0.605
            // gives an offset of 0.1975 on both axes.
            double offset = (1d - clampedScale) / 2d;
            warpGraph.setPrimaryPlane(offset, offset, clampedScale, clampedScale);

            // Inverse of the slider listener's mapping: a scale of 0.605 gives (0.605 − 0.31) /
            // 0.00393, which rounds to 75.
            int sliderValue = (int) Math.round((scale - scaleMinimum) / scaleIntFactor);

            // The flag stays set while setValue fires its change event, so the listener ignores
            // that event; the finally block clears it even if setValue throws.
            suppressScaleSliderEvents = true;
            try {
                scaleSlider.setValue(sliderValue);
            } finally {
                suppressScaleSliderEvents = false;
            }
        }
    }

    /**
     * Lays the panel out on a GridBagLayout: the title on row 0, a spacer on row 1, the reset
     * button spanning rows 10 and 11 in column 0, the scale label and slider in column 2, and the
     * warp graph across three columns on row 20.
     */
    private void initComponents() {

        titlePanel = new JPanel();
        titleLabel = new JLabel();
        buttonPanel = new JPanel();
        resetButton = new JButton();
        scaleLabel = new JLabel();
        scaleSlider = new JSlider();
        warpGraph = new WarpPointSetView();
        filler2 = new Box.Filler(new Dimension(1, 1), new Dimension(1, 1), new Dimension(1, 1));

        setLayout(new GridBagLayout());

        titlePanel.setLayout(new BoxLayout(titlePanel, BoxLayout.LINE_AXIS));

        titleLabel.setFont(titleLabel.getFont().deriveFont(titleLabel.getFont().getStyle() | Font.BOLD));
        titleLabel.setText(NbBundle.getMessage(LayerWarpPanel.class, "LayerWarpPanel.titleLabel.text")); // NOI18N
        titlePanel.add(titleLabel);

        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(0, 0, 8, 0);
        add(titlePanel, gridBagConstraints);

        buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));

        resetButton.setAction(resetAction);
        resetButton.setMargin(new Insets(2, 4, 2, 4));
        buttonPanel.add(resetButton);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 10;
        // Spanning rows 10 and 11 keeps the button level with both the scale label above and the
        // slider below.
        gridBagConstraints.gridheight = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(0, 0, 8, 0);
        add(buttonPanel, gridBagConstraints);

        scaleLabel.setText(NbBundle.getMessage(LayerWarpPanel.class, "LayerWarpPanel.scaleLabel.text")); // NOI18N
        scaleLabel.setHorizontalTextPosition(SwingConstants.RIGHT);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 10;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(0, 0, 0, 8);
        add(scaleLabel, gridBagConstraints);

        // The slider runs from 0 to 150, and this range fixes the step size of scaleIntFactor;
        // changing it alters the scale resolution but not the 0.31 to 0.90 bounds.
        scaleSlider.setMaximum(150);
        scaleSlider.setValue(0);
        scaleSlider.setMaximumSize(new Dimension(150, 16));
        scaleSlider.setMinimumSize(new Dimension(45, 16));
        scaleSlider.setPreferredSize(new Dimension(45, 16));

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 11;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.weightx = 0.4;
        gridBagConstraints.insets = new Insets(0, 10, 0, 0);
        add(scaleSlider, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 20;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        add(warpGraph, gridBagConstraints);

        // The 1×1 filler carries a horizontal weight of 1.0, so spare width is spread by that
        // weight and the slider's 0.4 rather than all going to the slider's column.
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridy = 1;
        gridBagConstraints.weightx = 1.0;
        add(filler2, gridBagConstraints);

    }
}
