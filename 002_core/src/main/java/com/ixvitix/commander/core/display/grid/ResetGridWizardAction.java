/*
 * A context action on the active connection's OpenProjectCookie that resets a DisplayWizardPanel.
 * When run, it gives the panel fresh GridData holding only the stored display indices, then asks
 * the panel to suggest a grid size for that many displays.
 */
package com.ixvitix.commander.core.display.grid;

import com.ixvitix.commander.common.action.ryo.AbstractSingleRyoAction;
import com.ixvitix.commander.core.connection.ConnectionManager;
import com.ixvitix.commander.core.connection.cookie.OpenProjectCookie;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;

import org.openide.util.Lookup;
import org.openide.util.NbBundle;

/**
 * Action to restore grid wizard state to given state
 */
public class ResetGridWizardAction extends AbstractSingleRyoAction<OpenProjectCookie> {

    private static final long serialVersionUID = 1L;

    private final DisplayWizardPanel panel;
    private final List<Integer> selectedIndices;

    /**
     * Builds the action with a new empty wizard panel and an empty index list, taking the context
     * from the active connection's lookup.
     */
    private ResetGridWizardAction() {
        this(Lookup.getDefault().lookup(ConnectionManager.class).getActiveConnectionLookup(),
                new DisplayWizardPanel(new ArrayList<>()), new ArrayList<>());
    }

    /**
     * Constructor using supplied components
     *
     * @param innerPanel Wizard get references from this class
     * @param indices this indices are restored to wizard data
     */
    ResetGridWizardAction(DisplayWizardPanel innerPanel, List<Integer> indices) {
        // The index list is stored as given, not copied, so changes the caller makes later are
        // visible when the action runs.
        this(Lookup.getDefault().lookup(ConnectionManager.class).getActiveConnectionLookup(),
                innerPanel, indices);
    }

    /**
     * Constructor.
     *
     * @param lookup Action context.
     */
    private ResetGridWizardAction(Lookup lookup, DisplayWizardPanel panel0, List<Integer> indices) {
        // The action is typed on OpenProjectCookie within the given lookup.
        super(OpenProjectCookie.class, lookup);
        this.panel = panel0;
        this.selectedIndices = indices;

        putValue(Action.NAME, NbBundle.getMessage(ResetGridWizardAction.class, "ResetGridWizardAction.name"));
        putValue(Action.SHORT_DESCRIPTION, NbBundle.getMessage(ResetGridWizardAction.class, "ResetGridWizardAction.toolTip"));
    }

    @Override
    protected void doActionPerformed(ActionEvent e) {
        // A fresh GridData drops everything else the panel held, so only the selected displays
        // survive the reset.
        GridData data = new GridData();
        data.setSelectedDisplays(selectedIndices);
        panel.setData(data);
        // Runs after setData and uses the number of selected indices. For example, four indices
        // suggest a grid for four displays.
        panel.setSuggestedGridSize(selectedIndices.size());
    }

}
