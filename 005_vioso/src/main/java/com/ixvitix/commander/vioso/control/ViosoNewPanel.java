/*
 * Shows and edits the VIOSO state of a project's control model. It resolves the VIOSO control and
 * three Boolean attributes (calibration enabled, warp present, warp enabled), builds the Swing
 * form, then subscribes to each attribute's event broker so that attribute changes update the
 * form. Calibration enabled decides which sub-panels are visible, and warp present drives a status
 * label and refreshes the embedded files panel. Warp enabled appears in an editable drop-down view
 * whose edits are written back to the attribute, and the ownValueChange flag keeps those local
 * edits from being echoed back into the view. The panel also serves as a NetBeans explorer manager
 * and lookup provider.
 */
package com.ixvitix.commander.vioso.control;

import com.ixvitix.api.model.control.Control;
import com.ixvitix.api.model.control.ControlAttribute;
import com.ixvitix.api.model.control.event.ControlEventBroker;
import com.ixvitix.api.paths.ControlModelPathBuilder;
import com.ixvitix.api.paths.ViosoPathBuilder;
import com.ixvitix.commander.core.project.Project;
import com.ixvitix.commander.core.valueview.SwingValueView;
import com.ixvitix.commander.core.valueview.ValueView;
import com.ixvitix.commander.core.valueview.controller.ControllerBinder;
import com.ixvitix.commander.core.valueview.dropdown.DropDownSelectionBooleanViewFactory;
import com.ixvitix.commander.vioso.control.files.ViosoFilesPanel;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.ActionMap;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.openide.explorer.ExplorerManager;
import org.openide.explorer.ExplorerUtils;
import org.openide.util.Lookup;
import org.openide.util.NbBundle;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * VIOSO control panel which sets up enable and calibration status changes via value view controllers as well as 
 * VIOSO file selection via file list panel.
 */
public class ViosoNewPanel extends JPanel implements ExplorerManager.Provider, Lookup.Provider {

	private static final long serialVersionUID = 1L;

	private static final Logger log = LoggerFactory.getLogger(ViosoNewPanel.class);

	/**
	 * Project that the control model is read from and that is handed to the embedded files panel;
	 * null when the panel is built by the no-argument constructor.
	 */
	private final Project project;
	/**
	 * Shared by all instances and used only in the constructor, to build the control path and the
	 * three attribute paths.
	 */
	private static final ControlModelPathBuilder modelPathBuilder = new ControlModelPathBuilder();
	private static final ViosoPathBuilder viosoPathBuilder = new ViosoPathBuilder();

	/**
	 * VIOSO control resolved from the project's control model, or null without a project; whenever
	 * it is null, all three attributes below are null too.
	 */
	private final Control viosoControl;
	/**
	 * Each attribute stays null when the control or that attribute path cannot be resolved, and
	 * every method that reads one checks for null first.
	 */
	private final ControlAttribute<Boolean> calibrationEnabledAttribute;
	private final ControlAttribute<Boolean> warpPresentAttribute;
	private final ControlAttribute<Boolean> warpEnabledAttribute;
	/**
	 * Drop-down view for warp enabled, created only when that attribute exists and null otherwise.
	 */
	private final ValueView<Boolean> warpEnabledValueView;
	/**
	 * Swing component of that view, or a plain JLabel when there is no attribute; it must be
	 * assigned before initComponents runs, because initComponents places it in the form as
	 * warpEnabledView.
	 */
	private final JComponent warpEnabledJComponent;
	/**
	 * True only while the view's own listener is writing to the warp enabled attribute, so that
	 * the broker listener registered in the constructor can skip refreshing the view with a value
	 * that came from it.
	 */
	private AtomicBoolean ownValueChange = new AtomicBoolean(false);

	private final ExplorerManager explorerManager;
	/**
	 * Built from explorerManager and this panel's action map at the end of the constructor, and
	 * returned by getLookup.
	 */
	private final Lookup lookup;
	private final DropDownSelectionBooleanViewFactory booleanDraggerFactory;

	/**
	 * Builds the panel with no project, so every attribute is null: an error is logged for each
	 * missing attribute, the warp present label is cleared and the support label shows the
	 * not-supported text.
	 */
	public ViosoNewPanel() {
		this(null, null);
	}

	/**
	 * The steps run in a fixed order. The attributes and the warp view come first, because
	 * initComponents reads warpEnabledJComponent. The form is built next, then the listeners are
	 * added and the initial updates run, since the update methods write to components that
	 * initComponents creates. The lookup is built last, once explorerManager exists.
	 */
	public ViosoNewPanel(final Project project, final ControllerBinder binder) {
		this.project = project;

		// Without a project, as from the no-argument constructor, there is no VIOSO control and
		// every attribute below is missing.
		viosoControl = project != null ? project.getControlModel().resolveControl(modelPathBuilder.getVioso().build()) : null;

		booleanDraggerFactory = new DropDownSelectionBooleanViewFactory();
		calibrationEnabledAttribute = viosoControl != null ? viosoControl.resolveAttribute(viosoPathBuilder.getCalibration().getEnabled(), Boolean.class) : null;
		warpPresentAttribute = viosoControl != null ? viosoControl.resolveAttribute(viosoPathBuilder.getWarp().getPresent(), Boolean.class) : null;
		warpEnabledAttribute = viosoControl != null ? viosoControl.resolveAttribute(viosoPathBuilder.getWarp().getEnabled(), Boolean.class) : null;
		if (warpEnabledAttribute != null) {
			// The view's choices come from the attribute's constraint.
			warpEnabledValueView = booleanDraggerFactory.createView(warpEnabledAttribute.getConstraint());
			// The cast requires the factory's view to be a SwingValueView, so that its component
			// can be placed in the form.
			warpEnabledJComponent = ((SwingValueView) warpEnabledValueView).getJComponent();
			warpEnabledValueView.addValueChangeListener(ev -> {
				// Set using the attribute itself
				ownValueChange.set(true);
				warpEnabledAttribute.setValue(ev.getNewValue());
				ownValueChange.set(false);
			});
		} else {
			warpEnabledValueView = null;
			// Placeholder, so that the form still has a component in the warp enabled position.
			warpEnabledJComponent = new JLabel();
		}

		this.explorerManager = new ExplorerManager();

		initComponents();

		if (calibrationEnabledAttribute == null) {
			log.error("Cannot acquire calibration enabled attribute");
		} else {
			// Calibration changes switch which sub-panels are visible.
			final ControlEventBroker eventBroker = calibrationEnabledAttribute.getEventBroker();
			if (eventBroker == null) {
				log.error("Cannot acquire calibration enabled attribute event broker");
			} else {
				eventBroker.addAttributeValueListener(ev -> updateCalibrationEnabled());
			}
		}
		// Runs even without a broker, so that the initial visibility matches the current value; it
		// does nothing when the attribute is null.
		updateCalibrationEnabled();

		if (warpPresentAttribute == null) {
			log.error("Cannot acquire warp present attribute");
			// Clears the placeholder text set by initComponents, so that no presence status is
			// shown.
			warpPresentLabel.setText("");
		} else {
			final ControlEventBroker eventBroker = warpPresentAttribute.getEventBroker();
			if (eventBroker == null) {
				log.error("Cannot acquire warp present attribute event broker");
			} else {
				eventBroker.addAttributeValueListener(ev -> updateWarpPresent());
				// Fills the label initially; updateCalibrationEnabled above also calls
				// updateWarpPresent when the calibration attribute exists.
				updateWarpPresent();
			}
		}

		if (warpEnabledAttribute == null) {
			log.error("Cannot acquire warp enabled attribute");
		} else {
			final ControlEventBroker eventBroker = warpEnabledAttribute.getEventBroker();
			if (eventBroker == null) {
				log.error("Cannot acquire warp enabled attribute event broker");
			} else {
				eventBroker.addAttributeValueListener(ev -> {
					// Changes made through this panel's own view are skipped, and changes from
					// elsewhere are copied into the view.
					if (!ownValueChange.get()) {
						// Monitor only if not controlled locally
						updateWarpEnabled();
					}
				});
				// Shows the current value before any change arrives.
				updateWarpEnabled();
			}
		}

		// Support needs both warp attributes, and the calibration attribute does not count; for
		// example, a control with warp present but no warp enabled attribute shows the
		// not-supported text.
		final boolean viosoSupported = (warpEnabledAttribute != null && warpPresentAttribute != null);  
		final String viosoSupportLabelText = NbBundle.getMessage(
				ViosoNewPanel.class,
				viosoSupported ? "ViosoNewPanel.viosoSupported" : "ViosoNewPanel.viosoNotSupported");

		// Overwrites the placeholder text that initComponents set on this label.
		viosoSupportLabel.setText(viosoSupportLabelText);

		final ActionMap actionMap = getActionMap();
		// ExplorerUtils combines the explorer manager with this panel's action map into the lookup
		// returned by getLookup.
		lookup = ExplorerUtils.createLookup(explorerManager, actionMap);
	}

	/**
	 * A true value shows only the calibration panel with its stop button and hides
	 * viosoEnableDisablePanel and filePanel, while false does the reverse. The warp present label
	 * and files panel are then refreshed, so that leaving calibration shows the current file
	 * state.
	 */
	private void updateCalibrationEnabled() {
		if (calibrationEnabledAttribute != null) {
			final Boolean calibratingNow = calibrationEnabledAttribute.getValue();
			calibrationPanel.setVisible(calibratingNow);
			viosoEnableDisablePanel.setVisible(!calibratingNow);
			filePanel.setVisible(!calibratingNow);
			updateWarpPresent();
		}
	}

	/**
	 * Picks the file-present or no-file message from the bundle according to the attribute, then
	 * forces the embedded files panel to refresh; it runs from its own listener and after every
	 * calibration update.
	 */
	private void updateWarpPresent() {
		// Update label with warp file presence
		if (warpPresentAttribute != null) {
			final Boolean filePresent = warpPresentAttribute.getValue();
			final String text =
					NbBundle.getMessage(
							ViosoNewPanel.class,
							filePresent ? "ViosoNewPanel.filePresent" : "ViosoNewPanel.noFile");
			warpPresentLabel.setText(text);

			// The files panel needs forcing
			viosoFilesPanel1.forceRefresh();
		}
	}

	/**
	 * Copies the attribute value into the drop-down view, and does nothing when either the
	 * attribute or the view is missing.
	 */
	private void updateWarpEnabled() {
		if (warpEnabledAttribute != null) {
			final Boolean enabled = warpEnabledAttribute.getValue();
			if (warpEnabledValueView != null) {
				warpEnabledValueView.setValue(enabled);
			}
		}
	}

	@Override
	public ExplorerManager getExplorerManager() {
		return explorerManager;
	}

	@Override
	public Lookup getLookup() {
		return lookup;
	}

	/** This method is called from within the constructor to
	 * initialize the form.
	 * WARNING: Do NOT modify this code. The content of this method is
	 * always regenerated by the Form Editor.
	 */
	@SuppressWarnings("unchecked")
	// <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
	private void initComponents() {

		// All components are created before any layout is done, and warpEnabledView reuses the
		// component built in the constructor rather than a new label.
		infoPanel = new JPanel();
		viosoSupportLabel = new JLabel();
		calibrationPanel = new JPanel();
		calibrationEnabledLabel = new JLabel();
		calibrationEnabledLabel1 = new JLabel();
		buttonPanel1 = new JPanel();
		stopCalibrationButton = new JButton();
		// Fixed gap 3 pixels wide after the stop button that can stretch vertically.
		filler2 = new Box.Filler(new Dimension(3, 0), new Dimension(3, 0), new Dimension(3, 32767));
		viosoEnableDisablePanel = new JPanel();
		warpEnabledLabel = new JLabel();
		// In the placeholder case this is the JLabel created in the constructor.
		warpEnabledView = (JLabel) warpEnabledJComponent;
		filePanel = new JPanel();
		warpPresentLabel = new JLabel();
		// Files panel for the same project, which updateWarpPresent forces to refresh.
		viosoFilesPanel1 = new ViosoFilesPanel(project);

		// Top-level rows are ordered by gridy: info (9), calibration (10), enable/disable (13),
		// then files (15); empty rows between those numbers take no space.
		setLayout(new GridBagLayout());

		infoPanel.setLayout(new GridBagLayout());

		org.openide.awt.Mnemonics.setLocalizedText(viosoSupportLabel, org.openide.util.NbBundle.getMessage(ViosoNewPanel.class, "ViosoNewPanel.viosoSupportLabel.text")); // NOI18N
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 10;
		// Anchor 17 is GridBagConstraints.WEST.
		gridBagConstraints.anchor = 17;
		gridBagConstraints.weightx = 1.0;
		infoPanel.add(viosoSupportLabel, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 9;
		// Fill 1 is GridBagConstraints.BOTH and anchor 18 is NORTHWEST.
		gridBagConstraints.fill = 1;
		gridBagConstraints.anchor = 18;
		gridBagConstraints.insets = new Insets(4, 8, 4, 8);
		add(infoPanel, gridBagConstraints);

		calibrationPanel.setLayout(new GridBagLayout());

		org.openide.awt.Mnemonics.setLocalizedText(calibrationEnabledLabel, org.openide.util.NbBundle.getMessage(ViosoNewPanel.class, "ViosoNewPanel.calibrationEnabledLabel.text")); // NOI18N
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 30;
		gridBagConstraints.anchor = 17;
		calibrationPanel.add(calibrationEnabledLabel, gridBagConstraints);

		org.openide.awt.Mnemonics.setLocalizedText(calibrationEnabledLabel1, org.openide.util.NbBundle.getMessage(ViosoNewPanel.class, "ViosoNewPanel.calibrationEnabledLabel1.text")); // NOI18N
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 31;
		gridBagConstraints.anchor = 17;
		calibrationPanel.add(calibrationEnabledLabel1, gridBagConstraints);

		buttonPanel1.setLayout(new BoxLayout(buttonPanel1, BoxLayout.LINE_AXIS));

		// The button's action is looked up by category and id in the NetBeans action registry, and
		// the localized text set on the next line replaces the action's name on the button.
		stopCalibrationButton.setAction((javax.swing.Action) org.openide.awt.Actions.forID("Vioso", "com.ixvitix.commander.vioso.StopViosoCalibration"));
		org.openide.awt.Mnemonics.setLocalizedText(stopCalibrationButton, org.openide.util.NbBundle.getMessage(ViosoNewPanel.class, "ViosoNewPanel.stopCalibrationButton.text")); // NOI18N
		buttonPanel1.add(stopCalibrationButton);
		buttonPanel1.add(filler2);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 50;
		gridBagConstraints.anchor = 17;
		calibrationPanel.add(buttonPanel1, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 10;
		gridBagConstraints.anchor = 18;
		gridBagConstraints.insets = new Insets(8, 8, 4, 8);
		add(calibrationPanel, gridBagConstraints);

		viosoEnableDisablePanel.setLayout(new GridBagLayout());

		org.openide.awt.Mnemonics.setLocalizedText(warpEnabledLabel, org.openide.util.NbBundle.getMessage(ViosoNewPanel.class, "ViosoNewPanel.warpEnabledLabel.text")); // NOI18N
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 20;
		gridBagConstraints.anchor = 17;
		gridBagConstraints.weightx = 1.0;
		viosoEnableDisablePanel.add(warpEnabledLabel, gridBagConstraints);

		// Sets the text of the warp enabled component, which for the placeholder label is all that
		// it shows.
		org.openide.awt.Mnemonics.setLocalizedText(warpEnabledView, org.openide.util.NbBundle.getMessage(ViosoNewPanel.class, "ViosoNewPanel.warpEnabledView.text")); // NOI18N
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 21;
		gridBagConstraints.anchor = 17;
		viosoEnableDisablePanel.add(warpEnabledView, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 13;
		gridBagConstraints.fill = 1;
		gridBagConstraints.anchor = 18;
		gridBagConstraints.insets = new Insets(8, 8, 4, 8);
		add(viosoEnableDisablePanel, gridBagConstraints);

		filePanel.setLayout(new GridBagLayout());

		org.openide.awt.Mnemonics.setLocalizedText(warpPresentLabel, org.openide.util.NbBundle.getMessage(ViosoNewPanel.class, "ViosoNewPanel.warpPresentLabel.text")); // NOI18N
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 9;
		gridBagConstraints.anchor = 17;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.insets = new Insets(0, 0, 4, 0);
		filePanel.add(warpPresentLabel, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 10;
		gridBagConstraints.fill = 1;
		gridBagConstraints.anchor = 17;
		gridBagConstraints.weightx = 1.0;
		// Only the files panel has weighty, so it takes the extra vertical space inside filePanel.
		gridBagConstraints.weighty = 1.0;
		gridBagConstraints.insets = new Insets(8, 0, 0, 0);
		filePanel.add(viosoFilesPanel1, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 15;
		gridBagConstraints.fill = 1;
		gridBagConstraints.anchor = 18;
		gridBagConstraints.insets = new Insets(8, 8, 4, 8);
		add(filePanel, gridBagConstraints);
	}// </editor-fold>//GEN-END:initComponents


	// Variables declaration - do not modify//GEN-BEGIN:variables
	private JPanel buttonPanel1;
	private JLabel calibrationEnabledLabel;
	private JLabel calibrationEnabledLabel1;
	private JPanel calibrationPanel;
	private JPanel filePanel;
	private Box.Filler filler2;
	private JPanel infoPanel;
	private JButton stopCalibrationButton;
	private JPanel viosoEnableDisablePanel;
	private ViosoFilesPanel viosoFilesPanel1;
	private JLabel viosoSupportLabel;
	private JLabel warpEnabledLabel;
	/**
	 * Holds warpEnabledJComponent, which this field types as JLabel.
	 */
	private JLabel warpEnabledView;
	private JLabel warpPresentLabel;
	// End of variables declaration//GEN-END:variables
}
