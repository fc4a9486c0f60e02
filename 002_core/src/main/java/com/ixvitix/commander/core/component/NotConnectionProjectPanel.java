package com.ixvitix.commander.core.component;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

import org.openide.awt.Mnemonics;

/**
 * Panel that shows a info that the current project is not a
 * server connection project.
 */
public class NotConnectionProjectPanel extends JPanel {

    private static final long serialVersionUID = 1L;

    private JLabel label;

    /**
     * Creates a new instance of NotConnectionProjectPanel.
     */
    public NotConnectionProjectPanel() {
        initComponents();
    }

    private void initComponents() {
        label = new JLabel();
        setLayout(new GridBagLayout());

        // Assigns the label its own font, so the font does not change.
        label.setFont(label.getFont());
        // The same dark red as the no-project message, so both hints look alike.
        label.setForeground(new Color(172, 0, 0));
        label.setHorizontalAlignment(JLabel.CENTER);
        Mnemonics.setLocalizedText(label,
                "Not a server connection project");
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        add(label, gridBagConstraints);
    }
}
