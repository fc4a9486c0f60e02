/*
 * Content panel for the wait dialog: a single label in a GridBagLayout cell at 0,0, centered in a
 * panel that prefers 275 by 50 pixels. The label text comes from the resource bundle through
 * Mnemonics.setLocalizedText, which handles any mnemonic marker, and the label uses the panel's
 * font.
 */
package com.ixvitix.commander.core.connection;

import javax.swing.JLabel;

public class WaitStartupPanel extends javax.swing.JPanel {
    private javax.swing.JLabel waitStartupContentLabel;
    
    /**
     * Creates new form WaitStartupPanel
     */
    public WaitStartupPanel() {
        initComponents();
    }
    
    private void initComponents() {
        waitStartupContentLabel = new JLabel();

        setPreferredSize(new java.awt.Dimension(275, 50));
        setLayout(new java.awt.GridBagLayout());
        
        waitStartupContentLabel.setFont(getFont());
        org.openide.awt.Mnemonics.setLocalizedText(waitStartupContentLabel, org.openide.util.NbBundle.getMessage(WaitStartupPanel.class, "WaitStartupPanel.waitStartupContentLabel.text")); // NOI18N
        java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        add(waitStartupContentLabel, gridBagConstraints);
    }
}
