/*
 * A row of three preset buttons, 4x3, 16x9 and 16x10, in the grid wizard. Each button triggers a
 * PresetAspectRatioAction built with its ratio and the GridSizePanel passed to the constructor, so
 * clicks act on that panel. setEnabled turns all the buttons on or off together.
 */
package com.ixvitix.commander.core.display.grid;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JButton;
import javax.swing.JPanel;

public class AspectRatioPanel extends JPanel
{
    private static final long serialVersionUID = 1L;

    public AspectRatioPanel (GridSizePanel gridSizePanel)
    {
        GridBagLayout layout = new GridBagLayout ();
        
        this.setLayout (layout);
        
        // All three buttons share this fixed preferred size and a 1-pixel margin, so their labels
        // such as "16x10" fit in the small buttons.
        final Dimension buttonDimension = new Dimension (46, 20);
        final Insets buttonInsets = new Insets (1, 1, 1, 1);
        
        GridBagConstraints constraints = new GridBagConstraints ();
        constraints.insets = new Insets (0, 1, 0, 1);
        constraints.fill = GridBagConstraints.NONE;

        // Preset aspect ratio buttons
        constraints.gridy = 3;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        // weightx 1 on every button splits spare horizontal width equally among the three columns.
        constraints.weightx = 1;
        constraints.weighty = 1;
        
        JButton aspectRatioFourToThreeButton = new JButton ("4x3");
        aspectRatioFourToThreeButton.addActionListener (new PresetAspectRatioAction (gridSizePanel, 4, 3));
        aspectRatioFourToThreeButton.setPreferredSize (buttonDimension);
        aspectRatioFourToThreeButton.setMargin (buttonInsets);
        // gridx 0, 1 and 2 place the buttons left to right in one row, since gridy stays 3 for all
        // of them.
        constraints.gridx = 0;
        this.add (aspectRatioFourToThreeButton, constraints);
        
        JButton aspectRatioSixteenToNineButton = new JButton ("16x9");
        aspectRatioSixteenToNineButton.addActionListener (new PresetAspectRatioAction (gridSizePanel, 16, 9));
        aspectRatioSixteenToNineButton.setPreferredSize (buttonDimension);
        aspectRatioSixteenToNineButton.setMargin (buttonInsets);
        constraints.gridx = 1;
        this.add (aspectRatioSixteenToNineButton, constraints);

        JButton aspectRatioSixteenToTenButton = new JButton ("16x10");
        aspectRatioSixteenToTenButton.addActionListener (new PresetAspectRatioAction (gridSizePanel, 16, 10));
        aspectRatioSixteenToTenButton.setPreferredSize (buttonDimension);
        aspectRatioSixteenToTenButton.setMargin (buttonInsets);
        constraints.gridx = 2;
        this.add (aspectRatioSixteenToTenButton, constraints);
    }

    /**
     * The flag is passed to each child component. super.setEnabled is not called, so the panel's
     * own enabled property keeps its value.
     */
    @Override
    public void setEnabled (final boolean enabled)
    {
        for (Component c : this.getComponents ())
        {
            c.setEnabled (enabled);
        }
    }

}
