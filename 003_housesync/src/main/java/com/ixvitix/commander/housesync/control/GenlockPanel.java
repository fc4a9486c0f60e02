/*
 * Swing panel that shows the genlock rate and the framelock delay values from a project's control
 * model, lets the user edit the requested delay, and hosts a resync button. The constructor builds
 * the form first. When a project is given, it then resolves four attributes, registers a value
 * listener on each that refreshes its label or field, and shows each current value once. Edits in
 * the delay field are parsed, clamped by the attribute's constraint and written back, with the
 * ownChange flag keeping that write from rewriting the field. The resync button gets an action
 * only when the project is a ConnectionProject.
 */
package com.ixvitix.commander.housesync.control;

import com.ixvitix.api.model.control.ControlAttribute;
import com.ixvitix.api.model.control.ControlTree;
import com.ixvitix.api.paths.GpuFramelockPathBuilder;
import com.ixvitix.api.paths.GpuHousesyncPathBuilder;
import com.ixvitix.api.util.FormatUtils;
import com.ixvitix.commander.core.connection.ConnectionProject;
import com.ixvitix.commander.core.project.Project;
import com.ixvitix.commander.housesync.HousesyncUtils;

import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Silences the PMD warning for fields, such as the path builders, that are only read inside the
 * constructor.
 */
@SuppressWarnings("PMD.SingularField")
public class GenlockPanel extends JPanel {

	private static final Logger log = LoggerFactory.getLogger(GenlockPanel.class);

	/**
	 * May be null; then no attribute is resolved and every attribute field below stays null.
	 */
	private final Project project;

	/**
	 * Set only when the project is a ConnectionProject, otherwise null.
	 */
	private ConnectionProject connectionProject;

	private GpuHousesyncPathBuilder gpuHousesyncPathBuilder;

	/**
	 * Genlock rate in the control model; its listener refreshes genlockLabel through
	 * updateGenlockRate.
	 */
	private ControlAttribute<Double> genlockRateAttribute;

	private GpuFramelockPathBuilder gpuFramelockPathBuilder;

	/**
	 * The three framelock delay attributes: resolution and effective delay are shown read-only in
	 * labels, and the requested delay in the editable field.
	 */
	private ControlAttribute<Long> delayResolutionAttribute;

	private ControlAttribute<Long> effectiveDelayAttribute;

	private ControlAttribute<Long> requestedDelayAttribute;

	/**
	 * True only while the field's document listener is writing a parsed value to
	 * requestedDelayAttribute. updateRequestedDelay checks it, so a value notification arriving
	 * during that write does not set the field text from inside the field's own document event,
	 * which Swing does not allow.
	 */
	private boolean ownChange = false;

	/**
	 * Creates new form GenlockPanel
	 */
	public GenlockPanel() {
		// Leaves the panel unbound: with a null project no attributes are resolved, and the resync
		// button gets no action.
		this(null);
	}

	/**
	 * Creates new form GenlockPanel
	 */
	public GenlockPanel(Project project) {
		this.project = project;
		// Must run before any update method, since those methods write to the components created
		// here.
		initComponents();

		// Clears the text taken from the form's bundle, so without a project the label stays
		// empty.
		genlockLabel.setText("");

		if (project != null) {
			// Each attribute follows the same order: resolve it with its value type, register a
			// listener, then call its update method once so the view shows the current value
			// before any change event arrives.
			gpuHousesyncPathBuilder = HousesyncUtils.getHousesyncPathBuilder();

			ControlTree controlModel = project.getControlModel();

			genlockRateAttribute = controlModel.resolveAttribute(gpuHousesyncPathBuilder.getGenlockRate(), Double.class);
			genlockRateAttribute.getEventBroker()
				.addAttributeValueListener(ev -> updateGenlockRate());
			updateGenlockRate();

			gpuFramelockPathBuilder = HousesyncUtils.getFramelockPathBuilder();
			delayResolutionAttribute = controlModel.resolveAttribute(gpuFramelockPathBuilder.getDelayResolution(), Long.class);
			delayResolutionAttribute.getEventBroker()
				.addAttributeValueListener(ev -> updateDelayResolution());
			updateDelayResolution();

			effectiveDelayAttribute = controlModel.resolveAttribute(gpuFramelockPathBuilder.getEffectiveDelay(), Long.class);
			effectiveDelayAttribute.getEventBroker()
				.addAttributeValueListener(ev -> updateEffectiveDelay());
			updateEffectiveDelay();

			requestedDelayAttribute = controlModel.resolveAttribute(gpuFramelockPathBuilder.getRequestedDelay(), Long.class);
			requestedDelayAttribute.getEventBroker()
				.addAttributeValueListener(ev -> updateRequestedDelay());
			updateRequestedDelay();
			
			// setText in updateRequestedDelay also fires these events, so change runs for
			// model-driven updates too and writes the parsed value back to the attribute.
			requestedDelayTextField.getDocument().addDocumentListener(new DocumentListener() {
				
				@Override
				public void removeUpdate(DocumentEvent e) {
					change(e);
				}

				@Override
				public void insertUpdate(DocumentEvent e) {
					change(e);
				}

				@Override
				public void changedUpdate(DocumentEvent e) {
					change(e);
				}
				
				// All three event kinds route here, so every keystroke or deletion triggers a
				// parse. Example: typing "42" writes the constraint's clamp of 42. Text such as
				// "", "4a" or "99999999999999999999" (beyond the long range) throws
				// NumberFormatException and leaves the attribute unchanged.
				private void change(DocumentEvent e) {
					String rawText = requestedDelayTextField.getText();
					// Set before setValue and reset in finally, so the flag is cleared even when
					// parsing fails or setValue throws.
					ownChange = true;
					try {
						long newValue = Long.parseLong(rawText);
						// The written value is passed through the attribute's own constraint
						// rather than taken straight from the raw text.
						Long clampedNewValue = requestedDelayAttribute.getConstraint().clamp(newValue);
						requestedDelayAttribute.setValue(clampedNewValue);
					}
					catch (NumberFormatException ex) {
						// ignore invalid values
					}
					finally {
						ownChange = false;
					}
				}
				
			});
		}

		// A null project also fails this test, so the no-argument constructor reaches the error
		// log below.
		if (project instanceof ConnectionProject) {
			connectionProject = (ConnectionProject) project;
			// Initialize resync button
			GenlockResyncAction genlockResyncAction = new GenlockResyncAction(connectionProject);
			// setAction takes the button's text and tooltip from the action's NAME and
			// SHORT_DESCRIPTION, replacing the designer text.
			resyncButton.setAction(genlockResyncAction);
		}
		else {
			log.error("Project is not ConnectionProject. Resync button will not work!");
		}
	}

	private void updateGenlockRate() {
		// Example: a positive rate such as 50.0 shows the bundle's Genlock text, a space,
		// FormatUtils' rendering of 50.0 and " Hz". A zero or negative rate shows the
		// GenlockNoValue text instead.
		Double genlockRate = genlockRateAttribute.getValue();
		if(genlockRate > 0d) {
			StringBuilder sb = new StringBuilder();
			sb.append(Bundle.Genlock());
			sb.append(' ');
			sb.append(FormatUtils.formatGenlockFrequency(genlockRate));
			sb.append(" Hz");
			genlockLabel.setText(sb.toString());
		} else {
			genlockLabel.setText(Bundle.GenlockNoValue());
		}
		
	}

	private void updateDelayResolution() {
		// Shows the raw long value with no unit, for example 8 as "8".
		delayResolutionValueLabel.setText(Long.toString(delayResolutionAttribute.getValue()));
	}

	private void updateEffectiveDelay() {
		// Same plain long rendering as the resolution label.
		effectiveDelayValueLabel.setText(Long.toString(effectiveDelayAttribute.getValue()));
	}

	private void updateRequestedDelay() {
		// Any notification outside the document listener's own write replaces the field text with
		// the model value.
		if (!ownChange) {
			requestedDelayTextField.setText(Long.toString(requestedDelayAttribute.getValue()));
		}
	}

	/**
	 * This method is called from within the constructor to initialize the form.
	 * WARNING: Do NOT modify this code. The content of this method is always
	 * regenerated by the Form Editor.
	 */
	private void initComponents() {

		contentPanel = new JPanel();
		genlockLabel = new JLabel();
		resyncButton = new JButton();
		resyncWarningLabel = new JLabel();
		jSeparator1 = new JSeparator();
		advancedLabel = new JLabel();
		requestedDelayLabel = new JLabel();
		requestedDelayTextField = new JTextField();
		effectiveDelayLabel = new JLabel();
		effectiveDelayValueLabel = new JLabel();
		delayResolutionLabel = new JLabel();
		delayResolutionValueLabel = new JLabel();
		delayWarningLabel2 = new JLabel();
		delayWarningLabel = new JLabel();
		delayWarningLabel1 = new JLabel();
		filler1 = new Box.Filler(new Dimension(0, 0), new Dimension(0, 0), new Dimension(32767, 32767));

		// CardLayout with contentPanel as its only card, added as "card2" at the end of this
		// method, so the content fills the whole panel.
		setLayout(new CardLayout());

		contentPanel.setLayout(new GridBagLayout());

		genlockLabel.setFont(getFont());
		org.openide.awt.Mnemonics.setLocalizedText(genlockLabel, org.openide.util.NbBundle.getMessage(GenlockPanel.class, "GenlockPanel.genlockLabel.text")); // NOI18N
		// Row 0: the genlock text spans two columns. Every component gets a fresh constraints
		// object, mostly with 4-pixel top and left insets.
		GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new java.awt.Insets(4, 4, 0, 0);
		contentPanel.add(genlockLabel, gridBagConstraints);

		resyncButton.setFont(getFont());
		org.openide.awt.Mnemonics.setLocalizedText(resyncButton, org.openide.util.NbBundle.getMessage(GenlockPanel.class, "GenlockPanel.resyncButton.text")); // NOI18N
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new java.awt.Insets(4, 4, 0, 0);
		contentPanel.add(resyncButton, gridBagConstraints);

		resyncWarningLabel.setFont(getFont());
		org.openide.awt.Mnemonics.setLocalizedText(resyncWarningLabel, org.openide.util.NbBundle.getMessage(GenlockPanel.class, "GenlockPanel.resyncWarningLabel.text")); // NOI18N
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.gridwidth = 3;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new java.awt.Insets(4, 4, 0, 0);
		contentPanel.add(resyncWarningLabel, gridBagConstraints);

		// The separator's row 19 leaves rows 3 to 18 empty; GridBagLayout gives empty rows no
		// height, so the numbering only fixes the order.
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 19;
		gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets = new java.awt.Insets(4, 0, 0, 0);
		contentPanel.add(jSeparator1, gridBagConstraints);

		// A bold variant of the label's own font marks the start of the advanced section.
		advancedLabel.setFont(advancedLabel.getFont().deriveFont(advancedLabel.getFont().getStyle() | java.awt.Font.BOLD));
		org.openide.awt.Mnemonics.setLocalizedText(advancedLabel, org.openide.util.NbBundle.getMessage(GenlockPanel.class, "GenlockPanel.advancedLabel.text")); // NOI18N
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 20;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new java.awt.Insets(4, 4, 0, 0);
		contentPanel.add(advancedLabel, gridBagConstraints);

		org.openide.awt.Mnemonics.setLocalizedText(requestedDelayLabel, org.openide.util.NbBundle.getMessage(GenlockPanel.class, "GenlockPanel.requestedDelayLabel.text")); // NOI18N
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 21;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new java.awt.Insets(4, 4, 0, 0);
		contentPanel.add(requestedDelayLabel, gridBagConstraints);

		requestedDelayTextField.setText(org.openide.util.NbBundle.getMessage(GenlockPanel.class, "GenlockPanel.requestedDelayTextField.text")); // NOI18N
		requestedDelayTextField.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				requestedDelayTextFieldActionPerformed(evt);
			}
		});
		gridBagConstraints = new java.awt.GridBagConstraints();
		// Column 1 carries weight 40 against the filler's 1.0 in column 0, so about 40 of every 41
		// extra pixels of width go to the value column.
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 21;
		gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.weightx = 40.0;
		gridBagConstraints.insets = new java.awt.Insets(4, 4, 0, 0);
		contentPanel.add(requestedDelayTextField, gridBagConstraints);

		org.openide.awt.Mnemonics.setLocalizedText(effectiveDelayLabel, org.openide.util.NbBundle.getMessage(GenlockPanel.class, "GenlockPanel.effectiveDelayLabel.text")); // NOI18N
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 22;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new java.awt.Insets(4, 4, 0, 0);
		contentPanel.add(effectiveDelayLabel, gridBagConstraints);

		effectiveDelayValueLabel.setFont(getFont());
		org.openide.awt.Mnemonics.setLocalizedText(effectiveDelayValueLabel, org.openide.util.NbBundle.getMessage(GenlockPanel.class, "GenlockPanel.effectiveDelayValueLabel.text")); // NOI18N
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 22;
		gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.weightx = 40.0;
		gridBagConstraints.insets = new java.awt.Insets(4, 4, 0, 0);
		contentPanel.add(effectiveDelayValueLabel, gridBagConstraints);

		org.openide.awt.Mnemonics.setLocalizedText(delayResolutionLabel, org.openide.util.NbBundle.getMessage(GenlockPanel.class, "GenlockPanel.delayResolutionLabel.text")); // NOI18N
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 23;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new java.awt.Insets(4, 4, 0, 0);
		contentPanel.add(delayResolutionLabel, gridBagConstraints);

		delayResolutionValueLabel.setFont(getFont());
		org.openide.awt.Mnemonics.setLocalizedText(delayResolutionValueLabel, org.openide.util.NbBundle.getMessage(GenlockPanel.class, "GenlockPanel.delayResolutionValueLabel.text")); // NOI18N
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 23;
		gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.weightx = 40.0;
		gridBagConstraints.insets = new java.awt.Insets(4, 4, 0, 0);
		contentPanel.add(delayResolutionValueLabel, gridBagConstraints);

		delayWarningLabel2.setFont(getFont());
		org.openide.awt.Mnemonics.setLocalizedText(delayWarningLabel2, org.openide.util.NbBundle.getMessage(GenlockPanel.class, "GenlockPanel.delayWarningLabel2.text")); // NOI18N
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		// Warning rows are placed by gridy, not by add order: delayWarningLabel (25) sits above
		// delayWarningLabel2 (26), which sits above delayWarningLabel1 (28).
		gridBagConstraints.gridy = 26;
		gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new java.awt.Insets(4, 4, 0, 0);
		contentPanel.add(delayWarningLabel2, gridBagConstraints);

		delayWarningLabel.setFont(getFont());
		org.openide.awt.Mnemonics.setLocalizedText(delayWarningLabel, org.openide.util.NbBundle.getMessage(GenlockPanel.class, "GenlockPanel.delayWarningLabel.text")); // NOI18N
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 25;
		gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new java.awt.Insets(4, 4, 0, 0);
		contentPanel.add(delayWarningLabel, gridBagConstraints);

		delayWarningLabel1.setFont(getFont());
		org.openide.awt.Mnemonics.setLocalizedText(delayWarningLabel1, org.openide.util.NbBundle.getMessage(GenlockPanel.class, "GenlockPanel.delayWarningLabel1.text")); // NOI18N
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 28;
		gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new java.awt.Insets(4, 4, 0, 0);
		contentPanel.add(delayWarningLabel1, gridBagConstraints);

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		// The filler at row 100 holds the only vertical weight, so it takes all extra height and
		// pushes every other row to the top.
		gridBagConstraints.gridy = 100;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 1.0;
		contentPanel.add(filler1, gridBagConstraints);

		add(contentPanel, "card2");
	}// </editor-fold>//GEN-END:initComponents

	private void requestedDelayTextFieldActionPerformed(java.awt.event.ActionEvent evt) {
	}

	// Variables declaration - do not modify//GEN-BEGIN:variables
	private javax.swing.JLabel advancedLabel;
	private javax.swing.JPanel contentPanel;
	private javax.swing.JLabel delayResolutionLabel;
	private javax.swing.JLabel delayResolutionValueLabel;
	private javax.swing.JLabel delayWarningLabel;
	private javax.swing.JLabel delayWarningLabel1;
	private javax.swing.JLabel delayWarningLabel2;
	private javax.swing.JLabel effectiveDelayLabel;
	private javax.swing.JLabel effectiveDelayValueLabel;
	private javax.swing.Box.Filler filler1;
	private javax.swing.JLabel genlockLabel;
	private javax.swing.JSeparator jSeparator1;
	private javax.swing.JLabel requestedDelayLabel;
	/**
	 * The only editable component; its document listener is attached in the constructor, and only
	 * when a project is given.
	 */
	private javax.swing.JTextField requestedDelayTextField;
	/**
	 * Gets GenlockResyncAction only for a ConnectionProject; otherwise it keeps the designer text
	 * and has no handler when pressed.
	 */
	private javax.swing.JButton resyncButton;
	private javax.swing.JLabel resyncWarningLabel;
	// End of variables declaration//GEN-END:variables
}
