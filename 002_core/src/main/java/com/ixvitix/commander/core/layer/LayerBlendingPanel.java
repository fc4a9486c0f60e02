/*
 * Lays out a bold title, a reset button and ten labelled blending values in one GridBagLayout,
 * with values in two label/value column pairs. Each value's view is taken from the
 * ControllerBinder for its blending control path, and a "-" label stands in when there is no
 * binder or the binder has no view for that path. The reset action works on the project's layer
 * control at the blending path with the project's reset exclusion; the no-argument constructor
 * passes null for both project and binder, so the action gets null for those too.
 */
package com.ixvitix.commander.core.layer;

import com.ixvitix.api.model.control.path.ControlPath;
import com.ixvitix.api.paths.LayerBlendingPathBuilder;
import com.ixvitix.api.paths.LayerPathBuilder;
import com.ixvitix.api.server.synchronize.SimpleChangeExclusion;
import com.ixvitix.commander.core.control.CollectionControl;
import com.ixvitix.commander.core.project.Project;
import com.ixvitix.commander.core.valueview.ValueViewUtils;
import com.ixvitix.commander.core.valueview.controller.ControllerBinder;
import com.ixvitix.commander.core.valueview.controller.action.LeaderOrientedControlResetAction;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.openide.util.NbBundle;

/**
 * The blending values of the selected layers (edge sizes, gamma, angles) with a reset button, beside
 * the warp and keystone panels. Without a binder, or when the server has no layer blending, plain
 * labels are shown.
 */
public class LayerBlendingPanel extends JPanel {

    private static final long serialVersionUID = 1L;

    /**
     * Shared by all panels; getBlending() gives the blending sub-paths used both as the reset
     * target and as the path of each shown value.
     */
    private static final LayerPathBuilder layerPathBuilder = new LayerPathBuilder();

    /**
     * May be null; addValue checks it before asking for views.
     */
    private final ControllerBinder binder;

    /**
     * Inherits the reset itself and only supplies the tooltip and the question asked when choosing
     * between all selected layers and the leader alone.
     */
    private static class BlendingResetAction extends LeaderOrientedControlResetAction {

        private static final long serialVersionUID = 1L;

        private BlendingResetAction(CollectionControl collectionControl, ControlPath relativePath,
                SimpleChangeExclusion resetExclusion, ControllerBinder binder) {
            super(collectionControl, relativePath, resetExclusion, binder);
            putValue(SHORT_DESCRIPTION, "Reset layer blending");
        }

        @Override
        protected String createCheckResetLeaderOnlyMessage() {
            return "Do you wish to reset blending of all selected layers, or only of the leader?";
        }
    }

    public LayerBlendingPanel() {
        this(null, null);
    }

    public LayerBlendingPanel(Project project, ControllerBinder binder) {
        this.binder = binder;
        // Without a project both the layer control and the reset exclusion are null and are handed
        // to the action as they are.
        LayerControl layerControl = project != null ? project.getLayerControl() : null;
        SimpleChangeExclusion resetExclusion = project != null ? project.getResetExclusion() : null;
        BlendingResetAction resetAction = new BlendingResetAction(layerControl,
                layerPathBuilder.getBlending().build(), resetExclusion, binder);
        resetAction.initialize();
        initComponents(resetAction);
    }

    private void initComponents(BlendingResetAction resetAction) {
        setLayout(new GridBagLayout());
        JLabel titleLabel = new JLabel(text("titleLabel"));
        // OR-ing BOLD into the current style keeps any other style bit the font already has.
        titleLabel.setFont(titleLabel.getFont().deriveFont(titleLabel.getFont().getStyle() | Font.BOLD));
        // The title and the button span all four grid columns, with 8 pixels below each.
        add(titleLabel, constraints(0, 0, 4, GridBagConstraints.WEST, new Insets(0, 0, 8, 0)));

        JButton resetButton = new JButton(resetAction);
        resetButton.setMargin(new Insets(2, 4, 2, 4));
        add(resetButton, constraints(0, 1, 4, GridBagConstraints.WEST, new Insets(0, 0, 8, 0)));

        LayerBlendingPathBuilder blending = layerPathBuilder.getBlending();
        // Rows 2 to 7: the left pair (columns 0 and 1) holds top and left edge, overall gamma and
        // X angle; the right pair (columns 2 and 3) holds bottom and right edge, red, green and
        // blue gamma in rows 4 to 6, and Y angle, so rows 5 and 6 leave the left pair empty.
        addValue(2, 0, "edgeTopLabel", blending.getSizeTop());
        addValue(2, 2, "edgeBottomLabel", blending.getSizeBottom());
        addValue(3, 0, "edgeLeftLabel", blending.getSizeLeft());
        addValue(3, 2, "edgeRightLabel", blending.getSizeRight());
        addValue(4, 0, "gammaLabel", blending.getGamma());
        addValue(4, 2, "rGammaLabel", blending.getGammaRed());
        addValue(5, 2, "gGammaLabel", blending.getGammaGreen());
        addValue(6, 2, "bGammaLabel", blending.getGammaBlue());
        addValue(7, 0, "xAngleLabel", blending.getAngleX());
        addValue(7, 2, "yAngleLabel", blending.getAngleY());
    }

    private void addValue(int row, int column, String labelKey, ControlPath path) {
        JLabel label = new JLabel(text(labelKey));
        // getFont() is the panel's own font, so labels and views share it while the title keeps
        // its bold variant.
        label.setFont(getFont());
        // The label goes in the given column and its view in the next one; a label in column 2
        // gets a 12-pixel left gap that separates the right pair from the left.
        add(label, constraints(column, row, 1, GridBagConstraints.BASELINE_LEADING,
                new Insets(2, column == 0 ? 0 : 12, 2, 4)));
        // getSwingComponent is asked only after getView returned a view for the path.
        JComponent view = binder != null && binder.getView(path) != null ? binder.getSwingComponent(path) : new JLabel("-");
        view.setFont(getFont());
        // Every view gets the same preferred size from the font, so a column's width does not
        // follow the value text.
        view.setPreferredSize(ValueViewUtils.getDefaultPreferredSizeForViewLabel(getFont()));
        add(view, constraints(column + 1, row, 1, GridBagConstraints.BASELINE_LEADING, new Insets(2, 0, 2, 0)));
    }

    /**
     * No weights or fill are set, so each component keeps its preferred size.
     */
    private static GridBagConstraints constraints(int x, int y, int width, int anchor, Insets insets) {
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = x;
        c.gridy = y;
        c.gridwidth = width;
        c.anchor = anchor;
        c.insets = insets;
        return c;
    }

    private static String text(String key) {
        // Keys have the form "LayerBlendingPanel.<key>.text", e.g. "titleLabel" reads
        // "LayerBlendingPanel.titleLabel.text".
        return NbBundle.getMessage(LayerBlendingPanel.class, "LayerBlendingPanel." + key + ".text");
    }
}
