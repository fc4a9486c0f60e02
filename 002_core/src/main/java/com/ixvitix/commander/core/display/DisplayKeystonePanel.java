/*
 * Builds a Swing editor for display keystone correction, made of a reset button, a keystone point
 * graph and a zoom slider. When a project with a display control is given, the graph gets a
 * keystone point model over that control, and the model's highlight property drives the graph
 * border. The slider and setScale keep each other in step. Slider moves map linearly into the 0.31
 * to 0.90 scale range, and setScale shrinks the graph's primary plane to a centred square, writes
 * the matching slider position back and mutes the change event that this causes. A successful
 * reset also clears the graph's point selection.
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
import com.ixvitix.commander.core.point.keystone.DisplayKeystonePointSetModel;
import com.ixvitix.commander.core.point.keystone.KeystonePointSetModel;
import com.ixvitix.commander.core.programmer.Programmer;
import com.ixvitix.commander.core.project.Project;
import com.ixvitix.commander.core.valueview.controller.ControllerBinder;
import com.ixvitix.commander.core.valueview.controller.action.LeaderOrientedControlResetAction;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPanel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A GUI panel containing an editor UI for display keystones.
 */
public class DisplayKeystonePanel extends JPanel {

  @SuppressWarnings("unused")
  private final static Logger log = LoggerFactory.getLogger(DisplayKeystonePanel.class);

  private static final long serialVersionUID = 1L;

  /**
   * Shared by all panels and only used to build the keystone path that the reset action is
   * relative to.
   */
  private static final DisplayPathBuilder displayPathBuilder = new DisplayPathBuilder();

  /**
   * Reset action for display keystone points.
   */
  private class KeystoneResetAction extends LeaderOrientedControlResetAction {

    private static final long serialVersionUID = 1L;

    private KeystoneResetAction(CollectionControl collectionControl, ControlPath relativePath,
        SimpleChangeExclusion resetExclusion, ControllerBinder binder) {
      super(collectionControl, relativePath, resetExclusion, binder);
      putValue(SHORT_DESCRIPTION, "Reset display keystone correction");
    }

    @Override
    public void actionPerformed(ActionEvent e) {
      // The selection is cleared only when doReset reports that a reset happened, so a declined or
      // skipped reset keeps the user's selected points.
      boolean reset = doReset();
      if (reset) {
        keystoneGraph.clearSelectedPoints();
      }
    }

    /** {@inheritDoc} */
    @Override
    protected String createCheckResetLeaderOnlyMessage() {
      return "Do you wish to reset keystones of all selected displays, or only of the leader?";
    }

  }


  private HighlightBorder graphHighlightBorder;

  /**
   * Bounds of the scale range; setScale clamps any requested value into it.
   */
  private final double scaleMaximum = 0.90;
  private final double scaleMinimum = 0.31;
  /**
   * Scale change per slider step, set in the constructor once the slider exists: (0.90 - 0.31) /
   * 150 ≈ 0.00393.
   */
  private final double scaleIntFactor;

  private KeystoneResetAction resetAction;

  /**
   * Starts at 0.0, outside the clamp range, so the first setScale call always differs and applies.
   */
  private double scale;

  /**
   * Raised only while setScale moves the slider, so the slider's change listener does not feed the
   * rounded position back into setScale.
   */
  private boolean suppressScaleSliderEvents;

  /**
   * Creates a display keystone panel in unbound state.
   */
  public DisplayKeystonePanel() {
    // With no project there is no display control, so the graph gets no model and no highlight
    // border, and the reset action is built with null collaborators.
    this(null, null);
  }


  /**
   * Creates a display keystone panel bound to the specified project.
   *
   * @param project project with all necessary components
   * @param binder binder for GUI elements
   */
  public DisplayKeystonePanel(Project project, ControllerBinder binder) {

    DisplayControl displayControl = (project != null ? project.getDisplayControl() : null);
    SimpleChangeExclusion resetExclusion = (project != null ? project.getResetExclusion() : null);

    // Must exist before initComponents, which installs this action on the reset button.
    resetAction =
        new KeystoneResetAction(displayControl, displayPathBuilder.getKeystone().build(),
            resetExclusion, binder);
    resetAction.initialize();

    initComponents();

    // Point model, programmer and border are wired only when a display control exists; a missing
    // programmer just leaves the model without one.
    if (project != null && displayControl != null) {
      Programmer programmer = project.getProgrammer();
      KeystonePointSetModel keystonePointSetModel = new DisplayKeystonePointSetModel(displayControl);
      if (programmer != null) {
        keystonePointSetModel.setProgrammer(programmer);
      }
      keystoneGraph.setModel(keystonePointSetModel);

      graphHighlightBorder = new HighlightBorder(keystoneGraph, LafConstants.HIGHLIGHT_COLOR,
          IxvitixLafConstants.DEFAULT_GRAPH_BORDER_COLOR, 1);
      keystoneGraph.setBorder(graphHighlightBorder);
      keystoneGraph.setFocusedBorder(graphHighlightBorder);
      keystonePointSetModel.addPropertyChangeListener(evt -> {
        if ("highlight".equals(evt.getPropertyName())) {
          graphHighlightBorder.setHighlighted((Boolean) evt.getNewValue());
        }
      });
      // The listener only sees later changes, so the current highlight state is copied once here.
      graphHighlightBorder.setHighlighted(keystonePointSetModel.isHighlight());
    }

    // Initial square size of the graph; setKeystoneGraphSize can change it afterwards.
    Dimension startingGraphSize = new Dimension(279, 279);
    keystoneGraph.setPreferredSize(startingGraphSize);

    // This has to come after initComponents, which sets the slider maximum to 150, and before
    // setScale, which divides by this factor. The formula assumes the slider's default minimum of
    // 0.
    scaleIntFactor = (scaleMaximum - scaleMinimum) / scaleSlider.getMaximum();
    // The graph's starting primary plane value is kept both as the first scale and as the value a
    // shortcut click restores.
    final double originalValue = keystoneGraph.getPrimaryPlaneHorizontal();
    setScale(originalValue);

    scaleSlider.addChangeListener(e -> {
      // while updating the slider value, do not call set scale
      if (!suppressScaleSliderEvents) {
        int value = scaleSlider.getValue();
        // Example: slider value 75 gives 0.31 + 75 × 0.00393 ≈ 0.605.
        double sliderScale = scaleMinimum + value * scaleIntFactor;
        setScale(sliderScale);
      }
    });
    scaleSlider.addMouseListener(new MouseAdapter() {
      @Override
      public void mouseClicked(MouseEvent e) {
        // A left click with the platform menu shortcut key held down puts the scale back to the
        // starting value.
        if (GuiUtils.isMenuShortCutMaskDown(e)) {
          if (e.getButton() == MouseEvent.BUTTON1) {
            setScale(originalValue);
          }
        }
      }
    });

  }

  public Dimension getKeystoneGraphSize() {
    return keystoneGraph.getPreferredSize();
  }

  public void setKeystoneGraphSize(Dimension size) {
    keystoneGraph.setPreferredSize(size);
  }

  /**
   * @return scale level from 0 to 1
   */
  public double getScale() {
    return scale;
  }

  /**
   * @param scale level from 0 to 1
   */
  public final void setScale(double scale) {
    // Example: 1.2 clamps to 0.90 and 0.1 clamps to 0.31. A value equal to the current scale does
    // nothing, which also ends any slider feedback loop.
    double clampedScale = Math.max(scaleMinimum, Math.min(scaleMaximum, scale));
    if (this.scale != clampedScale) {
      this.scale = clampedScale;
      // Centres the primary plane as a square of side clampedScale. For 0.605 the offset is (1 -
      // 0.605) / 2 = 0.1975 on both axes.
      double offset = (1.0 - clampedScale) / 2.0;
      keystoneGraph.setPrimaryPlane(offset, offset, clampedScale, clampedScale);

      // set the slider value without calling the set scale
      int sliderValue = (int) Math.round((scale - scaleMinimum) / scaleIntFactor);
      suppressScaleSliderEvents = true;
      try {
        scaleSlider.setValue(sliderValue);
      } finally {
        suppressScaleSliderEvents = false;
      }

    }
  }

  /**
   * This method is called from within the constructor to initialize the form. WARNING: Do NOT
   * modify this code. The content of this method is always regenerated by the Form Editor.
   */
  @SuppressWarnings("unchecked")
  // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
  private void initComponents() {

    buttonPanel = new javax.swing.JPanel();
    resetButton = new javax.swing.JButton();
    keystoneGraph = new com.ixvitix.commander.core.point.keystone.KeystonePointSetView();
    scaleSlider = new javax.swing.JSlider();
    scaleLabel = new javax.swing.JLabel();
    filler2 = new javax.swing.Box.Filler(new java.awt.Dimension(1, 1),
        new java.awt.Dimension(1, 1), new java.awt.Dimension(1, 1));

    // Grid layout: the button panel is in column 0 over rows 0 and 1, the label and slider are in
    // column 2 on rows 0 and 1, and the graph spans three columns on row 2.
    setLayout(new java.awt.GridBagLayout());

    buttonPanel.setLayout(new javax.swing.BoxLayout(buttonPanel, javax.swing.BoxLayout.X_AXIS));

    resetButton.setAction(resetAction);
    resetButton.setMargin(new java.awt.Insets(2, 4, 2, 4));
    buttonPanel.add(resetButton);

    java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.gridheight = 2;
    gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
    gridBagConstraints.insets = new java.awt.Insets(0, 0, 8, 0);
    add(buttonPanel, gridBagConstraints);

    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 2;
    gridBagConstraints.gridwidth = 3;
    gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
    add(keystoneGraph, gridBagConstraints);

    // Slider positions run from 0 to 150. The constructor later moves the thumb to match the
    // starting scale.
    scaleSlider.setMaximum(150);
    scaleSlider.setValue(0);
    scaleSlider.setMaximumSize(new java.awt.Dimension(150, 16));
    scaleSlider.setMinimumSize(new java.awt.Dimension(45, 16));
    scaleSlider.setPreferredSize(new java.awt.Dimension(45, 16));
    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.gridx = 2;
    gridBagConstraints.gridy = 1;
    gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
    gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
    gridBagConstraints.weightx = 0.4;
    gridBagConstraints.insets = new java.awt.Insets(0, 10, 0, 0);
    add(scaleSlider, gridBagConstraints);

    scaleLabel.setText(org.openide.util.NbBundle.getMessage(DisplayKeystonePanel.class,
        "DisplayKeystonePanel.scaleLabel.text")); // NOI18N
    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.gridx = 2;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
    gridBagConstraints.insets = new java.awt.Insets(0, 0, 0, 8);
    add(scaleLabel, gridBagConstraints);

    // Column 1 is the only one with weight 1.0, so it takes up the spare width and pushes the
    // label and slider to the right edge.
    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.gridx = 1;
    gridBagConstraints.gridy = 1;
    gridBagConstraints.weightx = 1.0;
    add(filler2, gridBagConstraints);
  }// </editor-fold>//GEN-END:initComponents


  // Variables declaration - do not modify//GEN-BEGIN:variables
  private javax.swing.JPanel buttonPanel;
  private javax.swing.Box.Filler filler2;
  private com.ixvitix.commander.core.point.keystone.KeystonePointSetView keystoneGraph;
  private javax.swing.JButton resetButton;
  private javax.swing.JLabel scaleLabel;
  private javax.swing.JSlider scaleSlider;
  // End of variables declaration//GEN-END:variables
}
