/*
 * Builds a Swing panel that shows a layer's colour-correction values: gamma, saturation,
 * brightness, per-channel brightness, contrast and per-channel contrast. A reset button sits above
 * them. When a ControllerBinder is given, each value label is taken from the binder by a path
 * under LayerPathBuilder's color node. The reset action is also registered with the binder's
 * "common" action controller. Without a binder, every value label is a new, unbound JLabel. The
 * constructor must assign the binder, fetch the controller and create the reset action before
 * calling initComponents, because initComponents reads all three.
 */
package com.ixvitix.commander.core.layer;

import com.ixvitix.api.paths.LayerPathBuilder;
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

/**
 * The panel is a GridBagLayout grid with three columns. Row 0 holds the button bar. Column 0 holds
 * the group headings and the main value views. Column 1 holds the red, green and blue channel
 * labels. Column 2 holds the matching channel views.
 */
public class LayerColorCorrectionPanel extends JPanel {

	private static final long serialVersionUID = 1L;
	/**
	 * Shared by every instance. Each path is derived fresh from getColor(), so one builder serves
	 * the whole reset scope and each individual value path.
	 */
	private static final LayerPathBuilder layerPathBuilder = new LayerPathBuilder();
	/**
	 * Null when the panel is built with the no-argument constructor. Every read of it checks for
	 * null first.
	 */
	private final ControllerBinder binder;
	/**
	 * Assigned in the constructor before initComponents runs, because initComponents hands this
	 * action to resetButton; building the components first would give the button a null action.
	 */
	private BinderControlResetAction resetAction;

	/**
	 * Passes null for both the project and the binder. The panel then has no action controller and
	 * no reset exclusion, and its value labels are not bound to anything, but the reset action is
	 * still created and placed on the button.
	 */
	public LayerColorCorrectionPanel() {
		this(null, null);
	}

	public LayerColorCorrectionPanel(Project project, ControllerBinder binder) {
		this.binder = binder;
		// Must follow the binder assignment above, since extractCommonActionController reads
		// this.binder and would otherwise always return null.
		ActionGroupController controller = extractCommonActionController();
		// A missing project simply means the reset action receives a null exclusion instead of the
		// project's.
		SimpleChangeExclusion resetExclusion = project != null ? project.getResetExclusion() : null;
		// The action's scope is the whole color path, not a single value, so one reset covers
		// gamma, saturation, brightness, contrast and their channel values. The anonymous subclass
		// only adds tooltip text through an instance initializer.
		resetAction = new BinderControlResetAction(controller, binder, layerPathBuilder.getColor().build(), resetExclusion) {

			private static final long serialVersionUID = 1L;
			{
				putValue(SHORT_DESCRIPTION, "Reset layer color correction");
			}

		};
		// The action is registered only when a controller was found. With no binder it still
		// reaches the button but belongs to no action group.
		if (controller != null) {
			controller.addAction(resetAction);
		}
		initComponents();

	}

	/**
	 * Returns null when there is no binder. Otherwise it asks the binder for the controller
	 * registered under the key "common", typed as ActionGroupController.
	 */
	private ActionGroupController extractCommonActionController() {
		if (binder == null) {
			return null;
		}
		return binder.getActionController(
				"common",
				ActionGroupController.class);
	}

	private void initComponents() {

		gammaLabel = new JLabel();
		// The component the binder returns for each color path is cast to JLabel. A binder that
		// supplies any other component type for one of these paths makes construction fail with a
		// ClassCastException.
		gammaView = (binder != null) ? ((JLabel) binder.getSwingComponent(layerPathBuilder.getColor().getGamma()))
				: new JLabel();
		saturationLabel = new JLabel();
		saturationView = (binder != null) ? ((JLabel) binder
				.getSwingComponent(layerPathBuilder.getColor().getSaturation()))
				: new JLabel();
		brightnessLabel = new JLabel();
		brightnessView = (binder != null) ? ((JLabel) binder
				.getSwingComponent(layerPathBuilder.getColor().getBrightness()))
				: new JLabel();
		rBrightnessLabel = new JLabel();
		rBrightnessView = (binder != null) ? ((JLabel) binder
				.getSwingComponent(layerPathBuilder.getColor().getBrightnessRed()))
				: new JLabel();
		gBrightnessLabel = new JLabel();
		gBrightnessView = (binder != null) ? ((JLabel) binder.getSwingComponent(layerPathBuilder
				.getColor().getBrightnessGreen())) : new JLabel();
		bBrightnessLabel = new JLabel();
		bBrightnessView = (binder != null) ? ((JLabel) binder.getSwingComponent(layerPathBuilder
				.getColor().getBrightnessBlue())) : new JLabel();
		contrastLabel = new JLabel();
		rContrastLabel = new JLabel();
		gContrastLabel = new JLabel();
		bContrastLabel = new JLabel();
		contrastView = (binder != null) ? ((JLabel) binder
				.getSwingComponent(layerPathBuilder.getColor().getContrast()))
				: new JLabel();
		rContrastView = (binder != null) ? ((JLabel) binder.getSwingComponent(layerPathBuilder
				.getColor().getContrastRed())) : new JLabel();
		gContrastView = (binder != null) ? ((JLabel) binder.getSwingComponent(layerPathBuilder
				.getColor().getContrastGreen())) : new JLabel();
		bContrastView = (binder != null) ? ((JLabel) binder.getSwingComponent(layerPathBuilder
				.getColor().getContrastBlue())) : new JLabel();
		buttonPanel = new JPanel();
		resetButton = new JButton();

		// Rows are numbered from 0. Gamma uses rows 1–2 and saturation rows 3–4. Brightness uses
		// rows 5–7 and contrast rows 8–10, each channel taking one row.
		setLayout(new GridBagLayout());

		// Every label and view gets the panel's own font. Its text is looked up in the NetBeans
		// resource bundle for this class, using a key of the form
		// "LayerColorCorrectionPanel.<field>.text".
		gammaLabel.setFont(getFont());
		gammaLabel.setText(org.openide.util.NbBundle.getMessage(
				LayerColorCorrectionPanel.class, "LayerColorCorrectionPanel.gammaLabel.text")); // NOI18N
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.anchor = GridBagConstraints.SOUTHWEST;
		add(gammaLabel, gridBagConstraints);

		gammaView.setFont(getFont());
		// The bundle text is set on the view even when the view came from the binder, so any text
		// the binder already put there is replaced at this point.
		gammaView.setText(org.openide.util.NbBundle.getMessage(
				LayerColorCorrectionPanel.class, "LayerColorCorrectionPanel.gammaView.text")); // NOI18N
		// The view's preferred size is derived from the current font, so every value view gets the
		// same default width and height regardless of the text it shows.
		gammaView.setPreferredSize(ValueViewUtils
				.getDefaultPreferredSizeForViewLabel(getFont()));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 2;
		// Views use baseline anchors, while headings use SOUTHWEST. Each heading therefore sits at
		// the bottom of its own row, directly above the value row below it.
		gridBagConstraints.anchor = GridBagConstraints.BASELINE_LEADING;
		add(gammaView, gridBagConstraints);

		saturationLabel.setFont(getFont());
		saturationLabel.setText(org.openide.util.NbBundle.getMessage(
				LayerColorCorrectionPanel.class, "LayerColorCorrectionPanel.saturationLabel.text")); // NOI18N
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 3;
		gridBagConstraints.anchor = GridBagConstraints.SOUTHWEST;
		// The 4-pixel top inset separates the saturation group from the gamma group above.
		// Brightness and contrast headings use the same inset.
		gridBagConstraints.insets = new Insets(4, 0, 0, 0);
		add(saturationLabel, gridBagConstraints);

		saturationView.setFont(getFont());
		saturationView.setText(org.openide.util.NbBundle.getMessage(
				LayerColorCorrectionPanel.class, "LayerColorCorrectionPanel.saturationView.text")); // NOI18N
		saturationView.setPreferredSize(ValueViewUtils
				.getDefaultPreferredSizeForViewLabel(getFont()));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 4;
		gridBagConstraints.anchor = GridBagConstraints.BASELINE_LEADING;
		add(saturationView, gridBagConstraints);

		brightnessLabel.setFont(getFont());
		brightnessLabel.setText(org.openide.util.NbBundle.getMessage(
				LayerColorCorrectionPanel.class, "LayerColorCorrectionPanel.brightnessLabel.text")); // NOI18N
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 5;
		gridBagConstraints.anchor = GridBagConstraints.SOUTHWEST;
		gridBagConstraints.insets = new Insets(4, 0, 0, 0);
		add(brightnessLabel, gridBagConstraints);

		brightnessView.setFont(getFont());
		brightnessView.setText(org.openide.util.NbBundle.getMessage(
				LayerColorCorrectionPanel.class, "LayerColorCorrectionPanel.brightnessView.text")); // NOI18N
		brightnessView.setPreferredSize(ValueViewUtils
				.getDefaultPreferredSizeForViewLabel(getFont()));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 6;
		gridBagConstraints.anchor = GridBagConstraints.BASELINE_LEADING;
		add(brightnessView, gridBagConstraints);

		// The brightness group places its heading at row 5 and its main view at row 6 in column 0.
		// The red, green and blue rows run from 5 to 7 in columns 1 and 2. The 8-pixel left inset
		// on channel labels keeps them clear of column 0.
		rBrightnessLabel.setFont(getFont());
		rBrightnessLabel.setText(org.openide.util.NbBundle.getMessage(
				LayerColorCorrectionPanel.class, "LayerColorCorrectionPanel.rBrightnessLabel.text")); // NOI18N
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 5;
		gridBagConstraints.anchor = GridBagConstraints.BASELINE_LEADING;
		gridBagConstraints.insets = new Insets(0, 8, 0, 0);
		add(rBrightnessLabel, gridBagConstraints);

		rBrightnessView.setFont(getFont());
		rBrightnessView.setText(org.openide.util.NbBundle.getMessage(
				LayerColorCorrectionPanel.class, "LayerColorCorrectionPanel.rBrightnessView.text")); // NOI18N
		rBrightnessView.setPreferredSize(ValueViewUtils
				.getDefaultPreferredSizeForViewLabel(getFont()));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 5;
		gridBagConstraints.anchor = GridBagConstraints.BASELINE_TRAILING;
		// The red view has a 10-pixel top inset and a 2-pixel bottom inset. Green has none, and
		// blue has a 2-pixel top inset. As a result, the first channel row is pushed further down
		// than the others.
		gridBagConstraints.insets = new Insets(10, 4, 2, 0);
		add(rBrightnessView, gridBagConstraints);

		gBrightnessLabel.setFont(getFont());
		gBrightnessLabel.setText(org.openide.util.NbBundle.getMessage(
				LayerColorCorrectionPanel.class, "LayerColorCorrectionPanel.gBrightnessLabel.text")); // NOI18N
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 6;
		gridBagConstraints.anchor = GridBagConstraints.BASELINE_TRAILING;
		gridBagConstraints.insets = new Insets(0, 8, 0, 0);
		add(gBrightnessLabel, gridBagConstraints);

		gBrightnessView.setFont(getFont());
		gBrightnessView.setText(org.openide.util.NbBundle.getMessage(
				LayerColorCorrectionPanel.class, "LayerColorCorrectionPanel.gBrightnessView.text")); // NOI18N
		gBrightnessView.setPreferredSize(ValueViewUtils
				.getDefaultPreferredSizeForViewLabel(getFont()));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 6;
		gridBagConstraints.anchor = GridBagConstraints.BASELINE_TRAILING;
		gridBagConstraints.insets = new Insets(0, 4, 0, 0);
		add(gBrightnessView, gridBagConstraints);

		bBrightnessLabel.setFont(getFont());
		bBrightnessLabel.setText(org.openide.util.NbBundle.getMessage(
				LayerColorCorrectionPanel.class, "LayerColorCorrectionPanel.bBrightnessLabel.text")); // NOI18N
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 7;
		gridBagConstraints.anchor = GridBagConstraints.BASELINE_LEADING;
		gridBagConstraints.insets = new Insets(0, 8, 0, 0);
		add(bBrightnessLabel, gridBagConstraints);

		bBrightnessView.setFont(getFont());
		bBrightnessView.setText(org.openide.util.NbBundle.getMessage(
				LayerColorCorrectionPanel.class, "LayerColorCorrectionPanel.bBrightnessView.text")); // NOI18N
		bBrightnessView.setPreferredSize(ValueViewUtils
				.getDefaultPreferredSizeForViewLabel(getFont()));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 7;
		gridBagConstraints.anchor = GridBagConstraints.BASELINE_TRAILING;
		gridBagConstraints.insets = new Insets(2, 4, 0, 0);
		add(bBrightnessView, gridBagConstraints);

		// The contrast group repeats the brightness arrangement three rows lower. The heading is
		// at row 8 with its view at row 9 in column 0, and the channel labels and views occupy
		// rows 8–10 in columns 1 and 2.
		contrastLabel.setFont(getFont());
		contrastLabel.setText(org.openide.util.NbBundle.getMessage(
				LayerColorCorrectionPanel.class, "LayerColorCorrectionPanel.contrastLabel.text")); // NOI18N
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 8;
		gridBagConstraints.anchor = GridBagConstraints.SOUTHWEST;
		gridBagConstraints.insets = new Insets(4, 0, 0, 0);
		add(contrastLabel, gridBagConstraints);

		rContrastLabel.setFont(getFont());
		rContrastLabel.setText(org.openide.util.NbBundle.getMessage(
				LayerColorCorrectionPanel.class, "LayerColorCorrectionPanel.rContrastLabel.text")); // NOI18N
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 8;
		gridBagConstraints.anchor = GridBagConstraints.BASELINE_LEADING;
		gridBagConstraints.insets = new Insets(0, 8, 0, 0);
		add(rContrastLabel, gridBagConstraints);

		gContrastLabel.setFont(getFont());
		gContrastLabel.setText(org.openide.util.NbBundle.getMessage(
				LayerColorCorrectionPanel.class, "LayerColorCorrectionPanel.gContrastLabel.text")); // NOI18N
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 9;
		gridBagConstraints.anchor = GridBagConstraints.BASELINE_TRAILING;
		gridBagConstraints.insets = new Insets(0, 8, 0, 0);
		add(gContrastLabel, gridBagConstraints);

		bContrastLabel.setFont(getFont());
		bContrastLabel.setText(org.openide.util.NbBundle.getMessage(
				LayerColorCorrectionPanel.class, "LayerColorCorrectionPanel.bContrastLabel.text")); // NOI18N
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 10;
		gridBagConstraints.anchor = GridBagConstraints.BASELINE_LEADING;
		gridBagConstraints.insets = new Insets(0, 8, 0, 0);
		add(bContrastLabel, gridBagConstraints);

		contrastView.setFont(getFont());
		contrastView.setText(org.openide.util.NbBundle.getMessage(
				LayerColorCorrectionPanel.class, "LayerColorCorrectionPanel.contrastView.text")); // NOI18N
		contrastView.setPreferredSize(ValueViewUtils
				.getDefaultPreferredSizeForViewLabel(getFont()));
		// Column 0, row 9 sits directly under the contrast heading, in the same way that
		// brightnessView sits under brightnessLabel.
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 9;
		gridBagConstraints.anchor = GridBagConstraints.BASELINE_LEADING;
		add(contrastView, gridBagConstraints);

		rContrastView.setFont(getFont());
		rContrastView.setText(org.openide.util.NbBundle.getMessage(
				LayerColorCorrectionPanel.class, "LayerColorCorrectionPanel.rContrastView.text")); // NOI18N
		rContrastView.setPreferredSize(ValueViewUtils
				.getDefaultPreferredSizeForViewLabel(getFont()));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 8;
		gridBagConstraints.anchor = GridBagConstraints.BASELINE_TRAILING;
		gridBagConstraints.insets = new Insets(10, 4, 2, 0);
		add(rContrastView, gridBagConstraints);

		gContrastView.setFont(getFont());
		gContrastView.setText(org.openide.util.NbBundle.getMessage(
				LayerColorCorrectionPanel.class, "LayerColorCorrectionPanel.gContrastView.text")); // NOI18N
		gContrastView.setPreferredSize(ValueViewUtils
				.getDefaultPreferredSizeForViewLabel(getFont()));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 9;
		gridBagConstraints.anchor = GridBagConstraints.BASELINE_TRAILING;
		gridBagConstraints.insets = new Insets(0, 4, 0, 0);
		add(gContrastView, gridBagConstraints);

		bContrastView.setFont(getFont());
		bContrastView.setText(org.openide.util.NbBundle.getMessage(
				LayerColorCorrectionPanel.class, "LayerColorCorrectionPanel.bContrastView.text")); // NOI18N
		bContrastView.setPreferredSize(ValueViewUtils
				.getDefaultPreferredSizeForViewLabel(getFont()));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 10;
		gridBagConstraints.anchor = GridBagConstraints.BASELINE_TRAILING;
		gridBagConstraints.insets = new Insets(2, 4, 0, 0);
		add(bContrastView, gridBagConstraints);

		// The button bar lays out its children left to right. It currently holds only the reset
		// button.
		buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));

		// Setting the action makes the button take its enabled state and tooltip from resetAction.
		// Clicking the button therefore runs the same reset that the "common" controller holds.
		resetButton.setAction(resetAction);
		resetButton.setMargin(new Insets(2, 4, 2, 4));
		buttonPanel.add(resetButton);

		// Row 0 spans all three columns and stretches horizontally. The 8-pixel bottom inset
		// separates it from the gamma heading in row 1.
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.gridwidth = 3;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets = new Insets(0, 0, 8, 0);
		add(buttonPanel, gridBagConstraints);
	}

	// Variables declaration - do not modify
	private JLabel bBrightnessLabel;
	private JLabel bBrightnessView;
	private JLabel bContrastLabel;
	private JLabel bContrastView;
	private JLabel brightnessLabel;
	private JLabel brightnessView;
	/**
	 * Holds only the reset button. It gets its own BoxLayout and is placed as a single cell of the
	 * outer grid.
	 */
	private JPanel buttonPanel;
	private JLabel contrastLabel;
	private JLabel contrastView;
	private JLabel gBrightnessLabel;
	private JLabel gBrightnessView;
	private JLabel gContrastLabel;
	private JLabel gContrastView;
	/**
	 * Fields ending in Label hold heading text from the bundle. Fields ending in View show values
	 * and are the only ones requested from the binder.
	 */
	private JLabel gammaLabel;
	private JLabel gammaView;
	private JLabel rBrightnessLabel;
	private JLabel rBrightnessView;
	private JLabel rContrastLabel;
	private JLabel rContrastView;
	/**
	 * Its action is resetAction, set in initComponents after the action was built in the
	 * constructor.
	 */
	private JButton resetButton;
	private JLabel saturationLabel;
	private JLabel saturationView;
	// End of variables declaration
}
