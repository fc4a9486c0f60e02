/*
 * Opens a modal about dialog from the Help menu, and from a button on it a separate non-modal
 * dialog with the third-party licenses. actionPerformed builds the dialog with an OK button and an
 * extra licenses option, and routes every button press through one listener. It then blocks on
 * setVisible until the dialog is hidden, and disposes it afterwards.
 */
package com.ixvitix.commander.core.action.about;

import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractAction;
import javax.swing.JButton;

import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.awt.ActionID;
import org.openide.awt.ActionReference;
import org.openide.awt.ActionRegistration;
import org.openide.util.HelpCtx;

@ActionID(category = "Help", id = "com.ixvitix.commander.core.ShowAbout")
@ActionRegistration(lazy = false, displayName = "#ShowAboutAction")
@ActionReference(path = "Menu/Help", position = 1500)
public final class ShowAboutAction extends AbstractAction {
    /**
     * Static, so every about dialog reuses the same OK button instance.
     */
    private static final Object[] options = {
        (new JButton("OK"))
    };

    public ShowAboutAction() {
        putValue(NAME, Bundle.ShowAboutAction());
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        final AboutPanel panel = new AboutPanel();
        final DialogDescriptor descriptor = new DialogDescriptor(panel, //NOI18N
                Bundle.ShowAboutAction(), //NOI18N
                true, options, options[0], DialogDescriptor.DEFAULT_ALIGN, HelpCtx.DEFAULT_HELP, null
        );

        final String showThirdPartyLicenses = Bundle.ShowThirdPartyLicenses();
        final Object[] newOptions = new Object[] {showThirdPartyLicenses};
        descriptor.setAdditionalOptions(newOptions);
        descriptor.setClosingOptions(new Object [] {DialogDescriptor.OK_OPTION, showThirdPartyLicenses});
		final Dialog dialog = DialogDisplayer.getDefault().createDialog(descriptor);
        // Compares against the same string object that was given as the extra option, because that
        // option is the event source. Any other button hides the dialog, which lets the blocking
        // setVisible call below return.
        ActionListener listener = buttonEvent -> {
            if (showThirdPartyLicenses.equals(buttonEvent.getSource()))
                showThirdPartyLicensesDialog();
            else
                dialog.setVisible(false);
        };
        descriptor.setButtonListener(listener);
		dialog.setVisible(true);
        dialog.dispose();
    }

    private void showThirdPartyLicensesDialog() {
        Object[] options = {
            (new JButton("OK"))
        };
        
        LicensesPanel licensesPanel = new LicensesPanel();
        DialogDescriptor dd = new DialogDescriptor(licensesPanel, //NOI18N
                Bundle.ShowThirdPartyLicenses(), //NOI18N
                false, options, options[0], DialogDescriptor.DEFAULT_ALIGN, HelpCtx.DEFAULT_HELP, null
        );

        // notifyLater shows the non-modal licenses dialog later without waiting, so the button
        // listener returns at once.
        DialogDisplayer.getDefault().notifyLater(dd);
    }
}
