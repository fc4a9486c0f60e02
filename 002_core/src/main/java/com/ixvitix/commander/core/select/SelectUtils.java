/*
 * Offers two modal pickers built on the platform dialog API. One returns a single display index;
 * the other returns a SelectSnapToDisplaysData holding several displays and snap options. Each
 * picker builds a node list and a panel, opens a dialog with no automatic closing options, and
 * lets a button listener decide when to hide it. Because the dialog is modal, setVisible(true)
 * blocks until a listener hides it. The result is then read from a one-element array that the
 * listener writes, and it stays null when the user cancels.
 */
package com.ixvitix.commander.core.select;

import com.ixvitix.api.util.DelegatingFastSelectionSupport;
import com.ixvitix.api.util.ObjectSelectionSupport;
import com.ixvitix.api.util.SimpleObjectSelectionSupport;
import com.ixvitix.commander.common.utils.DialogType;
import com.ixvitix.commander.common.utils.DialogUtils;
import com.ixvitix.commander.core.display.DisplayControl;

import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;

public final class SelectUtils
{
    private SelectUtils()
    {
    }

    /**
     * suggested pre-fills the selection support, so the matching node starts out selected; it may
     * be null.
     */
    public static Integer selectRequiredDisplayIndex(DisplayControl displayControl, Integer suggested)
    {
        ObjectSelectionSupport<Integer> selectionSupport = new SimpleObjectSelectionSupport<Integer>();
        selectionSupport.setObject(suggested);

        // Its delegate is set further down, after the dialog exists, because the delegate hides
        // that dialog.
        DelegatingFastSelectionSupport<Integer> delegatingFastSelectionSupport = new DelegatingFastSelectionSupport<Integer>();

        SelectableDisplayListChildren children = new SelectableDisplayListChildren(selectionSupport, delegatingFastSelectionSupport,
                displayControl);
        SelectEntityPanel panel = new SelectEntityPanel(children, "Display", true);

        DialogDescriptor dialogDescriptor = new DialogDescriptor(panel, "Select display");
        Dialog dialog = DialogDisplayer.getDefault().createDialog(dialogDescriptor);

        // Array to work around compiler weakness: Can't assign to
        // effectively final variable in lambda
        Integer[] selectionHolder = new Integer[1];

        ActionListener dialogListener = (ActionEvent e) ->
        {
            // OK with nothing selected shows an error and leaves the dialog open; any other button
            // closes it and leaves the result null.
            if (DialogDescriptor.OK_OPTION.equals(e.getSource()))
            {
                Integer selectedIndex = selectionSupport.getObject();
                if (selectedIndex == null)
                {
                    DialogUtils.notify("Please select a display first", DialogType.ERROR);
                }
                else
                {
                    selectionHolder[0] = selectedIndex;
                    dialog.setVisible(false);
                }
            }
            else
            {
                dialog.setVisible(false);
            }
        };
        // An empty closing array stops every button from closing the dialog on its own, which lets
        // OK be refused while nothing is selected.
        dialogDescriptor.setClosingOptions(new Object[]
        {});
        dialogDescriptor.setButtonListener(dialogListener);

        // We need to listen for the fast selection
        delegatingFastSelectionSupport.setDelegate((Integer selection) ->
        {
            if (selection == null)
                throw new IllegalArgumentException("Empty fast selection not allowed");
            selectionHolder[0] = selection;
            dialog.setVisible(false);
        });

        dialog.setVisible(true);
        // Runs once the modal dialog has been hidden by one of the listeners, freeing its window
        // resources.
        dialog.dispose();

        return selectionHolder[0];
    }

    public static SelectSnapToDisplaysData selectSnapToDisplaysAdvanced(DisplayControl displayControl)
    {
        SelectSnapToDisplaysListChildren children = new SelectSnapToDisplaysListChildren(displayControl);
        SelectSnapToDisplaysPanel panel = new SelectSnapToDisplaysPanel(children, "Display");

        DialogDescriptor dialogDescriptor = new DialogDescriptor(panel, "Select displays");
        DialogDisplayer dialogDisplayer = DialogDisplayer.getDefault();
        Dialog dialog = dialogDisplayer.createDialog(dialogDescriptor);

        // Array to work around compiler weakness: Can't assign to
        // effectively final variable in lambda
        SelectSnapToDisplaysData[] selectionHolder = new SelectSnapToDisplaysData[1];

        ActionListener dialogListener = (ActionEvent e) ->
        {
            if (DialogDescriptor.OK_OPTION.equals(e.getSource()))
            {
                SelectSnapToDisplaysData data = panel.getData();

                // At least one display must be checked; the scaling and rotation choices are
                // always set by panel.getData.
                if (data.getSelectedIndexes().isEmpty())
                {
                    DialogUtils.notify("Please select one or more displays first", DialogType.ERROR);
                }
                else
                {
                    selectionHolder[0] = data;
                    dialog.setVisible(false);
                }
            }
            else
            {
                dialog.setVisible(false);
            }
        };
        dialogDescriptor.setClosingOptions(new Object[]
        {});
        dialogDescriptor.setButtonListener(dialogListener);

        dialog.setVisible(true);
        dialog.dispose();

        // Null when the dialog was cancelled; otherwise it is the data object owned by the child
        // factory.
        return selectionHolder[0];
    }
}
