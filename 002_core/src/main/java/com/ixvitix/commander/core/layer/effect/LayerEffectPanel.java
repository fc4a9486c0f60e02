/*
 * Builds a Swing panel for one effect slot of a layer: a row of reset buttons, the effect's id
 * view, a help text area and six rows that pair a parameter name with its value view. The
 * constructor resolves the slot's effect view controller and the shared "common" action controller
 * through the binder, creates both reset actions, lays out the components, then fills the name
 * labels and help text and listens for later changes to them. Value views are borrowed from the
 * controller, while the name labels and help area are kept current by the listener. With a null
 * binder every lookup falls back to empty labels or null controllers, so the panel still builds
 * but shows no live data.
 */
package com.ixvitix.commander.core.layer.effect;

import com.ixvitix.api.paths.LayerPathBuilder;
import com.ixvitix.api.server.synchronize.SimpleChangeExclusion;
import com.ixvitix.commander.core.layer.action.ResetEffectParametersAction;
import com.ixvitix.commander.core.project.Project;
import com.ixvitix.commander.core.valueview.SwingValueView;
import com.ixvitix.commander.core.valueview.ValueViewUtils;
import com.ixvitix.commander.core.valueview.controller.ActionGroupController;
import com.ixvitix.commander.core.valueview.controller.ControllerBinder;
import com.ixvitix.commander.core.valueview.controller.action.BinderControlResetAction;
import com.ixvitix.commander.core.valueview.special.EffectViewController;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.beans.PropertyChangeEvent;

import javax.swing.Action;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;

import org.openide.util.NbBundle;

/**
 * LayerEffectPanel shows information about a layer effect view: name, paramView, description and reset effect/parameter buttons.
 */
public class LayerEffectPanel extends JPanel {
    private static final long serialVersionUID = 1L;

    /**
     * One builder is shared by every panel; each lookup below calls getEffect(effectIndex).build()
     * to form the path that identifies this panel's effect controller.
     */
    private static final LayerPathBuilder layerPathBuilder = new LayerPathBuilder();

    /**
     * Together with effectIndex this locates the effect controller; the controller is looked up
     * again on each use rather than cached, and a null binder switches every lookup to its
     * fallback.
     */
    private final ControllerBinder binder;
    private final int effectIndex;

    /**
     * Both actions must exist before initComponents runs, because that method attaches them to the
     * two buttons with setAction; created later, the buttons would carry no action.
     */
    private BinderControlResetAction resetAction; private ResetEffectParametersAction resetParametersAction;

    /**
     * Holds paramNameLabel1 to paramNameLabel6 in order, so index i matches parameter index i of
     * the effect controller; it can only be filled after initComponents has created the labels.
     */
    private final JLabel paramNameLabels[];

    private JPanel buttonPanel;
    private JLabel effectLabel;
    private JLabel effectView;
    private Box.Filler filler1;
    private JTextArea helpTextArea;
    private JLabel paramNameLabel1;
    private JLabel paramNameLabel2;
    private JLabel paramNameLabel3;
    private JLabel paramNameLabel4;
    private JLabel paramNameLabel5;
    private JLabel paramNameLabel6;
    private JLabel paramView1;
    private JLabel paramView2;
    private JLabel paramView3;
    private JLabel paramView4;
    private JLabel paramView5;
    private JLabel paramView6;
    private JButton resetButton;
    private JButton resetParametersButton;

    public LayerEffectPanel() {
        // Passes no project, no binder and index -1, so no controller lookup reaches a binder and
        // the panel shows empty placeholder labels.
        this(null, null, -1);
    }


    /**
     * Constructor.
     * @param project The project or null
     * @param binder The controller binder or null
     * @param effectIndex The effect controller index
     */
    public LayerEffectPanel(Project project, ControllerBinder binder, int effectIndex) {

        this.binder = binder;
        this.effectIndex = effectIndex;

        // Both controllers may be null when there is no binder, and each later step checks for
        // that before using them.
        final EffectViewController effectViewController = extractEffectViewController();
        final ActionGroupController actionController = extractCommonActionController();

        // Prepare reset actions
        final SimpleChangeExclusion resetExclusion = (project != null) ? project.getResetExclusion() : null;
        // The anonymous subclass only adds a tooltip; the action resets the whole effect slot
        // addressed by the same path that locates the effect controller.
        resetAction = new BinderControlResetAction(actionController, binder, layerPathBuilder.getEffect(effectIndex).build(), resetExclusion) {
            private static final long serialVersionUID = 1L;
            {
                putValue(Action.SHORT_DESCRIPTION, "Reset effect slot");
            }
        };
        // Receives the effect view controller as is, which is null when there is no binder.
        resetParametersAction = new ResetEffectParametersAction(effectViewController);

        // Add reset actions to common action controller
        if (actionController != null) {
            actionController.addAction(resetAction);
            actionController.addAction(resetParametersAction);
        }

        initComponents();

        // Must follow initComponents, since before it the six label fields are still null.
        paramNameLabels = new JLabel[] { paramNameLabel1, paramNameLabel2, paramNameLabel3, paramNameLabel4, paramNameLabel5, paramNameLabel6 };

        if (effectViewController != null) {
            // Only the "paramNames" and "paramHelp" property names trigger a refresh; every other
            // property change from the controller is ignored here.
            effectViewController.addPropertyChangeListener((PropertyChangeEvent evt) -> {
                if ("paramNames".equals(evt.getPropertyName())) {
                    updateParamLabels();
                } else if ("paramHelp".equals(evt.getPropertyName())) {
                    updateHelpLabel();
                }
            });
            // The two initial calls replace the bundle text that initComponents put into the name
            // labels and help area, so the panel is correct before any change event arrives.
            updateParamLabels();
            updateHelpLabel();
        }
    }


    /**
     * Copies getParamName(i) into each of the six labels, for i from 0 to 5; the label count, not
     * the controller, bounds the loop. Does nothing when the controller cannot be resolved.
     */
    private void updateParamLabels() {
        final EffectViewController controller = extractEffectViewController();
        if (controller != null) {
            for (int i=0; i < paramNameLabels.length; i++) {
                paramNameLabels[i].setText(controller.getParamName(i));
            }
        }
    }

    /**
     * Shows the controller's help text when there is one and hides the area when help is null, so
     * an effect without help takes no vertical space.
     */
    private void updateHelpLabel() {
        final EffectViewController controller = extractEffectViewController();
        if (controller != null) {
            String help = controller.getHelp();
            if (help != null) {
                helpTextArea.setText(help);
                // Clearing the preferred size lets the text area compute a new one from the new
                // text and its line wrapping.
                helpTextArea.setPreferredSize(null);
                helpTextArea.setVisible(true);
            } else {
                helpTextArea.setVisible(false);
            }
        }
    }

    /**
     * Returns the JLabel component of the effect's fxId view, or a blank label when there is no
     * binder; a controller of another type or a view whose component is not a JLabel fails with a
     * ClassCastException.
     */
    private JLabel extractFxIdView() {
        if (binder == null) {
            return new JLabel();
        } else {
            // Extract effect view controller
            EffectViewController controller = (EffectViewController) binder.getController(layerPathBuilder.getEffect(effectIndex).build());
            // Return fxId swing view
            SwingValueView<Long> view = (SwingValueView<Long>) controller.getFxIdView();
            // The returned label is the view's own component, so the panel displays that live view
            // directly rather than a copy of its value.
            return (JLabel) view.getJComponent();
        }
    }

    /**
     * Same as extractFxIdView but for the value view of parameter index, which initComponents asks
     * for with indices 0 to 5.
     */
    private JLabel extractParamView(int index) {
        if (binder == null) {
            return new JLabel();
        } else {
            // Extract effect view controller
            EffectViewController controller = (EffectViewController) binder.getController(layerPathBuilder.getEffect(effectIndex).build());
            // Return param view swing view
            SwingValueView<Double> view = (SwingValueView<Double>) controller.getParamView(index);
            return (JLabel) view.getJComponent();
        }
    }

    /**
     * Unlike the two view lookups, this uses the typed getController overload and returns null
     * without a binder.
     */
    private EffectViewController extractEffectViewController() {
        if (binder == null) {
            return null;
        } else {
            return binder.getController(layerPathBuilder.getEffect(effectIndex).build(), EffectViewController.class);
        }
    }

    /**
     * The "common" action controller is looked up by name, independent of effectIndex, so every
     * effect panel registers its reset actions with the same controller.
     */
    private ActionGroupController extractCommonActionController() {
        if (binder == null) {
            return null;
        } else {
            return binder.getActionController("common", ActionGroupController.class);
        }
    }


    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        // Views are taken from the controller here, so the creation order below matters only in
        // that each field must be set before its layout block uses it.
        effectLabel = new JLabel();
        effectView = extractFxIdView();
        helpTextArea = new JTextArea();
        paramView1 = extractParamView(0);
        paramNameLabel1 = new JLabel();
        paramView2 = extractParamView(1);
        paramNameLabel2 = new JLabel();
        paramView3 = extractParamView(2);
        paramNameLabel3 = new JLabel();
        paramView4 = extractParamView(3);
        paramNameLabel4 = new JLabel();
        paramView5 = extractParamView(4);
        paramNameLabel5 = new JLabel();
        paramView6 = extractParamView(5);
        paramNameLabel6 = new JLabel();
        buttonPanel = new JPanel();
        resetButton = new JButton();
        // Keeps a fixed 3 pixel horizontal gap between the two reset buttons while letting its
        // height stretch.
        filler1 = new Box.Filler(new Dimension(3, 0), new Dimension(3, 0), new Dimension(3, 32767));
        resetParametersButton = new JButton();

        // The gridy values 0, 10, 20, 25 and 30 to 80 only order the rows; GridBagLayout gives
        // unused row numbers no space, so the gaps leave room to insert rows later.
        setLayout(new GridBagLayout());

        // Each component takes the panel's font as it is at construction time.
        effectLabel.setFont(getFont());
        effectLabel.setText(NbBundle.getMessage(LayerEffectPanel.class, "LayerEffectPanel.effectLabel.text")); // NOI18N
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 10;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = GridBagConstraints.SOUTHWEST;
        add(effectLabel, gridBagConstraints);

        effectView.setFont(getFont());
        effectView.setText(NbBundle.getMessage(LayerEffectPanel.class, "LayerEffectPanel.effectView.text")); // NOI18N
        // The view gets a preferred height taken from the font, with the width left to the
        // HORIZONTAL fill across both columns.
        effectView.setPreferredSize(ValueViewUtils.getDefaultPreferredSizeForViewLabelHeightOnly(getFont(), 150));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 20;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        add(effectView, gridBagConstraints);

        // Read-only, unfocusable and transparent, the text area reads as wrapped help text rather
        // than an input field; its bundle text is replaced by updateHelpLabel when a controller
        // exists.
        helpTextArea.setEditable(false);
        helpTextArea.setColumns(20);
        helpTextArea.setFont(getFont());
        helpTextArea.setLineWrap(true);
        helpTextArea.setRows(4);
        helpTextArea.setText(NbBundle.getMessage(LayerEffectPanel.class, "LayerEffectPanel.helpTextArea.text")); // NOI18N
        helpTextArea.setWrapStyleWord(true);
        helpTextArea.setFocusable(false);
        helpTextArea.setMaximumSize(new Dimension(195, 600));
        helpTextArea.setMinimumSize(new Dimension(0, 20));
        helpTextArea.setOpaque(false);
        helpTextArea.setRequestFocusEnabled(false);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 25;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(6, 0, 0, 0);
        // Sits below the effect view at gridy 25 and spans both columns with a 6 pixel top gap.
        add(helpTextArea, gridBagConstraints);

        // The value views go in column 1 and their name labels in column 0 of the same row;
        // BASELINE anchors keep the text of both on one line.
        paramView1.setFont(getFont());
        paramView1.setText(NbBundle.getMessage(LayerEffectPanel.class, "LayerEffectPanel.paramView1.text")); // NOI18N
        paramView1.setPreferredSize(ValueViewUtils.getDefaultPreferredSizeForViewLabel(getFont()));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 30;
        gridBagConstraints.anchor = GridBagConstraints.BASELINE_TRAILING;
        // The 15 pixel top inset separates the first parameter row from the help area; later rows
        // use 4 pixels.
        gridBagConstraints.insets = new Insets(15, 4, 0, 0);
        add(paramView1, gridBagConstraints);

        paramNameLabel1.setFont(getFont());
        paramNameLabel1.setText(NbBundle.getMessage(LayerEffectPanel.class, "LayerEffectPanel.paramNameLabel1.text")); // NOI18N
        // Fixed preferred size for the name column; the real name text arrives later through
        // updateParamLabels.
        paramNameLabel1.setPreferredSize(new Dimension(120, 13));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 30;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.BASELINE_LEADING;
        // GridBagLayout takes the largest weightx in a column, so this 0.1 on the first row makes
        // column 0 absorb all extra width for every parameter row, keeping the values pushed
        // right.
        gridBagConstraints.weightx = 0.1;
        add(paramNameLabel1, gridBagConstraints);

        paramView2.setFont(getFont());
        paramView2.setText(NbBundle.getMessage(LayerEffectPanel.class, "LayerEffectPanel.paramView2.text")); // NOI18N
        paramView2.setPreferredSize(ValueViewUtils.getDefaultPreferredSizeForViewLabel(getFont()));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 40;
        gridBagConstraints.anchor = GridBagConstraints.BASELINE_TRAILING;
        gridBagConstraints.insets = new Insets(4, 4, 0, 0);
        add(paramView2, gridBagConstraints);

        paramNameLabel2.setFont(getFont());
        paramNameLabel2.setText(NbBundle.getMessage(LayerEffectPanel.class, "LayerEffectPanel.paramNameLabel2.text")); // NOI18N
        paramNameLabel2.setPreferredSize(new Dimension(120, 13));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 40;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.BASELINE_LEADING;
        add(paramNameLabel2, gridBagConstraints);

        paramView3.setFont(getFont());
        paramView3.setText(NbBundle.getMessage(LayerEffectPanel.class, "LayerEffectPanel.paramView3.text")); // NOI18N
        paramView3.setPreferredSize(ValueViewUtils.getDefaultPreferredSizeForViewLabel(getFont()));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 50;
        gridBagConstraints.anchor = GridBagConstraints.BASELINE_TRAILING;
        gridBagConstraints.insets = new Insets(4, 4, 0, 0);
        add(paramView3, gridBagConstraints);

        paramNameLabel3.setFont(getFont());
        paramNameLabel3.setText(NbBundle.getMessage(LayerEffectPanel.class, "LayerEffectPanel.paramNameLabel3.text")); // NOI18N
        paramNameLabel3.setPreferredSize(new Dimension(120, 13));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 50;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.BASELINE_LEADING;
        add(paramNameLabel3, gridBagConstraints);

        paramView4.setFont(getFont());
        paramView4.setText(NbBundle.getMessage(LayerEffectPanel.class, "LayerEffectPanel.paramView4.text")); // NOI18N
        paramView4.setPreferredSize(ValueViewUtils.getDefaultPreferredSizeForViewLabel(getFont()));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 60;
        gridBagConstraints.anchor = GridBagConstraints.BASELINE_TRAILING;
        gridBagConstraints.insets = new Insets(4, 4, 0, 0);
        add(paramView4, gridBagConstraints);

        paramNameLabel4.setFont(getFont());
        paramNameLabel4.setText(NbBundle.getMessage(LayerEffectPanel.class, "LayerEffectPanel.paramNameLabel4.text")); // NOI18N
        paramNameLabel4.setPreferredSize(new Dimension(120, 13));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 60;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.BASELINE_LEADING;
        add(paramNameLabel4, gridBagConstraints);

        paramView5.setFont(getFont());
        paramView5.setText(NbBundle.getMessage(LayerEffectPanel.class, "LayerEffectPanel.paramView5.text")); // NOI18N
        paramView5.setPreferredSize(ValueViewUtils.getDefaultPreferredSizeForViewLabel(getFont()));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 70;
        gridBagConstraints.anchor = GridBagConstraints.BASELINE_TRAILING;
        gridBagConstraints.insets = new Insets(4, 4, 0, 0);
        add(paramView5, gridBagConstraints);

        paramNameLabel5.setFont(getFont());
        paramNameLabel5.setText(NbBundle.getMessage(LayerEffectPanel.class, "LayerEffectPanel.paramNameLabel5.text")); // NOI18N
        paramNameLabel5.setPreferredSize(new Dimension(120, 13));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 70;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.BASELINE_LEADING;
        add(paramNameLabel5, gridBagConstraints);

        paramView6.setFont(getFont());
        paramView6.setText(NbBundle.getMessage(LayerEffectPanel.class, "LayerEffectPanel.paramView6.text")); // NOI18N
        paramView6.setPreferredSize(ValueViewUtils.getDefaultPreferredSizeForViewLabel(getFont()));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 80;
        gridBagConstraints.anchor = GridBagConstraints.BASELINE_TRAILING;
        gridBagConstraints.insets = new Insets(4, 4, 0, 0);
        add(paramView6, gridBagConstraints);

        paramNameLabel6.setFont(getFont());
        paramNameLabel6.setText(NbBundle.getMessage(LayerEffectPanel.class, "LayerEffectPanel.paramNameLabel6.text")); // NOI18N
        paramNameLabel6.setPreferredSize(new Dimension(120, 13));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 80;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.BASELINE_LEADING;
        add(paramNameLabel6, gridBagConstraints);

        // Lays the two buttons out left to right with the filler between them.
        buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));

        // setAction takes the button's text, tooltip and enabled state from the reset action
        // created in the constructor.
        resetButton.setAction(resetAction);
        resetButton.setMargin(new Insets(2, 4, 2, 4));
        buttonPanel.add(resetButton);
        buttonPanel.add(filler1);

        // The parameter reset action is attached the same way; with a null effect controller it is
        // still attached.
        resetParametersButton.setAction(resetParametersAction);
        resetParametersButton.setMargin(new Insets(2, 4, 2, 4));
        buttonPanel.add(resetParametersButton);

        // The button row is at gridy 0, above every other row, spans both columns and has an 8
        // pixel bottom gap before the effect label.
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(0, 0, 8, 0);
        add(buttonPanel, gridBagConstraints);
    }// </editor-fold>//GEN-END:initComponents


}
