/*
 * Builds a form where the user picks displays from a SelectEntityPanel list and chooses a scaling
 * mode and a rotation mode for snapping to them. The three scaling radio buttons and the two
 * rotation radio buttons each sit in their own ButtonGroup, so one button of each set stays
 * selected once the constructor has set the defaults, Fit and Keep horizontal. getData takes the
 * data object owned by the child factory, writes the two radio choices into it and returns that
 * same object. As a result, the list's selections and the radio choices end up together. The
 * layout stacks the list, the scaling panel and the rotation panel in one column.
 */
package com.ixvitix.commander.core.select;

import java.awt.GridBagConstraints;

import javax.swing.JPanel;

public class SelectSnapToDisplaysPanel extends javax.swing.JPanel
{
    private static final long serialVersionUID = 1L;

    /**
     * Column header text, passed through to SelectEntityPanel.
     */
    private final String entityColumnTitle;

    /**
     * Supplies the display nodes and owns the SelectSnapToDisplaysData that getData fills in.
     */
    private final SelectSnapToDisplaysListChildren childFactory;

    private javax.swing.ButtonGroup rotationButtonGroup;

    private javax.swing.ButtonGroup scalingButtonGroup;

    private javax.swing.JRadioButton fillRadioButton;

    private javax.swing.JRadioButton fitRadioButton;

    private javax.swing.JRadioButton keepHorizontalRadioButton;

    private javax.swing.JRadioButton matchRotationRadioButton;

    private javax.swing.JPanel rotationPanel;

    private javax.swing.JPanel scalingPanel;

    private JPanel selectPanel;

    private javax.swing.JRadioButton stretchRadioButton;

    public SelectSnapToDisplaysPanel(SelectSnapToDisplaysListChildren childFactory, String entityColumnTitle)
    {
        this.entityColumnTitle = entityColumnTitle;
        this.childFactory = childFactory;

        // Must run first, because the button groups and radio buttons used just below are created
        // there.
        initComponents();

        scalingButtonGroup.add(stretchRadioButton);
        scalingButtonGroup.add(fitRadioButton);
        scalingButtonGroup.add(fillRadioButton);
        // With a default chosen, the group never has an empty selection through the UI, so getType
        // always finds a match.
        fitRadioButton.setSelected(true);

        rotationButtonGroup.add(keepHorizontalRadioButton);
        rotationButtonGroup.add(matchRotationRadioButton);
        keepHorizontalRadioButton.setSelected(true);
    }

    /**
     * Package-private; SelectUtils calls it when OK is pressed. Each call overwrites the type and
     * horizontal settings on the shared data, so repeated calls reflect the latest radio choices.
     */
    SelectSnapToDisplaysData getData()
    {
        SelectSnapToDisplaysData data = childFactory.getData();
        data.setType(getType());
        // Horizontal is true for Keep horizontal and false when Match rotation is selected.
        data.setHorizontal(keepHorizontalRadioButton.isSelected());

        return data;
    }

    /**
     * Checks the buttons in Fit, Fill, Stretch order and maps the selected one to its
     * SnapFillType.
     */
    private SnapFillType getType()
    {
        if (fitRadioButton.isSelected())
            return SnapFillType.FIT;
        else if (fillRadioButton.isSelected())
            return SnapFillType.FILL;
        else if (stretchRadioButton.isSelected())
            return SnapFillType.STRETCH;

        // Reached only if no scaling button is selected, which the default set in the constructor
        // prevents.
        throw new IllegalStateException("Implementation error! Unable to determine type");
    }

    private void initComponents()
    {
        scalingButtonGroup = new javax.swing.ButtonGroup();
        rotationButtonGroup = new javax.swing.ButtonGroup();

        // The select panel shows nodes from the same child factory whose data getData later
        // returns.
        selectPanel = new SelectEntityPanel(childFactory, entityColumnTitle, true);

        scalingPanel = new javax.swing.JPanel();
        fitRadioButton = new javax.swing.JRadioButton();
        fillRadioButton = new javax.swing.JRadioButton();
        stretchRadioButton = new javax.swing.JRadioButton();

        rotationPanel = new javax.swing.JPanel();
        keepHorizontalRadioButton = new javax.swing.JRadioButton();
        matchRotationRadioButton = new javax.swing.JRadioButton();

        setLayout(new java.awt.GridBagLayout());

        // A minimum size of 255 by 240 keeps the list usable when the dialog is shrunk.
        selectPanel.setMinimumSize(new java.awt.Dimension(255, 240));

        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        // Each of the three sections fills the width and uses weightx 1.0, so it stretches with
        // the dialog. Rows gridy 0, 10 and 20 only set top-to-bottom order, and GridBagLayout
        // gives the empty rows between them no height.
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTH;
        gridBagConstraints.weightx = 1.0;
        add(selectPanel, gridBagConstraints);

        scalingPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(org.openide.util.NbBundle.getMessage(SelectSnapToDisplaysPanel.class,
                "SelectSnapToDisplaysPanel.scalingPanel.border.title"))); // NOI18N
        scalingPanel.setLayout(new java.awt.GridBagLayout());

        org.openide.awt.Mnemonics.setLocalizedText(fitRadioButton, org.openide.util.NbBundle.getMessage(SelectSnapToDisplaysPanel.class,
                "SelectSnapToDisplaysPanel.fitRadioButton.text")); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        // Columns 10, 20 and 30 only set left-to-right order; the unused columns in between take
        // no space.
        gridBagConstraints.gridx = 10;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        scalingPanel.add(fitRadioButton, gridBagConstraints);

        org.openide.awt.Mnemonics.setLocalizedText(fillRadioButton, org.openide.util.NbBundle.getMessage(SelectSnapToDisplaysPanel.class,
                "SelectSnapToDisplaysPanel.fillRadioButton.text")); // NOI18N
        fillRadioButton.setToolTipText(org.openide.util.NbBundle.getMessage(SelectSnapToDisplaysPanel.class,
                "SelectSnapToDisplaysPanel.fillRadioButton.toolTipText")); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 20;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        scalingPanel.add(fillRadioButton, gridBagConstraints);

        org.openide.awt.Mnemonics.setLocalizedText(stretchRadioButton, org.openide.util.NbBundle.getMessage(SelectSnapToDisplaysPanel.class,
                "SelectSnapToDisplaysPanel.stretchRadioButton.text")); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 30;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        // Only the last button has weight, so all spare width goes to its cell; with WEST
        // anchoring, the three buttons stay packed on the left.
        gridBagConstraints.weightx = 1.0;
        scalingPanel.add(stretchRadioButton, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 10;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTH;
        gridBagConstraints.weightx = 1.0;
        add(scalingPanel, gridBagConstraints);

        rotationPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(org.openide.util.NbBundle.getMessage(SelectSnapToDisplaysPanel.class,
                "SelectSnapToDisplaysPanel.rotationPanel.border.title"))); // NOI18N
        rotationPanel.setLayout(new java.awt.GridBagLayout());

        org.openide.awt.Mnemonics.setLocalizedText(keepHorizontalRadioButton, org.openide.util.NbBundle.getMessage(SelectSnapToDisplaysPanel.class,
                "SelectSnapToDisplaysPanel.keepHorizontalRadioButton.text")); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 10;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        rotationPanel.add(keepHorizontalRadioButton, gridBagConstraints);

        org.openide.awt.Mnemonics.setLocalizedText(matchRotationRadioButton, org.openide.util.NbBundle.getMessage(SelectSnapToDisplaysPanel.class,
                "SelectSnapToDisplaysPanel.matchRotationRadioButton.text")); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 20;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        // Same approach as the scaling row: spare width goes to the last cell, so both rotation
        // buttons stay on the left.
        gridBagConstraints.weightx = 1.0;
        rotationPanel.add(matchRotationRadioButton, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 20;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTH;
        gridBagConstraints.weightx = 1.0;
        add(rotationPanel, gridBagConstraints);
    }
}
