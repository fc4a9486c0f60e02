/*
 * Builds a Swing panel for display color correction: a reset button, then labelled views for
 * overall and per-channel gamma, brightness and contrast, a saturation view, and two alpha
 * settings in a sub-panel. When a ControllerBinder is supplied, each view is the component the
 * binder returns for a path under DisplayPathBuilder's color branch, the reset action joins the
 * binder's "common" action group, and the alpha-invert view's read-only state follows the
 * alpha-only value. Without a binder, plain new JLabels are created so the same layout can still
 * be built. The constructor must assign binder and resetAction before initComponents runs, and the
 * alpha coupling must run after it, because initComponents reads both fields and fills in
 * alphaInvertView.
 */
package com.ixvitix.commander.core.display;

import com.ixvitix.api.paths.DisplayPathBuilder;
import com.ixvitix.api.server.synchronize.SimpleChangeExclusion;
import com.ixvitix.commander.core.project.Project;
import com.ixvitix.commander.core.valueview.ValueView;
import com.ixvitix.commander.core.valueview.ViewLabel;
import com.ixvitix.commander.core.valueview.controller.ActionGroupController;
import com.ixvitix.commander.core.valueview.controller.ControllerBinder;
import com.ixvitix.commander.core.valueview.controller.ValueViewController;
import com.ixvitix.commander.core.valueview.controller.action.BinderControlResetAction;
import com.ixvitix.commander.core.valueview.selection.BooleanAttributeViewController;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.Action;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The panel owns every child component; all of them are created and placed in one pass by
 * initComponents, and only the alpha-invert view is touched again afterwards.
 */
public class DisplayColorCorrectionPanel extends JPanel {

	private static final long serialVersionUID = 1;
	
	/**
	 * Static, so one builder serves every panel; each lookup below starts with getColor(), so
	 * every bound value and the reset target sit under the display color paths.
	 */
	private static final DisplayPathBuilder displayPathBuilder = new DisplayPathBuilder();
	
	/**
	 * May be null, as with the no-argument constructor; every read of it in this class is guarded
	 * by a null check first.
	 */
	private final ControllerBinder binder;
	/**
	 * Assigned once in the constructor before initComponents, which hands it to resetButton; if
	 * the order were swapped the button would receive a null action.
	 */
	private BinderControlResetAction resetAction;
	
    /**
     * Builds an unbound panel: no project and no binder, so all views are plain labels and no
     * listener or action group is wired up.
     */
    public DisplayColorCorrectionPanel() {		
    	this(null, null);
    }
    
    /**
     * Order matters here: binder is stored first, the reset action is built and registered, the
     * components are created, and only then is the alpha-only value hooked to the alpha-invert
     * view.
     */
    public DisplayColorCorrectionPanel(Project project, ControllerBinder binder) {
		
		this.binder = binder;

		// Relies on the binder field having been set on the line above; with a null binder this
		// yields null and the action is never registered.
		ActionGroupController controller = extractCommonActionController();
		
		// The exclusion is optional; with no project a null exclusion is passed to the reset
		// action.
		SimpleChangeExclusion resetExclusion = project != null ? project.getResetExclusion() : null;
		
		// The reset target is the color path itself, built without a leaf, so the action covers
		// the color branch as a whole rather than one value; the anonymous subclass exists only to
		// set the description.
		resetAction = new BinderControlResetAction(controller, binder, displayPathBuilder.getColor().build(), resetExclusion) {
			private static final long serialVersionUID = 1L;
			{
				// Runs in the instance initializer, after the superclass constructor; Swing shows
				// SHORT_DESCRIPTION as the tooltip of buttons configured from this action.
				putValue(Action.SHORT_DESCRIPTION, "Reset display color correction");
			}
		};

		// Registration happens only when the binder has a "common" action group; the action still
		// exists and drives the button either way.
		if(controller != null) {
			controller.addAction(resetAction);
		}
		
        // Must follow the assignments of binder and resetAction, since initComponents reads both
        // when creating views and configuring the reset button.
        initComponents();
        
        // The alpha coupling needs the bound controllers, so it is set up only when a binder
        // exists; unbound panels leave the invert view as created.
        if(binder != null) {
	        ValueViewController alphaOnlyController = binder.getController(displayPathBuilder.getColor().getAlphaOnly());
	        // Assumes the controller registered for the alpha-only path is a
	        // BooleanAttributeViewController, so its view yields Boolean values.
	        ValueView<Boolean> alphaOnlyValueView = ((BooleanAttributeViewController) alphaOnlyController).getView();
	        // On every later change of alpha-only, the invert view is made editable or read-only
	        // to match.
	        alphaOnlyValueView.addValueChangeListener(ev -> enableOrDisableAlphaInvert(ev.getNewValue()));
	        // The listener fires only on later changes, so the current value is applied once here;
	        // otherwise the invert view would keep its initial editability until the first toggle.
	        enableOrDisableAlphaInvert(alphaOnlyValueView.getValue());
        }
    }

    /**
     * Makes alpha-invert editable only while alpha-only is on: alphaOnly true gives
     * setReadOnly(false), false gives setReadOnly(true); the cast requires alphaInvertView to be
     * the ViewLabel the binder returned, which holds on the bound path that calls this.
     */
    private void enableOrDisableAlphaInvert(boolean alphaOnly) {
    	((ViewLabel) alphaInvertView).getOwner().setReadOnly(!alphaOnly);
	}

	/**
	 * Looks up the action group named "common" in the binder, typed as ActionGroupController;
	 * returns null when there is no binder.
	 */
	private ActionGroupController extractCommonActionController() {
		
		if(binder == null) {
    		return null;
    	}
    	
    	return binder.getActionController("common", ActionGroupController.class);
	}

	/**
	 * Creates every component, then places it on a GridBagLayout grid: column 0 holds each
	 * section's caption with its overall value below it, column 1 the per-channel captions, column
	 * 2 the per-channel values, and the alpha settings go into their own sub-panel at the bottom.
	 */
	private void initComponents() {
        // Reused for each component; a fresh GridBagConstraints is created before every add so no
        // setting carries over from the previous component.
        GridBagConstraints gridBagConstraints;
        buttonPanel = new JPanel();
        resetButton = new JButton();
        gammaLabel = new JLabel();
        // Each view is either the binder's component for its color path, cast to JLabel, or a new
        // JLabel when there is no binder.
        gammaView = binder != null ? (JLabel) binder.getSwingComponent(displayPathBuilder.getColor().getGamma()) : new JLabel();
        rGammaLabel = new JLabel();
        rGammeView = binder != null ? (JLabel) binder.getSwingComponent(displayPathBuilder.getColor().getGammaRed()) : new JLabel();
        gGammaLabel = new JLabel();
        gGammaView = binder != null ? (JLabel) binder.getSwingComponent(displayPathBuilder.getColor().getGammaGreen()) : new JLabel();
        bGammaLabel = new JLabel();
        bGammaView = binder != null ? (JLabel) binder.getSwingComponent(displayPathBuilder.getColor().getGammaBlue()) : new JLabel();
        saturationLabel = new JLabel();
        saturationView = binder != null ? (JLabel) binder.getSwingComponent(displayPathBuilder.getColor().getSaturation()) : new JLabel();
        brightnessLabel = new JLabel();
        brightnessView = binder != null ? (JLabel) binder.getSwingComponent(displayPathBuilder.getColor().getBrightness()) : new JLabel();
        rBrightnessLabel = new JLabel();
        rBrightnessView = binder != null ? (JLabel) binder.getSwingComponent(displayPathBuilder.getColor().getBrightnessRed()) : new JLabel();
        gBrightnessLabel = new JLabel();
        gBrightnessView = binder != null ? (JLabel) binder.getSwingComponent(displayPathBuilder.getColor().getBrightnessGreen()) : new JLabel();
        bBrightnessLabel = new JLabel();
        bBrightnessView = binder != null ? (JLabel) binder.getSwingComponent(displayPathBuilder.getColor().getBrightnessBlue()) : new JLabel();
        contrastLabel = new JLabel();
        rContrastLabel = new JLabel();
        gContrastLabel = new JLabel();
        bContrastLabel = new JLabel();
        // Contrast views are created after their captions, unlike the other sections; creation
        // order has no effect because each position comes from its constraints.
        contrastView = binder != null ? (JLabel) binder.getSwingComponent(displayPathBuilder.getColor().getContrast()) : new JLabel();
        rContrastView = binder != null ? (JLabel) binder.getSwingComponent(displayPathBuilder.getColor().getContrastRed()) : new JLabel();
        gContrastView = binder != null ? (JLabel) binder.getSwingComponent(displayPathBuilder.getColor().getContrastGreen()) : new JLabel();
        bContrastView = binder != null ? (JLabel) binder.getSwingComponent(displayPathBuilder.getColor().getContrastBlue()) : new JLabel();
        alphaPanel = new JPanel();
        alphaOnlyLabel = new JLabel();
        alphaOnlyView = binder != null ? (JLabel) binder.getSwingComponent(displayPathBuilder.getColor().getAlphaOnly()) : new JLabel();
        alphaInvertLabel = new JLabel();
        alphaInvertView = binder != null ? (JLabel) binder.getSwingComponent(displayPathBuilder.getColor().getAlphaInvert()) : new JLabel();

        // The gridy values used below (0 to 3, 14 to 15, 25 to 27, 34 to 36, then 100) only set
        // section order; rows with no components take no height in GridBagLayout, so the gaps add
        // no space.
        setLayout(new GridBagLayout());

        buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));
        // setAction takes the button's text, tooltip and enabled state from resetAction.
        resetButton.setAction(resetAction);
        // Tighter margins than the default so the button stays small at the top of the panel.
        resetButton.setMargin(new Insets(2, 4, 2, 4));
        buttonPanel.add(resetButton);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        // Spans three columns, the full width of the caption, channel-label and channel-value
        // columns below.
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(0, 0, 8, 0);
        add(buttonPanel, gridBagConstraints);

        // Each label and view takes the panel's own font so the whole form matches.
        gammaLabel.setFont(getFont());
        // Caption text comes from the class's NbBundle resource bundle under the given key.
        gammaLabel.setText(org.openide.util.NbBundle.getMessage(DisplayColorCorrectionPanel.class, "DisplayColorCorrectionPanel.gammaLabel.text")); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.SOUTHWEST;
        add(gammaLabel, gridBagConstraints);

        gammaView.setFont(getFont());
        // Bound views also get their initial text from the bundle.
        gammaView.setText(org.openide.util.NbBundle.getMessage(DisplayColorCorrectionPanel.class, "DisplayColorCorrectionPanel.gammaView.text")); // NOI18N
        // A fixed 75 by 25 preferred size keeps value cells the same width, so columns line up
        // whatever the values' text lengths.
        gammaView.setPreferredSize(new Dimension(75, 25));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        // BASELINE_LEADING aligns the view's text baseline with the other components in its row
        // and pins it to the leading edge.
        gridBagConstraints.anchor = GridBagConstraints.BASELINE_LEADING;
        add(gammaView, gridBagConstraints);

        rGammaLabel.setFont(getFont());
        rGammaLabel.setText(org.openide.util.NbBundle.getMessage(DisplayColorCorrectionPanel.class, "DisplayColorCorrectionPanel.rGammaLabel.text")); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        // Red caption shares row 1 with the gamma caption, green and blue take rows 2 and 3, so
        // the three channels stack beside the overall value.
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.BASELINE_LEADING;
        gridBagConstraints.insets = new Insets(0, 8, 0, 0);
        add(rGammaLabel, gridBagConstraints);

        rGammeView.setFont(getFont());
        rGammeView.setText(org.openide.util.NbBundle.getMessage(DisplayColorCorrectionPanel.class, "DisplayColorCorrectionPanel.rGammeView.text")); // NOI18N
        rGammeView.setPreferredSize(new Dimension(75, 25));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.BASELINE_TRAILING;
        // The larger top inset on the red value adds space above the first channel row; green and
        // blue use 0 and 2, so the three channel rows sit closer together.
        gridBagConstraints.insets = new Insets(10, 4, 2, 0);
        add(rGammeView, gridBagConstraints);

        gGammaLabel.setFont(getFont());
        gGammaLabel.setText(org.openide.util.NbBundle.getMessage(DisplayColorCorrectionPanel.class, "DisplayColorCorrectionPanel.gGammaLabel.text")); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.BASELINE_TRAILING;
        gridBagConstraints.insets = new Insets(0, 8, 0, 0);
        add(gGammaLabel, gridBagConstraints);

        gGammaView.setFont(getFont());
        gGammaView.setText(org.openide.util.NbBundle.getMessage(DisplayColorCorrectionPanel.class, "DisplayColorCorrectionPanel.gGammaView.text")); // NOI18N
        gGammaView.setPreferredSize(new Dimension(75, 25));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.BASELINE_TRAILING;
        gridBagConstraints.insets = new Insets(0, 4, 0, 0);
        add(gGammaView, gridBagConstraints);

        bGammaLabel.setFont(getFont());
        bGammaLabel.setText(org.openide.util.NbBundle.getMessage(DisplayColorCorrectionPanel.class, "DisplayColorCorrectionPanel.bGammaLabel.text")); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = GridBagConstraints.BASELINE_LEADING;
        gridBagConstraints.insets = new Insets(0, 8, 0, 0);
        add(bGammaLabel, gridBagConstraints);

        bGammaView.setFont(getFont());
        bGammaView.setText(org.openide.util.NbBundle.getMessage(DisplayColorCorrectionPanel.class, "DisplayColorCorrectionPanel.bGammaView.text")); // NOI18N
        bGammaView.setPreferredSize(new Dimension(75, 25));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = GridBagConstraints.BASELINE_TRAILING;
        gridBagConstraints.insets = new Insets(2, 4, 0, 0);
        add(bGammaView, gridBagConstraints);

        saturationLabel.setFont(getFont());
        saturationLabel.setText(org.openide.util.NbBundle.getMessage(DisplayColorCorrectionPanel.class, "DisplayColorCorrectionPanel.saturationLabel.text")); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        // Saturation has no per-channel values, so its section is only the caption in row 14 and
        // the value in row 15, both in column 0.
        gridBagConstraints.gridy = 14;
        gridBagConstraints.anchor = GridBagConstraints.SOUTHWEST;
        // The 4-pixel top inset separates this section from the gamma rows above; brightness and
        // contrast captions use the same inset.
        gridBagConstraints.insets = new Insets(4, 0, 0, 0);
        add(saturationLabel, gridBagConstraints);

        saturationView.setFont(getFont());
        saturationView.setText(org.openide.util.NbBundle.getMessage(DisplayColorCorrectionPanel.class, "DisplayColorCorrectionPanel.saturationView.text")); // NOI18N
        saturationView.setPreferredSize(new Dimension(75, 25));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 15;
        gridBagConstraints.anchor = GridBagConstraints.BASELINE_LEADING;
        add(saturationView, gridBagConstraints);

        brightnessLabel.setFont(getFont());
        brightnessLabel.setText(org.openide.util.NbBundle.getMessage(DisplayColorCorrectionPanel.class, "DisplayColorCorrectionPanel.brightnessLabel.text")); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        // Brightness repeats the gamma pattern on rows 25 to 27: overall caption and value in
        // column 0, channel captions in column 1, channel values in column 2.
        gridBagConstraints.gridy = 25;
        gridBagConstraints.anchor = GridBagConstraints.SOUTHWEST;
        gridBagConstraints.insets = new Insets(4, 0, 0, 0);
        add(brightnessLabel, gridBagConstraints);

        brightnessView.setFont(getFont());
        brightnessView.setText(org.openide.util.NbBundle.getMessage(DisplayColorCorrectionPanel.class, "DisplayColorCorrectionPanel.brightnessView.text")); // NOI18N
        brightnessView.setPreferredSize(new Dimension(75, 25));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 26;
        gridBagConstraints.anchor = GridBagConstraints.BASELINE_LEADING;
        add(brightnessView, gridBagConstraints);

        rBrightnessLabel.setFont(getFont());
        rBrightnessLabel.setText(org.openide.util.NbBundle.getMessage(DisplayColorCorrectionPanel.class, "DisplayColorCorrectionPanel.rBrightnessLabel.text")); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 25;
        gridBagConstraints.anchor = GridBagConstraints.BASELINE_LEADING;
        gridBagConstraints.insets = new Insets(0, 8, 0, 0);
        add(rBrightnessLabel, gridBagConstraints);

        rBrightnessView.setFont(getFont());
        rBrightnessView.setText(org.openide.util.NbBundle.getMessage(DisplayColorCorrectionPanel.class, "DisplayColorCorrectionPanel.rBrightnessView.text")); // NOI18N
        rBrightnessView.setPreferredSize(new Dimension(75, 25));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 25;
        gridBagConstraints.anchor = GridBagConstraints.BASELINE_TRAILING;
        gridBagConstraints.insets = new Insets(10, 4, 2, 0);
        add(rBrightnessView, gridBagConstraints);

        gBrightnessLabel.setFont(getFont());
        gBrightnessLabel.setText(org.openide.util.NbBundle.getMessage(DisplayColorCorrectionPanel.class, "DisplayColorCorrectionPanel.gBrightnessLabel.text")); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 26;
        gridBagConstraints.anchor = GridBagConstraints.BASELINE_TRAILING;
        gridBagConstraints.insets = new Insets(0, 8, 0, 0);
        add(gBrightnessLabel, gridBagConstraints);

        gBrightnessView.setFont(getFont());
        gBrightnessView.setText(org.openide.util.NbBundle.getMessage(DisplayColorCorrectionPanel.class, "DisplayColorCorrectionPanel.gBrightnessView.text")); // NOI18N
        gBrightnessView.setPreferredSize(new Dimension(75, 25));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 26;
        gridBagConstraints.anchor = GridBagConstraints.BASELINE_TRAILING;
        gridBagConstraints.insets = new Insets(0, 4, 0, 0);
        add(gBrightnessView, gridBagConstraints);

        bBrightnessLabel.setFont(getFont());
        bBrightnessLabel.setText(org.openide.util.NbBundle.getMessage(DisplayColorCorrectionPanel.class, "DisplayColorCorrectionPanel.bBrightnessLabel.text")); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 27;
        gridBagConstraints.anchor = GridBagConstraints.BASELINE_LEADING;
        gridBagConstraints.insets = new Insets(0, 8, 0, 0);
        add(bBrightnessLabel, gridBagConstraints);

        bBrightnessView.setFont(getFont());
        bBrightnessView.setText(org.openide.util.NbBundle.getMessage(DisplayColorCorrectionPanel.class, "DisplayColorCorrectionPanel.bBrightnessView.text")); // NOI18N
        bBrightnessView.setPreferredSize(new Dimension(75, 25));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 27;
        gridBagConstraints.anchor = GridBagConstraints.BASELINE_TRAILING;
        gridBagConstraints.insets = new Insets(2, 4, 0, 0);
        add(bBrightnessView, gridBagConstraints);

        contrastLabel.setFont(getFont());
        contrastLabel.setText(org.openide.util.NbBundle.getMessage(DisplayColorCorrectionPanel.class, "DisplayColorCorrectionPanel.contrastLabel.text")); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        // Contrast uses rows 34 to 36 with the same column pattern, so the overall contrast value
        // lands in row 35 beside the green channel.
        gridBagConstraints.gridy = 34;
        gridBagConstraints.anchor = GridBagConstraints.SOUTHWEST;
        gridBagConstraints.insets = new Insets(4, 0, 0, 0);
        add(contrastLabel, gridBagConstraints);

        rContrastLabel.setFont(getFont());
        rContrastLabel.setText(org.openide.util.NbBundle.getMessage(DisplayColorCorrectionPanel.class, "DisplayColorCorrectionPanel.rContrastLabel.text")); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 34;
        gridBagConstraints.anchor = GridBagConstraints.BASELINE_LEADING;
        gridBagConstraints.insets = new Insets(0, 8, 0, 0);
        add(rContrastLabel, gridBagConstraints);

        gContrastLabel.setFont(getFont());
        gContrastLabel.setText(org.openide.util.NbBundle.getMessage(DisplayColorCorrectionPanel.class, "DisplayColorCorrectionPanel.gContrastLabel.text")); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 35;
        gridBagConstraints.anchor = GridBagConstraints.BASELINE_TRAILING;
        gridBagConstraints.insets = new Insets(0, 8, 0, 0);
        add(gContrastLabel, gridBagConstraints);

        bContrastLabel.setFont(getFont());
        bContrastLabel.setText(org.openide.util.NbBundle.getMessage(DisplayColorCorrectionPanel.class, "DisplayColorCorrectionPanel.bContrastLabel.text")); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 36;
        gridBagConstraints.anchor = GridBagConstraints.BASELINE_LEADING;
        gridBagConstraints.insets = new Insets(0, 8, 0, 0);
        add(bContrastLabel, gridBagConstraints);

        contrastView.setFont(getFont());
        contrastView.setText(org.openide.util.NbBundle.getMessage(DisplayColorCorrectionPanel.class, "DisplayColorCorrectionPanel.contrastView.text")); // NOI18N
        contrastView.setPreferredSize(new Dimension(75, 25));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 35;
        gridBagConstraints.anchor = GridBagConstraints.BASELINE_LEADING;
        add(contrastView, gridBagConstraints);

        rContrastView.setFont(getFont());
        rContrastView.setText(org.openide.util.NbBundle.getMessage(DisplayColorCorrectionPanel.class, "DisplayColorCorrectionPanel.rContrastView.text")); // NOI18N
        rContrastView.setPreferredSize(new Dimension(75, 25));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 34;
        gridBagConstraints.anchor = GridBagConstraints.BASELINE_TRAILING;
        gridBagConstraints.insets = new Insets(10, 4, 2, 0);
        add(rContrastView, gridBagConstraints);

        gContrastView.setFont(getFont());
        gContrastView.setText(org.openide.util.NbBundle.getMessage(DisplayColorCorrectionPanel.class, "DisplayColorCorrectionPanel.gContrastView.text")); // NOI18N
        gContrastView.setPreferredSize(new Dimension(75, 25));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 35;
        gridBagConstraints.anchor = GridBagConstraints.BASELINE_TRAILING;
        gridBagConstraints.insets = new Insets(0, 4, 0, 0);
        add(gContrastView, gridBagConstraints);

        bContrastView.setFont(getFont());
        bContrastView.setText(org.openide.util.NbBundle.getMessage(DisplayColorCorrectionPanel.class, "DisplayColorCorrectionPanel.bContrastView.text")); // NOI18N
        bContrastView.setPreferredSize(new Dimension(75, 25));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 36;
        gridBagConstraints.anchor = GridBagConstraints.BASELINE_TRAILING;
        gridBagConstraints.insets = new Insets(2, 4, 0, 0);
        add(bContrastView, gridBagConstraints);

        // The alpha settings get their own GridBagLayout so their column widths do not follow the
        // color grid's columns.
        alphaPanel.setLayout(new GridBagLayout());

        alphaOnlyLabel.setFont(getFont());
        alphaOnlyLabel.setText(org.openide.util.NbBundle.getMessage(DisplayColorCorrectionPanel.class, "DisplayColorCorrectionPanel.alphaOnlyLabel.text")); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.SOUTHWEST;
        gridBagConstraints.insets = new Insets(4, 0, 0, 0);
        alphaPanel.add(alphaOnlyLabel, gridBagConstraints);

        alphaOnlyView.setFont(getFont());
        // Mnemonics.setLocalizedText sets the text and, when the bundle string marks a mnemonic
        // with an ampersand, removes that marker and applies the mnemonic.
        org.openide.awt.Mnemonics.setLocalizedText(alphaOnlyView, org.openide.util.NbBundle.getMessage(DisplayColorCorrectionPanel.class, "DisplayColorCorrectionPanel.alphaOnlyView.text")); 
        alphaOnlyView.setPreferredSize(new Dimension(75, 25));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 10;
        gridBagConstraints.anchor = GridBagConstraints.BASELINE_LEADING;
        alphaPanel.add(alphaOnlyView, gridBagConstraints);

        alphaInvertLabel.setFont(getFont());
        alphaInvertLabel.setText(org.openide.util.NbBundle.getMessage(DisplayColorCorrectionPanel.class, "DisplayColorCorrectionPanel.alphaInvertLabel.text")); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.SOUTHWEST;
        // weightx 1.0 gives this column of the sub-panel all spare horizontal space, keeping the
        // alpha-only column at its preferred width on the left.
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(4, 8, 0, 0);
        alphaPanel.add(alphaInvertLabel, gridBagConstraints);

        alphaInvertView.setFont(getFont());
        org.openide.awt.Mnemonics.setLocalizedText(alphaInvertView, org.openide.util.NbBundle.getMessage(DisplayColorCorrectionPanel.class, "DisplayColorCorrectionPanel.alphaInvertView.text")); 
        // Same fixed preferred size as the color views so the alpha values line up with them.
        alphaInvertView.setPreferredSize(new Dimension(75, 25));
        
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        // Row 10 in the sub-panel puts both alpha views below their captions; the empty rows
        // between take no height.
        gridBagConstraints.gridy = 10;
        gridBagConstraints.anchor = GridBagConstraints.BASELINE_LEADING;
        gridBagConstraints.insets = new Insets(0, 8, 0, 0);
        alphaPanel.add(alphaInvertView, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        // Row 100 places the sub-panel below every color row; REMAINDER and HORIZONTAL fill
        // stretch it across the whole panel width.
        gridBagConstraints.gridy = 100;
        gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.BASELINE_TRAILING;
        gridBagConstraints.insets = new Insets(8, 0, 0, 0);
        add(alphaPanel, gridBagConstraints);
    }

    /**
     * All component fields are assigned only in initComponents, called once from the constructor.
     */
    private JPanel alphaPanel;
    private JLabel alphaInvertLabel;
    /**
     * Also read after layout by enableOrDisableAlphaInvert, which changes its controller's
     * read-only state.
     */
    private JLabel alphaInvertView;
    private JLabel alphaOnlyLabel;
    /**
     * Holds the bound alpha-only component; its controller is looked up again by path in the
     * constructor to attach the listener.
     */
    private JLabel alphaOnlyView;
    private JLabel bBrightnessLabel;
    private JLabel bBrightnessView;
    private JLabel bContrastLabel;
    private JLabel bContrastView;
    private JLabel bGammaLabel;
    private JLabel bGammaView;
    private JPanel buttonPanel;
    private JLabel contrastLabel;
    private JLabel contrastView;
    private JLabel gBrightnessLabel;
    private JLabel gBrightnessView;
    private JLabel gContrastLabel;
    private JLabel gContrastView;
    private JLabel gGammaLabel;
    private JLabel gGammaView;
    private JLabel gammaLabel;
    private JLabel gammaView;
    private JLabel brightnessLabel;
    private JLabel brightnessView;
    private JLabel rBrightnessLabel;
    private JLabel rBrightnessView;
    private JLabel rContrastLabel;
    private JLabel rContrastView;
    private JLabel rGammaLabel;
    /**
     * Holds the red gamma value view; the bundle key used for its text in initComponents matches
     * this field name.
     */
    private JLabel rGammeView;
    /**
     * Has no listener of its own; clicks go to resetAction through setAction.
     */
    private JButton resetButton;
    private JLabel saturationLabel;
    private JLabel saturationView;
    
}
