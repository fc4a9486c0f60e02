/*
 * Builds a panel for editing display warp points, with a reset button, a scale slider with its
 * label, and a warp point graph below them. When a project with a display control is given, the
 * graph gets a model over that control. The graph's border then follows the model's highlight
 * property, and the graph's focused point is passed on to the control's warp focus manager. The
 * slider and setScale drive each other: slider moves become scales, and setScale places a centred
 * square primary plane on the graph and moves the slider to match. Without a project the panel
 * still builds, but no model is set on the graph.
 */
package com.ixvitix.commander.core.display;

import com.ixvitix.api.model.control.path.ControlPath;
import com.ixvitix.api.paths.DisplayPathBuilder;
import com.ixvitix.api.server.synchronize.SimpleChangeExclusion;
import com.ixvitix.commander.common.laf.IxvitixLafConstants;
import com.ixvitix.commander.common.utils.GuiUtils;
import com.ixvitix.commander.core.component.HighlightBorder;
import com.ixvitix.commander.core.control.CollectionControl;
import com.ixvitix.commander.core.laf.LafConstants;
import com.ixvitix.commander.core.point.warp.DisplayWarpPointSetModel;
import com.ixvitix.commander.core.point.warp.WarpPointSetModel;
import com.ixvitix.commander.core.point.warp.WarpPointSetView;
import com.ixvitix.commander.core.programmer.Programmer;
import com.ixvitix.commander.core.project.Project;
import com.ixvitix.commander.core.valueview.controller.ControllerBinder;
import com.ixvitix.commander.core.valueview.controller.action.LeaderOrientedControlResetAction;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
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

public class DisplayWarpPanel extends JPanel {
    
    private static final long serialVersionUID = 1L;
    
    private static final DisplayPathBuilder displayPathBuilder = new DisplayPathBuilder();
    
    /**
     * Set only when a display control exists; it serves as both the normal and the focused border
     * of the graph, so highlighting shows whether or not the graph has focus.
     */
    private HighlightBorder graphHighlightBorder;
    
    /**
     * Reset action for the warp path of the display control; it is an inner class so that after a
     * reset it can also clear the graph's point selection.
     */
    private class WarpResetAction extends LeaderOrientedControlResetAction {
        
        private static final long serialVersionUID = 1L;
        
        private WarpResetAction(CollectionControl collectionControl, ControlPath relativePath,
                SimpleChangeExclusion resetExclusion,
                ControllerBinder binder) {
            
            super(collectionControl, relativePath, resetExclusion, binder);
            putValue("ShortDescription", "Reset display warp");
        }
        
        @Override
        public void actionPerformed(ActionEvent e) {
            // The clear depends on doReset's result, so a false result leaves the selected points
            // as they were.
            boolean reset = doReset();
            if (reset) {
                warpGraph.clearSelectedPoints();
            }
        }

        @Override
        protected String createCheckResetLeaderOnlyMessage() {
            return "Do you wish to reset warps of all selected displays, or only of the leader?";
        }
        
    }
    
    /**
     * The scale is clamped to this range, and each of the 150 slider steps adds (0.9 - 0.31) /
     * 150, about 0.00393. scaleIntFactor reads the slider maximum, so it is computed only after
     * initComponents has set that maximum to 150.
     */
    private final double scaleMaximum = 0.9;
    private final double scaleMinimum = 0.31;
    private final double scaleIntFactor;
    /**
     * True while setScale moves the slider itself, so the change listener does not turn that move
     * into another setScale call.
     */
    private boolean suppressScaleSliderEvents;
    /**
     * Starts at 0.0, which is below scaleMinimum, so the first setScale call in the constructor
     * always passes the change check and takes effect.
     */
    private double scale;
    
    private JPanel buttonPanel;
    private Box.Filler filler2;
    private JButton resetButton;
    private JLabel scaleLabel;
    private JSlider scaleSlider;
    private WarpPointSetView warpGraph;

    private WarpResetAction resetAction;
    
    public DisplayWarpPanel() {
        this(null, null);
    }
    
    public DisplayWarpPanel(Project project, ControllerBinder binder) {
        
        double originalValue;
        
        // Both stay null without a project, and the reset action is still built with them.
        final DisplayControl displayControl = project != null ? project.getDisplayControl() : null;
        final SimpleChangeExclusion resetExclusion = project != null ? project.getResetExclusion() : null;
        
        // Must be created before initComponents, because initComponents installs this action on
        // resetButton; in the other order the button would get no action.
        resetAction = new WarpResetAction(displayControl, displayPathBuilder.getWarp().build(),
                resetExclusion, binder);
        resetAction.initialize();
        
        initComponents();
        
        // The model, border and listeners are wired only when a display control exists to back
        // them.
        if (project != null && displayControl != null) {
            WarpPointSetModel warpPointSetModel = new DisplayWarpPointSetModel(displayControl);
            Programmer programmer = project.getProgrammer();
            if (programmer != null) {
                warpPointSetModel.setProgrammer(programmer);
            }
            warpGraph.setModel(warpPointSetModel);
            graphHighlightBorder = new HighlightBorder(warpGraph, LafConstants.HIGHLIGHT_COLOR,
                    IxvitixLafConstants.DEFAULT_GRAPH_BORDER_COLOR, 1);
            warpGraph.setBorder(graphHighlightBorder);
            warpGraph.setFocusedBorder(graphHighlightBorder);
            // Keeps the border in step with the model's highlight flag. The line after the
            // listener copies the current flag, since the listener only sees later changes.
            warpPointSetModel.addPropertyChangeListener(evt -> {
                if ("highlight".equals(evt.getPropertyName())) {
                    graphHighlightBorder.setHighlighted((Boolean) evt.getNewValue());
                }
            });
            graphHighlightBorder.setHighlighted(warpPointSetModel.isHighlight());
            // displayControl is non-null inside this block, so each new focused point is forwarded
            // to an existing control.
            warpGraph.addPropertyChangeListener("focusedPoint", evt ->
                    displayControl.getWarpFocusManager()
                            .setActiveWarpPoint((Point) evt.getNewValue()));
        }
        
        Dimension startingGraphSize = new Dimension(279, 279);
        warpGraph.setPreferredSize(startingGraphSize);
        
        // maps the slider's integer range onto [scaleMinimum, scaleMaximum]
        scaleIntFactor = (scaleMaximum - scaleMinimum) / scaleSlider.getMaximum();
        // The graph's starting horizontal plane value becomes the first scale and is kept as the
        // target of the reset click below; setScale clamps it, so 1.0 would become 0.9.
        originalValue = warpGraph.getPrimaryPlaneHorizontal();
        setScale(originalValue);
        
        // Turns a slider move by the user into a scale: value 75 gives 0.31 + 75 × 0.00393 ≈
        // 0.605. Moves made by setScale itself are skipped through suppressScaleSliderEvents.
        scaleSlider.addChangeListener(e -> {
            if (!suppressScaleSliderEvents) {
                int value = scaleSlider.getValue();
                double scale = scaleMinimum + value * scaleIntFactor;
                setScale(scale);
            }
        });
        
        scaleSlider.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                // A left click while the platform's menu shortcut modifier is held restores the
                // scale the graph started with.
                if (GuiUtils.isMenuShortCutMaskDown(e) && e.getButton() == MouseEvent.BUTTON1) {
                    setScale(originalValue);
                }
            }
        });
    }
    
    public Dimension getWarpGraphSize() {
        return warpGraph.getPreferredSize();
    }
    
    public void setWarpGraphSize(Dimension size) {
        warpGraph.setPreferredSize(size);
    }
    
    public double getScale() {
        return scale;
    }
    
    public void setScale(double scale) {
        // Clamps first and then acts only on a real change. A scale of 0.6 gives an offset of 0.2,
        // so the primary plane spans 0.2 to 0.8 on both axes and stays centred.
        double clampedScale = Math.max(scaleMinimum, Math.min(scaleMaximum, scale));
        if (this.scale != clampedScale) {
            this.scale = clampedScale;
            double offset = (1.0 - clampedScale) / 2;
            warpGraph.setPrimaryPlane(offset, offset, clampedScale, clampedScale);
            // Inverts the slider mapping: a scale of 0.605 gives (0.605 - 0.31) / 0.00393 ≈ 75.
            int sliderValue = (int)Math.round((scale - scaleMinimum) / scaleIntFactor);
            suppressScaleSliderEvents = true;
            // The finally block clears the flag even if setValue throws, so later user moves are
            // not ignored.
            try {
                scaleSlider.setValue(sliderValue);
            } finally {
                suppressScaleSliderEvents = false;
            }
        }
    }
    
    @SuppressWarnings("unchecked")
    private void initComponents() {

        buttonPanel = new JPanel();
        resetButton = new JButton();
        scaleSlider = new JSlider();
        scaleLabel = new JLabel();
        warpGraph = new WarpPointSetView();
        filler2 = new Box.Filler(new Dimension(1, 1), new Dimension(1, 1), new Dimension(1, 1));
        GridBagConstraints gridBagConstraints;

        // Grid layout: the buttons sit in column 0 over rows 0 and 1, and the label sits above the
        // slider in column 2. The filler in column 1 has weightx 1.0 and takes the spare width,
        // which keeps the label and slider at the right. The graph fills row 2 across all three
        // columns.
        setLayout(new GridBagLayout());

        buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));

        resetButton.setAction(resetAction);
        resetButton.setMargin(new Insets(2, 4, 2, 4));
        buttonPanel.add(resetButton);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridheight = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(0, 0, 8, 0);
        add(buttonPanel, gridBagConstraints);

        // A maximum of 150 sets the integer steps of the scale mapping. The value is set here
        // before any listener is attached, so it causes no scale change.
        scaleSlider.setMaximum(150);
        scaleSlider.setValue(0);
        scaleSlider.setMaximumSize(new Dimension(150, 16));
        scaleSlider.setMinimumSize(new Dimension(45, 16));
        scaleSlider.setPreferredSize(new Dimension(45, 16));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.weightx = 0.4;
        gridBagConstraints.insets = new Insets(0, 10, 0, 0);
        add(scaleSlider, gridBagConstraints);

        scaleLabel.setFont(getFont());
        scaleLabel.setText(NbBundle.getMessage(DisplayWarpPanel.class, "DisplayWarpPanel.scaleLabel.text")); // NOI18N
        scaleLabel.setHorizontalTextPosition(SwingConstants.RIGHT);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(0, 0, 0, 8);
        add(scaleLabel, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        add(warpGraph, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.weightx = 1.0;
        add(filler2, gridBagConstraints);
        
    }
    
}
