/*
 * Builds the reset dialog body: a fixed-size info label followed by one checkbox per
 * OverallResetItem, stacked vertically. Ticking a box adds its item to an EnumSet and clearing it
 * removes the item. The action reads that set through getSelectedResetItems after the dialog
 * closes. On a player the CUES item gets no checkbox. For projects that are not connection
 * projects, connection-only items appear disabled and can never be selected.
 */
package com.ixvitix.commander.core.reset;

import com.ixvitix.commander.common.identity.IdentityService;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.openide.awt.Mnemonics;
import org.openide.util.Lookup;
import org.openide.util.NbBundle;

public class OverallResetPanel extends JPanel
{
	private static final long serialVersionUID = 1L;

    /**
     * EnumSet iterates in enum declaration order, so the returned list follows that order, not the
     * order the boxes were ticked.
     */
    private Set<OverallResetItem> selectedResetItems = EnumSet.noneOf(OverallResetItem.class);

    @Deprecated
    public OverallResetPanel()
    {
        // Treats the panel as a non-connection project, so connection-only items are disabled.
        this(false);
    }

    public OverallResetPanel(boolean connectionProject)
    {
        // Must run first so the info label is added above the checkboxes in the vertical layout.
        initComponents();

        boolean isPlayer = Lookup.getDefault().lookup(IdentityService.class).isPlayer();

        for (OverallResetItem item : OverallResetItem.values())
        {
            // Cues are not offered on a player
            if (isPlayer && item == OverallResetItem.CUES)
            {
                continue;
            }

            JCheckBox checkBox = new JCheckBox(item.getTitle());
            // Disabled boxes get no listener, so their items never reach the selection set.
            if (!connectionProject && item.isConnectionOnly())
            {
                checkBox.setEnabled(false);
            }
            else
            {
                checkBox.addItemListener(e -> {
                    if (checkBox.isSelected())
                    {
                        selectedResetItems.add(item);
                    }
                    else
                    {
                        selectedResetItems.remove(item);
                    }
                });
            }
            checkBox.setBorder(BorderFactory.createEmptyBorder(2, 4, 2, 4));
            add(checkBox);
        }
    }

    public List<OverallResetItem> getSelectedResetItems()
    {
        // Returns a new list copy, so callers cannot change the panel's selection set.
        return new ArrayList<>(selectedResetItems);
    }
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents()
    {
        resetInfoLabel = new JLabel();
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

        resetInfoLabel.setFont(getFont());
        Mnemonics.setLocalizedText(resetInfoLabel, NbBundle.getMessage(OverallResetPanel.class, "OverallResetPanel.resetInfoLabel.text")); // NOI18N
        resetInfoLabel.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
        // Minimum, preferred and maximum sizes are all 350 by 22, which keeps the label at that
        // size in the BoxLayout.
        resetInfoLabel.setMaximumSize(new Dimension(350, 22));
        resetInfoLabel.setMinimumSize(new Dimension(350, 22));
        resetInfoLabel.setPreferredSize(new Dimension(350, 22));
        add(resetInfoLabel);
    }// </editor-fold>//GEN-END:initComponents

    private JLabel resetInfoLabel;
    // End of variables declaration//GEN-END:variables
}
