/*
 * Shows the resolution and cropping values of the selected displays and offers a button that
 * resets their cropping. The constructor first builds a reset action on the binder's "common"
 * action controller. It then lays out label and value pairs, taking each value component from the
 * binder for its resolution or cropping path, or using a plain label when there is no binder. When
 * a project is given, the panel listens to the project's display control. On each selection change
 * it hides the cropping-enabled row if any selected display is virtual, and narrows the four
 * cropping value views to the range common to the selection.
 */
package com.ixvitix.commander.core.display;

import com.ixvitix.api.model.control.Control;
import com.ixvitix.api.model.control.ControlAttribute;
import com.ixvitix.api.paths.DisplayPathBuilder;
import com.ixvitix.api.server.synchronize.SimpleChangeExclusion;
import com.ixvitix.commander.core.project.Project;
import com.ixvitix.commander.core.valueview.ComparableValueView;
import com.ixvitix.commander.core.valueview.ValueViewUtils;
import com.ixvitix.commander.core.valueview.ViewLabel;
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

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Panel showing the resolution and cropping attributes of the selected
 * displays, with an action for resetting the cropping.
 */
public class DisplayCroppingPanel extends JPanel {

	/**
	 * Used only to report a selected display that lacks the expected info child or is_virtual
	 * attribute.
	 */
	private static final Logger log = LoggerFactory
			.getLogger(DisplayCroppingPanel.class);

	private static final long serialVersionUID = 1L;

	/**
	 * Shared by all instances; every resolution and cropping path used for binding, range lookup
	 * and reset is built from it.
	 */
	private static final DisplayPathBuilder displayPathBuilder = new DisplayPathBuilder();

	/**
	 * Source of the bound value components and of the "common" action controller. It is null when
	 * the panel is built with the no-argument constructor; plain labels are then used and no
	 * action is registered.
	 */
	private final ControllerBinder binder;
	/**
	 * Reset action for the cropping node. It is created before initComponents because the reset
	 * button takes it as its action there.
	 */
	private final BinderControlResetAction resetAction;
	private final Project project;

	/**
	 * Creates new form DisplayCroppingPanel
	 */
	public DisplayCroppingPanel() {
		// With neither project nor binder, the panel still lays out all components, but it has no
		// bound views, no registered reset action and no selection listener.
		this(null, null);
	}

	public DisplayCroppingPanel(Project project, ControllerBinder binder) {
		this.binder = binder;
		this.project = project;
		// Null when there is no binder, so the reset action then gets a null controller and is not
		// registered anywhere.
		ActionGroupController controller = extractCommonActionController();
		// The project's reset exclusion is handed to the action; without a project it is null.
		SimpleChangeExclusion resetExclusion = (project != null) ? project
				.getResetExclusion() : null;
		// The path passed is the cropping node itself rather than one of its attributes such as X
		// or width.
		resetAction = new BinderControlResetAction(controller, binder,
				displayPathBuilder.getCropping().build(), resetExclusion) {

			private static final long serialVersionUID = 1L;

			{
				// Set in an instance initializer of the anonymous subclass, so the tooltip is
				// already present when the action is attached to the button in initComponents.
				putValue(Action.SHORT_DESCRIPTION, "Reset display cropping");
			}
		};
		// Adds the action to the common controller's group; this is skipped when there is no
		// binder.
		if (controller != null) {
			controller.addAction(resetAction);
		}

		// Must run after resetAction is assigned, since the reset button takes it here. It must
		// also run before the listener setup below, because the update methods read the view
		// components created here.
		initComponents();

		if (project != null) {
			final DisplayControl displayControl = project.getDisplayControl();
			// Only "selection" events are handled; other property changes from the display control
			// are ignored.
			displayControl.addPropertyChangeListener((evt) -> {
				if ("selection".equals(evt.getPropertyName())) {
					updateCroppingEnabledVisibility(displayControl);
					updateCroppingRangeLimits(displayControl);
				}
			});
			// The listener reacts only to later changes, so the current selection is applied once
			// here.
			updateCroppingEnabledVisibility(displayControl);
			updateCroppingRangeLimits(displayControl);
		}
	}

	/**
	 * Sets the allowed range of each of the four cropping value views to the range that
	 * getCommonAttributeValueRange returns for the selected displays, passing true as its second
	 * argument. The casts require each view to be a ViewLabel whose owner is a
	 * ComparableValueView. The plain JLabel fallback used without a binder is neither, so this is
	 * only reached when a project is present.
	 */
	private void updateCroppingRangeLimits(final DisplayControl displayControl) {
		((ComparableValueView) ((ViewLabel) crHeightView).getOwner())
				.setRange(displayControl.getCommonAttributeValueRange(
						displayPathBuilder.getCropping().getHeight(), true));
		((ComparableValueView) ((ViewLabel) crWidthView).getOwner())
				.setRange(displayControl.getCommonAttributeValueRange(
						displayPathBuilder.getCropping().getWidth(), true));
		((ComparableValueView) ((ViewLabel) crXView).getOwner())
				.setRange(displayControl.getCommonAttributeValueRange(
						displayPathBuilder.getCropping().getX(), true));
		((ComparableValueView) ((ViewLabel) crYView).getOwner())
				.setRange(displayControl.getCommonAttributeValueRange(
						displayPathBuilder.getCropping().getY(), true));
	}

	/**
	 * Hides the cropping-enabled view and its heading when at least one selected display reports
	 * is_virtual as true. With an empty selection both stay visible. For example, selecting one
	 * physical and one virtual display hides them, while selecting only physical displays shows
	 * them.
	 */
	private void updateCroppingEnabledVisibility(DisplayControl displayControl) {
		boolean visible = true;

		// The loop stops at the first virtual display, since one is enough to hide the row.
		for (Control control : displayControl.getSelectedControls()) {
			Control infoControl = control.getChild("info");
			// A display without an info child or an is_virtual attribute is logged and skipped, so
			// it counts as non-virtual and cannot hide the row by itself.
			if (infoControl == null) {
				log.warn("Failed to find expected info control");
				continue;
			}
			ControlAttribute<Boolean> isVirtualAttribute = infoControl
					.getAttribute("is_virtual", Boolean.class);
			if (isVirtualAttribute == null) {
				log.warn("Failed to find expected is_virtual attribute");
				continue;
			}
			if (isVirtualAttribute.getValue()) {
				visible = false;
				break;
			}
		}
		crEnabledView.setVisible(visible);
		croppingLabel.setVisible(visible);
	}

	/**
	 * Returns null without a binder; otherwise it asks the binder for the controller registered
	 * under "common".
	 */
	private ActionGroupController extractCommonActionController() {
		if (binder == null) {
			return null;
		}
		return binder.getActionController("common",
				ActionGroupController.class);
	}

	/**
	 * Creates the components of the form and lays them out.
	 */
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        // Each value component is taken from the binder for its display path and cast to JLabel,
        // so the binder must return a JLabel for each of these paths.
        buttonPanel = new JPanel();
        resetButton = new JButton();
        resolutionLabel = new JLabel();
        resWidthLabel = new JLabel();
        resWidthView = binder != null ? (JLabel)binder.getSwingComponent(displayPathBuilder.getResolution().getWidth()) : new JLabel();
        resHeightLabel = new JLabel();
        resHeightView = binder != null ? (JLabel)binder.getSwingComponent(displayPathBuilder.getResolution().getHeight()) : new JLabel();
        croppingLabel = new JLabel();
        crEnabledView = binder != null ? (JLabel)binder.getSwingComponent(displayPathBuilder.getCropping().getEnabled()) : new JLabel();
        crXLabel = new JLabel();
        crXView = binder != null ? (JLabel)binder.getSwingComponent(displayPathBuilder.getCropping().getX()) : new JLabel();
        crYLabel = new JLabel();
        crYView = binder != null ? (JLabel)binder.getSwingComponent(displayPathBuilder.getCropping().getY()) : new JLabel();
        crWidthLabel = new JLabel();
        crWidthView = binder != null ? (JLabel)binder.getSwingComponent(displayPathBuilder.getCropping().getWidth()) : new JLabel();
        crHeightLabel = new JLabel();
        crHeightView = binder != null ? (JLabel)binder.getSwingComponent(displayPathBuilder.getCropping().getHeight()) : new JLabel();

        // Two-column grid. Row 0 holds the button bar across both columns, and row 1 stays empty.
        // Row 2 is the resolution heading, and rows 3 and 4 hold the width and height labels above
        // their values. Row 5 is the cropping heading and row 6 the enabled view. Rows 7 to 10
        // hold the X/Y and width/height pairs, laid out like the resolution pair.
        setLayout(new GridBagLayout());

        buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));

        resetButton.setAction(resetAction);
        // Not focusable, so clicking reset does not take keyboard focus from the component that
        // holds it.
        resetButton.setFocusable(false);
        resetButton.setMargin(new Insets(2, 4, 2, 4));
        buttonPanel.add(resetButton);

        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        // The 10-pixel bottom inset separates the button bar from the resolution section.
        gridBagConstraints.insets = new Insets(0, 0, 10, 0);
        add(buttonPanel, gridBagConstraints);

        // Every child takes the panel's font as it is at construction time, and the preferred
        // sizes of the value views below are derived from that same font.
        resolutionLabel.setFont(getFont());
        org.openide.awt.Mnemonics.setLocalizedText(resolutionLabel, org.openide.util.NbBundle.getMessage(DisplayCroppingPanel.class, "DisplayCroppingPanel.resolutionLabel.text")); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.SOUTHWEST;
        add(resolutionLabel, gridBagConstraints);

        resWidthLabel.setFont(getFont());
        org.openide.awt.Mnemonics.setLocalizedText(resWidthLabel, org.openide.util.NbBundle.getMessage(DisplayCroppingPanel.class, "DisplayCroppingPanel.resWidthLabel.text")); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.SOUTHWEST;
        gridBagConstraints.insets = new Insets(4, 0, 0, 0);
        add(resWidthLabel, gridBagConstraints);

        resWidthView.setFont(getFont());
        org.openide.awt.Mnemonics.setLocalizedText(resWidthView, "<rw>"); // NOI18N
        // The preferred size comes from the font rather than from the text, so the value cell
        // keeps its width whatever value is shown.
        resWidthView.setPreferredSize(ValueViewUtils.getDefaultPreferredSizeForViewLabel(getFont()));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        // Values in the left column anchor west with a 2-pixel right inset, and values in the
        // right column anchor east with a 2-pixel left inset, which leaves a 4-pixel gap between
        // the columns.
        gridBagConstraints.insets = new Insets(0, 0, 0, 2);
        add(resWidthView, gridBagConstraints);

        resHeightLabel.setFont(getFont());
        org.openide.awt.Mnemonics.setLocalizedText(resHeightLabel, org.openide.util.NbBundle.getMessage(DisplayCroppingPanel.class, "DisplayCroppingPanel.resHeightLabel.text")); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.SOUTHWEST;
        gridBagConstraints.insets = new Insets(4, 2, 0, 0);
        add(resHeightLabel, gridBagConstraints);

        resHeightView.setFont(getFont());
        org.openide.awt.Mnemonics.setLocalizedText(resHeightView, "<rh>"); // NOI18N
        resHeightView.setPreferredSize(ValueViewUtils.getDefaultPreferredSizeForViewLabel(getFont()));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(0, 2, 0, 0);
        add(resHeightView, gridBagConstraints);

        croppingLabel.setFont(getFont());
        org.openide.awt.Mnemonics.setLocalizedText(croppingLabel, org.openide.util.NbBundle.getMessage(DisplayCroppingPanel.class, "DisplayCroppingPanel.croppingLabel.text")); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.SOUTHWEST;
        // The 10-pixel top inset separates the cropping section from the resolution section above
        // it.
        gridBagConstraints.insets = new Insets(10, 0, 0, 0);
        add(croppingLabel, gridBagConstraints);

        crEnabledView.setFont(getFont());
        org.openide.awt.Mnemonics.setLocalizedText(crEnabledView, org.openide.util.NbBundle.getMessage(DisplayCroppingPanel.class, "DisplayCroppingPanel.crEnabledView.text")); // NOI18N
        crEnabledView.setPreferredSize(ValueViewUtils.getDefaultPreferredSizeForViewLabel(getFont()));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        // This is the only component given a nonzero weightx. Without it, GridBagLayout would keep
        // the grid at its preferred width and centre it in the panel instead of giving extra width
        // to the columns.
        gridBagConstraints.weightx = 1.0;
        add(crEnabledView, gridBagConstraints);

        crXLabel.setFont(getFont());
        org.openide.awt.Mnemonics.setLocalizedText(crXLabel, org.openide.util.NbBundle.getMessage(DisplayCroppingPanel.class, "DisplayCroppingPanel.crXLabel.text")); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 7;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.SOUTHWEST;
        gridBagConstraints.insets = new Insets(4, 0, 0, 0);
        add(crXLabel, gridBagConstraints);

        crXView.setFont(getFont());
        org.openide.awt.Mnemonics.setLocalizedText(crXView, "<cx>"); // NOI18N
        crXView.setPreferredSize(ValueViewUtils.getDefaultPreferredSizeForViewLabel(getFont()));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 8;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 0, 0, 2);
        add(crXView, gridBagConstraints);

        crYLabel.setFont(getFont());
        org.openide.awt.Mnemonics.setLocalizedText(crYLabel, org.openide.util.NbBundle.getMessage(DisplayCroppingPanel.class, "DisplayCroppingPanel.crYLabel.text")); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 7;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.SOUTHWEST;
        gridBagConstraints.insets = new Insets(4, 2, 0, 0);
        add(crYLabel, gridBagConstraints);

        crYView.setFont(getFont());
        org.openide.awt.Mnemonics.setLocalizedText(crYView, "<cy>"); // NOI18N
        crYView.setPreferredSize(ValueViewUtils.getDefaultPreferredSizeForViewLabel(getFont()));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 8;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(0, 2, 0, 0);
        add(crYView, gridBagConstraints);

        crWidthLabel.setFont(getFont());
        org.openide.awt.Mnemonics.setLocalizedText(crWidthLabel, org.openide.util.NbBundle.getMessage(DisplayCroppingPanel.class, "DisplayCroppingPanel.crWidthLabel.text")); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 9;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.SOUTHWEST;
        gridBagConstraints.insets = new Insets(4, 0, 0, 0);
        add(crWidthLabel, gridBagConstraints);

        crWidthView.setFont(getFont());
        org.openide.awt.Mnemonics.setLocalizedText(crWidthView, "<cw>"); // NOI18N
        crWidthView.setPreferredSize(ValueViewUtils.getDefaultPreferredSizeForViewLabel(getFont()));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 10;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 0, 0, 2);
        add(crWidthView, gridBagConstraints);

        crHeightLabel.setFont(getFont());
        org.openide.awt.Mnemonics.setLocalizedText(crHeightLabel, org.openide.util.NbBundle.getMessage(DisplayCroppingPanel.class, "DisplayCroppingPanel.crHeightLabel.text")); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 9;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.SOUTHWEST;
        gridBagConstraints.insets = new Insets(4, 2, 0, 0);
        add(crHeightLabel, gridBagConstraints);

        crHeightView.setFont(getFont());
        org.openide.awt.Mnemonics.setLocalizedText(crHeightView, "<ch>"); // NOI18N
        crHeightView.setPreferredSize(ValueViewUtils.getDefaultPreferredSizeForViewLabel(getFont()));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 10;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(0, 2, 0, 0);
        add(crHeightView, gridBagConstraints);
    }// </editor-fold>//GEN-END:initComponents


    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JPanel buttonPanel;
    /**
     * Hidden together with croppingLabel whenever a virtual display is among the selected
     * displays.
     */
    private JLabel crEnabledView;
    private JLabel crHeightLabel;
    /**
     * Its owner's range is replaced on every selection change; the same holds for the width, X and
     * Y views.
     */
    private JLabel crHeightView;
    private JLabel crWidthLabel;
    private JLabel crWidthView;
    private JLabel crXLabel;
    private JLabel crXView;
    private JLabel crYLabel;
    private JLabel crYView;
    private JLabel croppingLabel;
    private JLabel resHeightLabel;
    private JLabel resHeightView;
    private JLabel resWidthLabel;
    private JLabel resWidthView;
    private JButton resetButton;
    private JLabel resolutionLabel;
    // End of variables declaration//GEN-END:variables
}
