/*
 * Shows and resets a display's projection settings, meaning the mirror and flip values, inside a
 * Swing panel. The constructor first looks up the binder's "common" action controller. It then
 * builds a reset action for the projection control path and registers it with that controller, and
 * only after that lays out the components. When no binder is given, plain empty labels replace the
 * bound views and no action is registered. The layout is one GridBag column: the reset button row
 * at the top, then the mirror label and view, then the flip label and view.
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

import javax.swing.Action;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.openide.util.NbBundle;

public class DisplayProjectionPanel extends JPanel {

    private static final long serialVersionUID = 1L;

    /**
     * Shared by all instances; it supplies the projection path that the reset action targets and
     * the mirror and flip child paths that the binder resolves into views.
     */
    private static final DisplayPathBuilder displayPathBuilder = new DisplayPathBuilder();

    /**
     * Null when the no-argument constructor is used; every binder access below checks for that.
     */
    private final ControllerBinder binder;

    /**
     * Must be assigned before initComponents runs, because the reset button takes this action as
     * its source of text, tooltip and behaviour.
     */
    private BinderControlResetAction resetAction;

    public DisplayProjectionPanel() {
        // With both arguments null the panel gets no controller and no reset exclusion, and it
        // builds two unbound labels.
        this(null,null);
    }

    public DisplayProjectionPanel(Project project, ControllerBinder binder) {
        this.binder = binder;
        // Must come after the binder field is set, since the lookup reads that field; the result
        // is null whenever there is no binder.
        ActionGroupController controller = extractCommonActionController();
        // Without a project the reset action is built with a null exclusion.
        SimpleChangeExclusion resetExclusion = (project !=null) ? project.getResetExclusion() : null;
        // An anonymous subclass is used only so that its instance initializer can set the tooltip
        // text before the action is handed to the controller and the button.
        this.resetAction = new BinderControlResetAction(controller, binder, displayPathBuilder.getProjection().build(), resetExclusion) {
            private static final long serialVersionUID = 1L;
            {
                putValue(Action.SHORT_DESCRIPTION,"Reset display projection");
            }
        };
        // The action is registered only when a controller was found; the button still uses it
        // either way.
        if (controller != null) {
            controller.addAction(this.resetAction);
        }
        initComponents();
    }

    /**
     * Returns the binder's action controller registered under the name "common", requested as an
     * ActionGroupController, or null when there is no binder.
     */
    private ActionGroupController extractCommonActionController() {
        if (binder == null) {
            return null;
        }
        return binder.getActionController("common",ActionGroupController.class);
    }

    private void initComponents() {
        mirrorLabel = new JLabel();
        // The binder supplies the view for the mirror path, and this cast requires that view to be
        // a JLabel.
        mirrorView = (binder != null) ? (JLabel) binder.getSwingComponent(displayPathBuilder.getProjection().getMirror()) : new JLabel();
        flipLabel = new JLabel();
        flipView = (binder != null) ? (JLabel) binder.getSwingComponent(displayPathBuilder.getProjection().getFlip()) : new JLabel();
        buttonPanel = new JPanel();
        resetButton = new JButton();

        // Every component sits in column 0, so gridy alone fixes the vertical order, whatever
        // order the add calls come in.
        setLayout(new GridBagLayout());

        mirrorLabel.setFont(this.getFont());
        mirrorLabel.setText(NbBundle.getMessage(DisplayProjectionPanel.class,"DisplayProjectionPanel.mirrorLabel.text"));
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.SOUTHWEST;
        add(mirrorLabel,gridBagConstraints);

        mirrorView.setFont(this.getFont());
        mirrorView.setText(NbBundle.getMessage(DisplayProjectionPanel.class,"DisplayProjectionPanel.mirrorView.text"));
        // Both views get the same default preferred size, computed by ValueViewUtils from the
        // panel font.
        mirrorView.setPreferredSize(ValueViewUtils.getDefaultPreferredSizeForViewLabel(this.getFont()));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.BASELINE_LEADING;
        add(mirrorView,gridBagConstraints);

        flipLabel.setFont(this.getFont());
        flipLabel.setText(NbBundle.getMessage(DisplayProjectionPanel.class,"DisplayProjectionPanel.flipLabel.text"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = GridBagConstraints.SOUTHWEST;
        // The 4-pixel top inset separates the flip pair from the mirror pair above it.
        gridBagConstraints.insets = new Insets(4,0,0,0);
        add(flipLabel,gridBagConstraints);

        flipView.setFont(this.getFont());
        flipView.setText(NbBundle.getMessage(DisplayProjectionPanel.class,"DisplayProjectionPanel.flipView.text"));
        flipView.setPreferredSize(ValueViewUtils.getDefaultPreferredSizeForViewLabel(this.getFont()));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.anchor = GridBagConstraints.BASELINE_LEADING;
        add(flipView,gridBagConstraints);

        buttonPanel.setLayout(new BoxLayout(buttonPanel,BoxLayout.X_AXIS));
        resetButton.setAction(resetAction);
        resetButton.setMargin(new Insets(2,4,2,4));
        buttonPanel.add(resetButton);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        // Although it is added last, gridy 0 puts the button row above the mirror label. The
        // horizontal fill stretches it across the column, and the 8-pixel bottom inset separates
        // it from the settings below.
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(0,0,8,0);
        add(buttonPanel,gridBagConstraints);
    }

    /**
     * All six components are created in initComponents and are not reassigned afterwards.
     */
    private JPanel buttonPanel;
    private JLabel flipLabel;
    private JLabel flipView;
    private JLabel mirrorLabel;
    private JLabel mirrorView;
    private JButton resetButton;
}
