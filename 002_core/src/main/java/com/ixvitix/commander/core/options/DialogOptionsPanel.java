/*
 * Edits a single Configuration flag, whether hidden files are shown, through one check box that
 * load and store copy to and from the configuration. The constructor builds the form first. When a
 * controller is given, it then attaches an item listener that calls the controller's changed()
 * method. getFont is not overridden here, so the border and check box use the panel's inherited
 * font.
 */
package com.ixvitix.commander.core.options;

import com.ixvitix.commander.core.configuration.Configuration;

import java.awt.event.ItemListener;

import org.openide.util.NbBundle;

public class DialogOptionsPanel extends javax.swing.JPanel {

	private static final long serialVersionUID = 1L;
	private final AbstractOptionsPanelController controller;

	public DialogOptionsPanel() {
		this( null);
	}

	public DialogOptionsPanel( final AbstractOptionsPanelController controller) {
		this.controller = controller;

		initComponents();
		
		// listen to changes in form fields and call controller.changed()
		if( controller != null) {
			// Fires for user clicks and also for load's setSelected whenever that call actually
			// changes the state.
			final ItemListener checkBoxListener = e -> {
        this.controller.changed();
      };
			this.showHiddenFilesCheckBox.addItemListener( checkBoxListener);
		}
	}

	void load( final Configuration configuration) {
		this.showHiddenFilesCheckBox.setSelected( configuration.isShowHiddenFiles());
	}

	/**
	 * The box state is written whether or not it changed since load.
	 */
	void store( final Configuration configuration) {
		configuration.setShowHiddenFiles( this.showHiddenFilesCheckBox.isSelected());
	}

	/**
	 * This method is called from within the constructor to initialize the form.
	 */
	@SuppressWarnings("unchecked")
	// <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
  private void initComponents() {

    showHiddenFilesCheckBox = new javax.swing.JCheckBox();

    setBorder(javax.swing.BorderFactory.createTitledBorder(
        null,
        NbBundle.getMessage(DialogOptionsPanel.class, "DialogOptionsPanel.border.title"), //$NON-NLS-1$
        javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION,
        javax.swing.border.TitledBorder.DEFAULT_POSITION,
        getFont()));
    setLayout(new java.awt.GridBagLayout());

    // getFont() here is JPanel's own method, so the check box takes the panel's look-and-feel
    // font.
    showHiddenFilesCheckBox.setFont(getFont());
    org.openide.awt.Mnemonics.setLocalizedText(showHiddenFilesCheckBox, NbBundle.getMessage(DialogOptionsPanel.class, "DialogOptionsPanel.showHiddenFilesCheckBox.text")); // NOI18N
    java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
    gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
    gridBagConstraints.weightx = 1.0;
    add(showHiddenFilesCheckBox, gridBagConstraints);

    getAccessibleContext().setAccessibleName(org.openide.util.NbBundle.getMessage(DialogOptionsPanel.class, "DialogOptionsPanel.AccessibleContext.accessibleName")); // NOI18N
  }// </editor-fold>//GEN-END:initComponents


	// Variables declaration - do not modify//GEN-BEGIN:variables
  private javax.swing.JCheckBox showHiddenFilesCheckBox;
  // End of variables declaration//GEN-END:variables
}
