/*
 * Lays out a refresh button, two localized info labels and a stretching filler in one GridBag
 * column. The button is driven by a RefreshGpuDisplayAction created in the constructor. The binder
 * is stored, and the no-argument constructor builds the same components with null arguments.
 */
package com.ixvitix.commander.core.gpu;

import com.ixvitix.commander.core.project.Project;
import com.ixvitix.commander.core.valueview.controller.ControllerBinder;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.openide.awt.Mnemonics;
import org.openide.util.NbBundle;

public class GpuDisplayPanel extends JPanel {


    private static final long serialVersionUID = 1L;


    private final ControllerBinder binder;
    private final RefreshGpuDisplayAction refreshGpuDisplayAction;

    /**
     * Creates new form GpuDisplayPanel
     */
    public GpuDisplayPanel() {
        // Passes null for both the project and the binder; the same components are still built.
        this(null, null);
    }


    public GpuDisplayPanel(Project project, ControllerBinder binder) {
        this.binder = binder;
        // The action has to exist before initComponents, which hands it to the refresh button
        // through setAction.
        refreshGpuDisplayAction = new RefreshGpuDisplayAction();

        initComponents();
    }


    private Box.Filler filler5;
    private JLabel infoLabel1;
    private JLabel infoLabel2;
    private JButton refreshButton;


    private void initComponents() {

        refreshButton = new JButton();
        infoLabel1 = new JLabel();
        infoLabel2 = new JLabel();
        // Minimum and preferred size are zero, so the filler only takes up space that the weights
        // hand out.
        filler5 = new Box.Filler(new Dimension(0, 0), new Dimension(0, 0), new Dimension(32767, 32767));

        setRequestFocusEnabled(false);
        setLayout(new GridBagLayout());

        refreshButton.setAction(refreshGpuDisplayAction);
        refreshButton.setFocusable(false);
        refreshButton.setMargin(new Insets(2, 4, 2, 4));
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        // Rows 5, 20, 21 and 50 are spread apart on purpose: GridBagLayout gives empty rows zero
        // height, so the gaps cost no space and leave room to insert rows between them.
        gridBagConstraints.gridy = 5;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        // The 4-pixel bottom inset separates the button from the labels below it.
        gridBagConstraints.insets = new Insets(0, 0, 4, 0);
        add(refreshButton, gridBagConstraints);

        // Mnemonics.setLocalizedText treats an '&' in the bundle text as the mnemonic marker and
        // removes it from the shown text.
        Mnemonics.setLocalizedText(infoLabel1, NbBundle.getMessage(GpuDisplayPanel.class, "GpuDisplayPanel.infoLabel1.text")); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 20;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        add(infoLabel1, gridBagConstraints);

        Mnemonics.setLocalizedText(infoLabel2, NbBundle.getMessage(GpuDisplayPanel.class, "GpuDisplayPanel.infoLabel2.text")); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 21;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        add(infoLabel2, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 50;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        // With both weights at 1.0, the filler takes all extra space, so the rows above stay
        // together at the top. The column also gets all extra width, which the horizontally filled
        // labels stretch across.
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        add(filler5, gridBagConstraints);
    }

}
