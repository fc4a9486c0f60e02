/*
 * Registers a Help menu entry that opens a support dialog. The constructor takes the menu label
 * from the bundle. Each invocation builds a fresh SupportPanel, wraps it in a non-modal
 * DialogDescriptor with a single OK button, and hands it to the dialog displayer to show later.
 */
package com.ixvitix.commander.core.action.support;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;

import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.awt.ActionID;
import org.openide.awt.ActionReference;
import org.openide.awt.ActionRegistration;
import org.openide.util.HelpCtx;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@ActionID(category = "Help", id = "com.ixvitix.commander.core.ShowSupport")
@ActionRegistration(lazy = false, displayName = "#ShowSupportDialogAction")
@ActionReference(path = "Menu/Help", position = 1350)
public class ShowSupportAction extends AbstractAction {

    private static final long serialVersionUID = 1L;

    private static final Logger log = LoggerFactory.getLogger(ShowSupportAction.class);

    /**
     * One OK button is created once and shared by every dialog this action opens; it is both the
     * only option and the initial value.
     */
    private static final Object[] options = {new JButton("OK")};

    public ShowSupportAction() {
        putValue(Action.NAME, Bundle.ShowSupportDialogAction());
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        SupportPanel supportPanel = new SupportPanel();

        DialogDescriptor dd = new DialogDescriptor(
                supportPanel,
                Bundle.ShowSupportDialogAction(),
                false,
                options,
                options[0],
                DialogDescriptor.BOTTOM_ALIGN,
                HelpCtx.DEFAULT_HELP,
                null
        );

        // notifyLater returns immediately and the dialog appears later, so actionPerformed does
        // not block while the dialog is open.
        DialogDisplayer.getDefault().notifyLater(dd);
    }
}
