package com.ixvitix.commander.housesync.control;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import org.openide.awt.Mnemonics;

/**
 * Panel displayed when the selected project does not expose the expected housesync
 * control model interface.
 *
 */
public class NotHousesyncProjectPanel extends JPanel {

    /** Serial UID for serializable class. */
    private static final long serialVersionUID = 1L;
    
    private JLabel label;

    /**
     * Shown under the "noSupport" card when the housesync path does not resolve to a Control.
     */
    public NotHousesyncProjectPanel() {
        initComponents();
    }

    private void initComponents() {
        label = new JLabel();

        setLayout(new GridBagLayout());

        label.setHorizontalAlignment(SwingConstants.CENTER);
        Mnemonics.setLocalizedText(label, "Genlock not supported by the server");
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        // A single cell in a GridBagLayout with default constraints keeps the label centred in the
        // panel.
        add(label, gridBagConstraints);
    }
}
