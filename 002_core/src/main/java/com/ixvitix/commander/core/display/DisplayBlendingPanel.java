/*
 * Builds a Swing panel that shows a display's blending edge sizes (top, left, right, bottom) and
 * its overall and per-channel gamma values, plus a reset button and two action buttons below. The
 * constructor stores the binder and lookup, fetches the binder's "common" action controller,
 * creates the reset action for the blending path and registers it with that controller, and only
 * then calls initComponents. initComponents builds each value view from the binder when one is
 * given, or as a plain JLabel otherwise, and lays everything out in one GridBagLayout. All path
 * lookups go through the shared static DisplayPathBuilder.
 */
package com.ixvitix.commander.core.display;

import com.ixvitix.api.paths.DisplayPathBuilder;
import com.ixvitix.api.server.synchronize.SimpleChangeExclusion;
import com.ixvitix.commander.core.project.Project;
import com.ixvitix.commander.core.valueview.ValueViewUtils;
import com.ixvitix.commander.core.valueview.controller.ActionGroupController;
import com.ixvitix.commander.core.valueview.controller.ControllerBinder;
import com.ixvitix.commander.core.valueview.controller.action.BinderControlResetAction;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.openide.awt.Actions;
import org.openide.util.ContextAwareAction;
import org.openide.util.Lookup;
import org.openide.util.NbBundle;

/**
 * The panel showing the blending parameters (edge sizes and gamma values) of a
 * display. It offers a reset action for the blending values as well as the
 * display wizard and make blend actions.
 * <p>
 * If the panel is not bound to a controller binder, plain labels are shown
 * instead of the bound value views.
 */
public class DisplayBlendingPanel extends JPanel {

  private static final long serialVersionUID = 1L;

  /**
   * Builder for the paths of the blending values shown in this panel.
   */
  private static final DisplayPathBuilder displayPathBuilder = new DisplayPathBuilder();

  /**
   * Null means unbound: extractCommonActionController returns null and initComponents creates
   * plain labels. Both read this field, so it must be assigned before either runs.
   */
  private final ControllerBinder binder;
  /**
   * Context passed to the make blend action's context-aware instance; a null value is replaced by
   * Lookup.EMPTY in initComponents.
   */
  private final Lookup panelBoundLookup;
  /**
   * Always created in the constructor, even without a controller, and installed on resetButton by
   * initComponents.
   */
  private BinderControlResetAction resetAction;

  /**
   * Each *View label is the binder's Swing component for one blending path when a binder is
   * present, otherwise a new JLabel; each *Label is a plain caption filled from the resource
   * bundle.
   */
  private JLabel bGammaLabel;
  private JLabel bGammaView;
  private JPanel bottomButtonPanel;
  private JPanel buttonPanel;
  private JButton displayWizardButton;
  private JLabel edgeBottomLabel;
  private JLabel edgeBottomView;
  private JLabel edgeLeftLabel;
  private JLabel edgeLeftView;
  private JLabel edgeRightLabel;
  private JLabel edgeRightView;
  private JLabel edgeTopLabel;
  private JLabel edgeTopView;
  /**
   * filler1 to filler5 share grid row 6 and only set the column weights; filler6 and filler7 sit
   * inside bottomButtonPanel.
   */
  private javax.swing.Box.Filler filler1;
  private javax.swing.Box.Filler filler2;
  private javax.swing.Box.Filler filler3;
  private javax.swing.Box.Filler filler4;
  private javax.swing.Box.Filler filler5;
  private javax.swing.Box.Filler filler6;
  private javax.swing.Box.Filler filler7;
  private JLabel gGammaLabel;
  private JLabel gGammaView;
  private JLabel gammaLabel;
  private JLabel gammaView;
  private JButton makeBlendButton;
  private JLabel rGammaLabel;
  private JLabel rGammaView;
  private JButton resetButton;

  /**
   * Same as {@link #DisplayBlendingPanel(com.ixvitix.commander.core.project.Project, com.ixvitix.commander.core.valueview.controller.ControllerBinder, org.openide.util.Lookup)}
   * with null values parameters.
   */
  public DisplayBlendingPanel() {
    // With all nulls the views are plain labels, the reset action gets no exclusion and is
    // registered with no controller, and make blend is bound to Lookup.EMPTY.
    this(null, null, null);
  }

  /**
   * @param project the project providing the reset exclusion (optional)
   * @param binder (optional, if null plain labels are shown)
   * @param panelBoundLookup the context for the make blend action (optional)
   */
  public DisplayBlendingPanel(Project project, ControllerBinder binder, Lookup panelBoundLookup) {
    // Both fields are set first because extractCommonActionController and initComponents read
    // them.
    this.binder = binder;
    this.panelBoundLookup = panelBoundLookup;

    // Null whenever binder is null.
    ActionGroupController controller = extractCommonActionController();
    
    // Stays null when no project is given; ResetBlendingAction then receives a null exclusion.
    SimpleChangeExclusion resetExclusion = null;
    if (project != null) {
      resetExclusion = project.getResetExclusion();
    }

    // The action targets the path from getBlending().build(), the blending root, rather than any
    // single edge or gamma path.
    resetAction = new ResetBlendingAction(controller, binder,
      displayPathBuilder.getBlending().build(), resetExclusion);

    // Registration is skipped without a controller; the button still gets the action through
    // initComponents.
    if (controller != null) {
      controller.addAction(resetAction);
    }

    // Must run after resetAction is created, since resetButton.setAction reads it; moving this
    // call earlier would leave the reset button with no action.
    initComponents();
  }

  /**
   * @return the action controller of the binder if not null, otherwise returns
   *         null;
   */
  private ActionGroupController extractCommonActionController() {
    // No binder means no controller; callers must handle the null.
    if (binder == null) {
      return null;
    }

    // Looks the controller up under the key "common", typed as ActionGroupController.
    return binder.getActionController("common", ActionGroupController.class);
  }

  /* ---------------------------------------------------------------------------------------- */
  /* GENERATED CODE 
  /* ---------------------------------------------------------------------------------------- */

  @SuppressWarnings("unchecked")
  // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
  private void initComponents() {
    // For each value, the binder path chosen here is the same one the reset action's blending root
    // covers; the (JLabel) cast requires the binder to return a JLabel for every such path,
    // otherwise a ClassCastException ends construction.
    edgeTopLabel = new JLabel();
    edgeTopView = binder != null ? (JLabel) binder.getSwingComponent(displayPathBuilder.getBlending().getSizeTop()) : new JLabel();
    edgeLeftLabel = new JLabel();
    edgeLeftView = binder != null ? (JLabel) binder.getSwingComponent(displayPathBuilder.getBlending().getSizeLeft()) : new JLabel();
    edgeRightLabel = new JLabel();
    edgeRightView = binder != null ? (JLabel) binder.getSwingComponent(displayPathBuilder.getBlending().getSizeRight()) : new JLabel();
    edgeBottomLabel = new JLabel();
    edgeBottomView = binder != null ? (JLabel) binder.getSwingComponent(displayPathBuilder.getBlending().getSizeBottom()) : new JLabel();
    gammaLabel = new JLabel();
    gammaView = binder != null ? (JLabel) binder.getSwingComponent(displayPathBuilder.getBlending().getGamma()) : new JLabel();
    rGammaLabel = new JLabel();
    rGammaView = binder != null ? (JLabel) binder.getSwingComponent(displayPathBuilder.getBlending().getGammaRed()) : new JLabel();
    gGammaLabel = new JLabel();
    gGammaView = binder != null ? (JLabel) binder.getSwingComponent(displayPathBuilder.getBlending().getGammaGreen()) : new JLabel();
    bGammaLabel = new JLabel();
    bGammaView = binder != null ? (JLabel) binder.getSwingComponent(displayPathBuilder.getBlending().getGammaBlue()) : new JLabel();
    buttonPanel = new JPanel();
    resetButton = new JButton();
    // Row 6 spacers: 8 pixels high, zero minimum width and a maximum width of 32767, so they only
    // carry column weight and vertical spacing.
    filler1 = new javax.swing.Box.Filler(new java.awt.Dimension(0, 8), new java.awt.Dimension(0, 8), new java.awt.Dimension(32767, 8));
    filler2 = new javax.swing.Box.Filler(new java.awt.Dimension(0, 8), new java.awt.Dimension(0, 8), new java.awt.Dimension(32767, 8));
    filler3 = new javax.swing.Box.Filler(new java.awt.Dimension(0, 8), new java.awt.Dimension(0, 8), new java.awt.Dimension(32767, 8));
    filler4 = new javax.swing.Box.Filler(new java.awt.Dimension(0, 8), new java.awt.Dimension(0, 8), new java.awt.Dimension(32767, 8));
    filler5 = new javax.swing.Box.Filler(new java.awt.Dimension(0, 8), new java.awt.Dimension(0, 8), new java.awt.Dimension(32767, 8));
    bottomButtonPanel = new JPanel();
    // Zero-size filler whose maximum width is 32767, so inside the X-axis BoxLayout it takes all
    // spare width and pushes the two buttons to the right edge.
    filler6 = new javax.swing.Box.Filler(new java.awt.Dimension(0, 0), new java.awt.Dimension(0, 0), new java.awt.Dimension(32767, 0));
    displayWizardButton = new JButton();
    // Fixed 3-pixel wide gap between the display wizard and make blend buttons.
    filler7 = new javax.swing.Box.Filler(new java.awt.Dimension(3, 0), new java.awt.Dimension(3, 0), new java.awt.Dimension(3, 32767));
    makeBlendButton = new JButton();

    // Grid of five columns (0 to 4): row 0 reset button, row 1 top caption, rows 2 to 5 the four
    // edge captions and views arranged like the sides of a rectangle, row 6 spacers, rows 7 to 9
    // gamma values, row 10 the bottom buttons.
    setLayout(new GridBagLayout());

    // Every component takes the panel's font, so value views and captions match.
    edgeTopLabel.setFont(getFont());
    edgeTopLabel.setText(NbBundle.getMessage(DisplayBlendingPanel.class, "DisplayBlendingPanel.edgeTopLabel.text")); // NOI18N
    GridBagConstraints gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 1;
    gridBagConstraints.gridwidth = 5;
    add(edgeTopLabel, gridBagConstraints);

    edgeTopView.setFont(getFont());
    // Bound and unbound views both start with the bundle text.
    edgeTopView.setText(NbBundle.getMessage(DisplayBlendingPanel.class, "DisplayBlendingPanel.edgeTopView.text")); // NOI18N
    // Preferred size is derived from the font by ValueViewUtils, giving every value view the same
    // size.
    edgeTopView.setPreferredSize(ValueViewUtils.getDefaultPreferredSizeForViewLabel(getFont()));
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 1;
    gridBagConstraints.gridy = 2;
    gridBagConstraints.gridwidth = 3;
    gridBagConstraints.anchor = GridBagConstraints.NORTH;
    gridBagConstraints.insets = new Insets(0, 0, 4, 0);
    // Spans columns 1 to 3, so the top value sits centred between the left and right columns.
    add(edgeTopView, gridBagConstraints);

    edgeLeftLabel.setFont(getFont());
    edgeLeftLabel.setText(NbBundle.getMessage(DisplayBlendingPanel.class, "DisplayBlendingPanel.edgeLeftLabel.text")); // NOI18N
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 2;
    gridBagConstraints.anchor = GridBagConstraints.SOUTHWEST;
    gridBagConstraints.insets = new Insets(4, 0, 0, 0);
    add(edgeLeftLabel, gridBagConstraints);

    edgeLeftView.setFont(getFont());
    edgeLeftView.setText(NbBundle.getMessage(DisplayBlendingPanel.class, "DisplayBlendingPanel.edgeLeftView.text")); // NOI18N
    edgeLeftView.setPreferredSize(ValueViewUtils.getDefaultPreferredSizeForViewLabel(getFont()));
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 3;
    gridBagConstraints.gridwidth = 2;
    gridBagConstraints.anchor = GridBagConstraints.BASELINE_LEADING;
    // Left value takes columns 0 to 1 of row 3, mirrored by the right value in columns 3 to 4.
    add(edgeLeftView, gridBagConstraints);

    edgeRightLabel.setFont(getFont());
    edgeRightLabel.setText(NbBundle.getMessage(DisplayBlendingPanel.class, "DisplayBlendingPanel.edgeRightLabel.text")); // NOI18N
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 4;
    gridBagConstraints.gridy = 2;
    gridBagConstraints.anchor = GridBagConstraints.SOUTHEAST;
    // Column 4 weight is the maximum of this 0.1 and filler5's 0.15, so this value alone does not
    // decide the column's share.
    gridBagConstraints.weightx = 0.1;
    gridBagConstraints.insets = new Insets(4, 0, 0, 0);
    add(edgeRightLabel, gridBagConstraints);

    edgeRightView.setFont(getFont());
    edgeRightView.setText(NbBundle.getMessage(DisplayBlendingPanel.class, "DisplayBlendingPanel.edgeRightView.text")); // NOI18N
    edgeRightView.setPreferredSize(ValueViewUtils.getDefaultPreferredSizeForViewLabel(getFont()));
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 3;
    gridBagConstraints.gridy = 3;
    gridBagConstraints.gridwidth = 2;
    gridBagConstraints.anchor = GridBagConstraints.BASELINE_TRAILING;
    add(edgeRightView, gridBagConstraints);

    edgeBottomLabel.setFont(getFont());
    edgeBottomLabel.setText(NbBundle.getMessage(DisplayBlendingPanel.class, "DisplayBlendingPanel.edgeBottomLabel.text")); // NOI18N
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 5;
    gridBagConstraints.gridwidth = 5;
    gridBagConstraints.anchor = GridBagConstraints.NORTH;
    // Caption sits in row 5, below the bottom value in row 4, mirroring the top caption above the
    // top value.
    add(edgeBottomLabel, gridBagConstraints);

    edgeBottomView.setFont(getFont());
    edgeBottomView.setText(NbBundle.getMessage(DisplayBlendingPanel.class, "DisplayBlendingPanel.edgeBottomView.text")); // NOI18N
    edgeBottomView.setPreferredSize(ValueViewUtils.getDefaultPreferredSizeForViewLabel(getFont()));
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 1;
    gridBagConstraints.gridy = 4;
    gridBagConstraints.gridwidth = 3;
    gridBagConstraints.anchor = GridBagConstraints.NORTH;
    gridBagConstraints.insets = new Insets(4, 0, 0, 0);
    add(edgeBottomView, gridBagConstraints);

    gammaLabel.setFont(getFont());
    gammaLabel.setText(NbBundle.getMessage(DisplayBlendingPanel.class, "DisplayBlendingPanel.gammaLabel.text")); // NOI18N
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 7;
    gridBagConstraints.gridwidth = 2;
    gridBagConstraints.anchor = GridBagConstraints.SOUTHWEST;
    gridBagConstraints.insets = new Insets(4, 0, 0, 0);
    // The overall gamma caption and value occupy columns 0 to 1 of rows 7 and 8, beside the
    // per-channel block.
    add(gammaLabel, gridBagConstraints);

    gammaView.setFont(getFont());
    gammaView.setText(NbBundle.getMessage(DisplayBlendingPanel.class, "DisplayBlendingPanel.gammaView.text")); // NOI18N
    gammaView.setPreferredSize(ValueViewUtils.getDefaultPreferredSizeForViewLabel(getFont()));
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 8;
    gridBagConstraints.gridwidth = 2;
    gridBagConstraints.anchor = GridBagConstraints.BASELINE_LEADING;
    add(gammaView, gridBagConstraints);

    rGammaLabel.setFont(getFont());
    rGammaLabel.setText(NbBundle.getMessage(DisplayBlendingPanel.class, "DisplayBlendingPanel.rGammaLabel.text")); // NOI18N
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 2;
    gridBagConstraints.gridy = 7;
    gridBagConstraints.anchor = GridBagConstraints.BASELINE_LEADING;
    gridBagConstraints.insets = new Insets(0, 8, 0, 0);
    // Red, green and blue captions stack in column 2 of rows 7 to 9 with an 8-pixel left gap;
    // their values span columns 3 to 4.
    add(rGammaLabel, gridBagConstraints);

    rGammaView.setFont(getFont());
    rGammaView.setText(NbBundle.getMessage(DisplayBlendingPanel.class, "DisplayBlendingPanel.rGammaView.text")); // NOI18N
    rGammaView.setPreferredSize(ValueViewUtils.getDefaultPreferredSizeForViewLabel(getFont()));
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 3;
    gridBagConstraints.gridy = 7;
    gridBagConstraints.gridwidth = 2;
    gridBagConstraints.anchor = GridBagConstraints.BASELINE_LEADING;
    // The 2-pixel bottom inset here and the 2-pixel top inset on the blue value space the channel
    // rows apart.
    gridBagConstraints.insets = new Insets(0, 4, 2, 0);
    add(rGammaView, gridBagConstraints);

    gGammaLabel.setFont(getFont());
    gGammaLabel.setText(NbBundle.getMessage(DisplayBlendingPanel.class, "DisplayBlendingPanel.gGammaLabel.text")); // NOI18N
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 2;
    gridBagConstraints.gridy = 8;
    gridBagConstraints.anchor = GridBagConstraints.BASELINE_LEADING;
    gridBagConstraints.insets = new Insets(0, 8, 0, 0);
    add(gGammaLabel, gridBagConstraints);

    gGammaView.setFont(getFont());
    gGammaView.setText(NbBundle.getMessage(DisplayBlendingPanel.class, "DisplayBlendingPanel.gGammaView.text")); // NOI18N
    gGammaView.setPreferredSize(ValueViewUtils.getDefaultPreferredSizeForViewLabel(getFont()));
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 3;
    gridBagConstraints.gridy = 8;
    gridBagConstraints.gridwidth = 2;
    gridBagConstraints.anchor = GridBagConstraints.BASELINE_LEADING;
    gridBagConstraints.insets = new Insets(0, 4, 0, 0);
    add(gGammaView, gridBagConstraints);

    bGammaLabel.setFont(getFont());
    bGammaLabel.setText(NbBundle.getMessage(DisplayBlendingPanel.class, "DisplayBlendingPanel.bGammaLabel.text")); // NOI18N
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 2;
    gridBagConstraints.gridy = 9;
    gridBagConstraints.anchor = GridBagConstraints.BASELINE_LEADING;
    gridBagConstraints.insets = new Insets(0, 8, 0, 0);
    add(bGammaLabel, gridBagConstraints);

    bGammaView.setFont(getFont());
    bGammaView.setText(NbBundle.getMessage(DisplayBlendingPanel.class, "DisplayBlendingPanel.bGammaView.text")); // NOI18N
    bGammaView.setPreferredSize(ValueViewUtils.getDefaultPreferredSizeForViewLabel(getFont()));
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 3;
    gridBagConstraints.gridy = 9;
    gridBagConstraints.gridwidth = 2;
    gridBagConstraints.anchor = GridBagConstraints.BASELINE_LEADING;
    gridBagConstraints.insets = new Insets(2, 4, 0, 0);
    add(bGammaView, gridBagConstraints);

    buttonPanel.setLayout(new javax.swing.BoxLayout(buttonPanel, javax.swing.BoxLayout.X_AXIS));

    // Text, enabled state and behaviour come from resetAction.
    resetButton.setAction(resetAction);
    resetButton.setMargin(new java.awt.Insets(2, 4, 2, 4));
    buttonPanel.add(resetButton);

    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.gridwidth = 5;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.insets = new Insets(0, 0, 8, 0);
    // Row 0 spans all five columns and stretches horizontally, with an 8-pixel gap below.
    add(buttonPanel, gridBagConstraints);

    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 6;
    gridBagConstraints.weightx = 0.15;
    // Row 6 weights are 0.15, 0.3, 0.1, 0.3, 0.15, summing to 1.0; 100 spare pixels are split 15,
    // 30, 10, 30, 15 across columns 0 to 4.
    add(filler1, gridBagConstraints);

    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 1;
    gridBagConstraints.gridy = 6;
    gridBagConstraints.weightx = 0.3;
    add(filler2, gridBagConstraints);

    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 2;
    gridBagConstraints.gridy = 6;
    gridBagConstraints.weightx = 0.1;
    add(filler3, gridBagConstraints);

    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 3;
    gridBagConstraints.gridy = 6;
    gridBagConstraints.weightx = 0.3;
    add(filler4, gridBagConstraints);

    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 4;
    gridBagConstraints.gridy = 6;
    gridBagConstraints.weightx = 0.15;
    add(filler5, gridBagConstraints);

    bottomButtonPanel.setLayout(new javax.swing.BoxLayout(bottomButtonPanel, javax.swing.BoxLayout.X_AXIS));
    bottomButtonPanel.add(filler6);

    // The action is looked up by category "Display" and its id; the bundle text set next overrides
    // the action's own name.
    displayWizardButton.setAction(Actions.forID("Display", "com.ixvitix.commander.DisplayWizard"));
    displayWizardButton.setText(NbBundle.getMessage(DisplayBlendingPanel.class, "DisplayBlendingPanel.displayWizardButton.text")); // NOI18N
    displayWizardButton.setMargin(new java.awt.Insets(2, 4, 2, 4));
    bottomButtonPanel.add(displayWizardButton);
    bottomButtonPanel.add(filler7);

    // The cast assumes the registered MakeBlend action is a ContextAwareAction. Its instance is
    // bound to panelBoundLookup, or to an empty lookup when the no argument constructor was used.
    makeBlendButton.setAction(((ContextAwareAction)Actions.forID("Display", "com.ixvitix.commander.MakeBlend"))
      .createContextAwareInstance(panelBoundLookup != null ? panelBoundLookup : Lookup.EMPTY));
    makeBlendButton.setMargin(new java.awt.Insets(2, 4, 2, 4));
    bottomButtonPanel.add(makeBlendButton);

    // Bottom buttons take row 10 across all columns with an 8-pixel top gap.
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 10;
    gridBagConstraints.gridwidth = 5;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.insets = new Insets(8, 0, 0, 0);
    add(bottomButtonPanel, gridBagConstraints);
  }// </editor-fold>//GEN-END:initComponents
}
