/*
 * A Swing panel with a titled border. It shows an optional top message, a label beside a combo box
 * offering the constants of an enum class, and an optional bottom message. The constructor stores
 * the enum class and texts before calling initComponents, which reads them through the getters and
 * fills the combo from getChoiceModel and getChoiceRenderer. Labels whose message is null are then
 * hidden. Callers read and listen to the combo through getChoiceComboBox and getChoiceModel.
 */
package com.ixvitix.commander.core.showfile.adapt;

import com.ixvitix.commander.common.laf.IxvitixLafConstants;
import com.ixvitix.commander.core.util.EnumComboBoxModel;
import com.ixvitix.commander.core.util.EnumComboBoxRenderer;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;
import javax.swing.plaf.basic.BasicComboBoxRenderer;

public class EnumSolutionChoiceAdaptationPanel extends JPanel {
	private final static long serialVersionUID = 1L;
	
	private final Class<? extends Enum<?>> choiceEnumClass;
	private final String title;
	private final String topMessage;
	private final String choiceLabelText;
	private final String bottomMessage;
	
	/**
	 * Created lazily by their getters. initComponents is the first caller, so both exist once
	 * construction ends.
	 */
	private ComboBoxModel choiceModel; 
	private ListCellRenderer choiceRenderer; 
	
	// Variables declaration - do not modify
	private JLabel bottomMessageLabel;
	private JComboBox choiceComboBox;
	private JLabel choiceLabel;
	private JLabel topMessageLabel;
	// End of variables declaration

	@Deprecated
	public EnumSolutionChoiceAdaptationPanel() {
		// With no enum class, the combo gets an empty DefaultComboBoxModel and a
		// BasicComboBoxRenderer, and the null bottom message hides its label.
		this(null, "CHANGE ME", "CHANGE ME", "CHANGE ME", null);
	}

	public EnumSolutionChoiceAdaptationPanel(
			Class<? extends Enum<?>> choiceEnumClass,
			String title, String topMessage, String choiceLabelText,
			String bottomMessage) {
		
		// These assignments must come before initComponents, which reads the title and messages
		// through the getters. Otherwise the border and labels would be built from nulls.
		this.choiceEnumClass = choiceEnumClass;
		this.title = title;
		this.topMessage = topMessage;
		this.choiceLabelText = choiceLabelText;
		this.bottomMessage = bottomMessage;
		
		initComponents();
		
		// The label was already added by initComponents. Once hidden, GridBagLayout gives it no
		// room, insets included.
		if (this.topMessage == null) {
			topMessageLabel.setVisible(false);
		}
		
		if (this.bottomMessage == null) {
			bottomMessageLabel.setVisible(false);
		}
	}

	public Class<? extends Enum<?>> getChoiceEnumClass() {
		return choiceEnumClass;
	}

	public String getTitle() {
		return title;
	}

	public String getTopMessage() {
		return topMessage;
	}

	public String getChoiceLabelText() {
		return choiceLabelText;
	}

	public String getBottomMessage() {
		return bottomMessage;
	}

	/**
	 * Given an enum class, the model gets that class's constants in declaration order; otherwise
	 * it is an empty DefaultComboBoxModel. The same instance is returned on every call, so a
	 * selection set through it shows in the combo.
	 */
	public ComboBoxModel getChoiceModel() {
		if (choiceModel == null) {
			if (choiceEnumClass != null) {
				choiceModel = new EnumComboBoxModel(choiceEnumClass.getEnumConstants());
			} else {
				choiceModel = new DefaultComboBoxModel();
			}
		}
		
		return choiceModel;
	}

	/**
	 * The renderer is given the enum class, its simple name and its constants; without a class,
	 * the plain Swing renderer is used.
	 */
	protected ListCellRenderer getChoiceRenderer() {
		if (choiceRenderer == null) {
			if (choiceEnumClass != null) {
				choiceRenderer = new EnumComboBoxRenderer(
						choiceEnumClass, choiceEnumClass.getSimpleName(),
						choiceEnumClass.getEnumConstants());
			} else {
				choiceRenderer = new BasicComboBoxRenderer();
			}
		}
		
		return choiceRenderer;
	}
	
	public JComboBox getChoiceComboBox() {
		return choiceComboBox;
	}
	
    private void initComponents() {//GEN-BEGIN:initComponents
        java.awt.GridBagConstraints gridBagConstraints;

        topMessageLabel = new javax.swing.JLabel();
        choiceLabel = new javax.swing.JLabel();
        choiceComboBox = new javax.swing.JComboBox();
        bottomMessageLabel = new javax.swing.JLabel();

        // The title is drawn in the warning color with an 11 pt plain Dialog font. The inner empty
        // border adds 5 px above and below and 3 px on each side.
        setBorder(javax.swing.BorderFactory.createCompoundBorder(javax.swing.BorderFactory.createTitledBorder(null, getTitle(),
            javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.DEFAULT_POSITION,
            new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11), IxvitixLafConstants.DEFAULT_WARNING_COLOR),
            javax.swing.BorderFactory.createEmptyBorder(5, 3, 5, 3)));
        setLayout(new java.awt.GridBagLayout());

        topMessageLabel.setFont(getFont());
        org.openide.awt.Mnemonics.setLocalizedText(topMessageLabel, getTopMessage());
        // Row 0: the top message spans both columns, stretches horizontally and has 5 px below it.
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 5, 0);
        add(topMessageLabel, gridBagConstraints);

        choiceLabel.setFont(getFont());
        org.openide.awt.Mnemonics.setLocalizedText(choiceLabel, getChoiceLabelText());
        // Row 1, column 0: the choice label. It and the combo split the spare width equally, with
        // weightx 0.5 each.
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.BASELINE_LEADING;
        gridBagConstraints.weightx = 0.5;
        add(choiceLabel, gridBagConstraints);

        choiceComboBox.setFont(getFont());
        // These getter calls are where the lazy model and renderer are created.
        choiceComboBox.setModel(getChoiceModel());
        choiceComboBox.setPreferredSize(new java.awt.Dimension(175, 23));
        choiceComboBox.setRenderer(getChoiceRenderer());
        // Row 1, column 1: the combo, 10 px from the label and aligned to its baseline.
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.BASELINE_TRAILING;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.insets = new java.awt.Insets(0, 10, 0, 0);
        add(choiceComboBox, gridBagConstraints);

        bottomMessageLabel.setFont(getFont());
        org.openide.awt.Mnemonics.setLocalizedText(bottomMessageLabel, getBottomMessage());
        // Row 2: the bottom message spans both columns with 5 px above it.
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(5, 0, 0, 0);
        add(bottomMessageLabel, gridBagConstraints);
    }//GEN-END:initComponents
}
