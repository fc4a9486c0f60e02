package com.ixvitix.commander.core.display;

/**
 * Placeholder panel with a single centred, localized label, shown when there is no cropping to
 * edit.
 */
public class NoDisplayCroppingPanel extends javax.swing.JPanel {

    /** Creates new form NoDisplayCroppingPanel */
    public NoDisplayCroppingPanel() {
        initComponents();
    }
    
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jLabel1 = new javax.swing.JLabel();

        setLayout(new java.awt.GridBagLayout());

        jLabel1.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        org.openide.awt.Mnemonics.setLocalizedText(jLabel1, org.openide.util.NbBundle.getMessage(NoDisplayCroppingPanel.class, "NoDisplayCroppingPanel.jLabel1.text")); // NOI18N
        add(jLabel1, new java.awt.GridBagConstraints());
    }// </editor-fold>//GEN-END:initComponents


    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JLabel jLabel1;
    // End of variables declaration//GEN-END:variables

}
