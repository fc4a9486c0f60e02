/*
 * Swing panel that shows a display's blending X and Y angles, with a button that resets them. When
 * a binder is given, the value labels are the binder's components for the blending angle paths;
 * otherwise they are plain labels. The constructor builds the reset action from the binder's
 * "common" controller and the project's reset exclusion, and registers it with that controller. It
 * then calls initComponents, which lays out the button row above two label/value pairs in a single
 * GridBag column.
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

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.openide.util.NbBundle;

/**
 * Panel for displaying the angles of a display.
 */
public class DisplayAnglePanel extends JPanel {

    private static final long serialVersionUID = 1L;

    private static final DisplayPathBuilder displayPathBuilder = new DisplayPathBuilder();

    private final ControllerBinder binder;

    private BinderControlResetAction resetAction;

    /**
     * Creates new form DisplayAnglePanel without project and binder.
     */
    public DisplayAnglePanel() {
        // With no project and no binder, there is no controller or reset exclusion, and the value
        // views are unbound labels.
        this(null, null);
    }

    /**
     * Creates new form DisplayAnglePanel.
     * @param project project providing the reset exclusion, may be null
     * @param binder binder providing the view components, may be null
     */
    public DisplayAnglePanel(Project project, ControllerBinder binder) {
        this.binder = binder;
        // Must run before the reset action is created, and initComponents must come after both,
        // because resetButton takes its action from resetAction.
        ActionGroupController controller = extractCommonActionController();
        SimpleChangeExclusion resetExclusion = project != null ? project.getResetExclusion() : null;
        // The reset action targets the root blending path, whose angleX and angleY children feed
        // the two value labels below.
        resetAction = new ResetAngleAction(controller, binder, displayPathBuilder.getBlending().build(), resetExclusion);
        // Registration happens only when the binder supplied a "common" controller, so a panel
        // without a binder keeps an action that no controller tracks.
        if (controller != null) {
            controller.addAction(resetAction);
        }
        initComponents();
    }

    /**
     * Extracts the common ActionGroupController (convenience method).
     * @return common ActionGroupController, or null if not available
     */
    private ActionGroupController extractCommonActionController() {
        if (binder == null) {
            return null;
        }
        // Looks up the controller registered under the fixed key "common", typed as
        // ActionGroupController.
        return binder.getActionController("common", ActionGroupController.class);
    }

    private JPanel buttonPanel;

    private JButton resetButton;

    private JLabel xAngleLabel;

    private JLabel xAngleView;

    private JLabel yAngleLabel;

    private JLabel yAngleView;

    private void initComponents() {
        xAngleLabel = new JLabel();
        // The binder's component for the angle path is cast to JLabel, so the binder must supply a
        // JLabel for that path or construction fails with ClassCastException.
        xAngleView = (binder != null) ? (JLabel) binder.getSwingComponent(displayPathBuilder.getBlending().getAngleX()) : new JLabel();
        yAngleLabel = new JLabel();
        yAngleView = (binder != null) ? (JLabel) binder.getSwingComponent(displayPathBuilder.getBlending().getAngleY()) : new JLabel();
        buttonPanel = new JPanel();
        resetButton = new JButton();

        setLayout(new GridBagLayout());

        xAngleLabel.setFont(getFont());
        // Rows from top to bottom: 0 button row, 1 X label, 2 X value, 3 Y label, 4 Y value, all
        // in column 0.
        xAngleLabel.setText(NbBundle.getMessage(DisplayAnglePanel.class, "DisplayAnglePanel.xAngleLabel.text")); // NOI18N
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.SOUTHWEST;
        add(xAngleLabel, gridBagConstraints);

        xAngleView.setFont(getFont());
        // Sets the starting text from the bundle; the label is the binder's component when a
        // binder is present.
        xAngleView.setText(NbBundle.getMessage(DisplayAnglePanel.class, "DisplayAnglePanel.xAngleView.text")); // NOI18N
        // A fixed preferred size derived from the font keeps the column width steady as the value
        // text changes.
        xAngleView.setPreferredSize(ValueViewUtils.getDefaultPreferredSizeForViewLabel(getFont()));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.BASELINE_LEADING;
        add(xAngleView, gridBagConstraints);

        yAngleLabel.setFont(getFont());
        yAngleLabel.setText(NbBundle.getMessage(DisplayAnglePanel.class, "DisplayAnglePanel.yAngleLabel.text")); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = GridBagConstraints.SOUTHWEST;
        // A 4-pixel top gap separates the Y pair from the X value above it.
        gridBagConstraints.insets = new Insets(4, 0, 0, 0);
        add(yAngleLabel, gridBagConstraints);

        yAngleView.setFont(getFont());
        yAngleView.setText(NbBundle.getMessage(DisplayAnglePanel.class, "DisplayAnglePanel.yAngleView.text")); // NOI18N
        yAngleView.setPreferredSize(ValueViewUtils.getDefaultPreferredSizeForViewLabel(getFont()));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.anchor = GridBagConstraints.BASELINE_LEADING;
        add(yAngleView, gridBagConstraints);

        buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));

        // setAction takes the button's text, icon and enabled state from the reset action and
        // keeps them in sync with it.
        resetButton.setAction(resetAction);
        resetButton.setMargin(new Insets(2, 4, 2, 4));
        buttonPanel.add(resetButton);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        // The row is stretched across the column, with an 8-pixel gap below it before the first
        // angle label.
        gridBagConstraints.insets = new Insets(0, 0, 8, 0);
        add(buttonPanel, gridBagConstraints);
    }
}
