/*
 * Backs the single step of the add-connection wizard with an AddConnectionPanel: readSettings
 * copies AddConnectionData into the form, validate checks the form when the user moves on, and
 * storeSettings copies the trimmed values back. Since isValid is fixed at true and change
 * listeners are dropped, the Finish button stays enabled and all checks happen in validate.
 */
package com.ixvitix.commander.core.connection.manage;

import java.net.InetAddress;
import java.net.UnknownHostException;

import javax.swing.event.ChangeListener;

import org.openide.WizardDescriptor;
import org.openide.WizardValidationException;
import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AddConnectionWizardPanel1 implements WizardDescriptor.ValidatingPanel<AddConnectionData> {
    
    private static final Logger log = LoggerFactory.getLogger(AddConnectionWizardPanel1.class);

    /**
     * Created on first use and then reused, so readSettings, validate and storeSettings all work
     * on the same form.
     */
    private AddConnectionPanel component;

    /**
     * Get the component displayed in this panel.
     *
     * @return the component
     */
    @Override
    public AddConnectionPanel getComponent() {
        if (component == null) {
            component = new AddConnectionPanel();
        }
        return component;
    }

    @Override
    public HelpCtx getHelp() {
        return HelpCtx.DEFAULT_HELP;
    }

    @Override
    public boolean isValid() {
        return true;
    }

    @Override
    public void validate() throws WizardValidationException {
        // Checks stop at the first failure, in the order name, address, then ports, and each
        // exception names the field at fault along with a localized message.
        AddConnectionPanel comp = getComponent();
        
        // Because of the trim, a name of only spaces counts as empty.
        String name = comp.getNameTextField().getText().trim();
        if (name.isEmpty()) {
            throw new WizardValidationException(comp.getNameTextField(),
                "Name is required",
                NbBundle.getMessage(AddConnectionPanel.class, "AddConnectionPanel.error.name.required"));
        }
        
        String addressString = comp.getAddressTextField().getText().trim();
        if (addressString.isEmpty()) {
            throw new WizardValidationException(comp.getAddressTextField(),
                "Address is required",
                NbBundle.getMessage(AddConnectionPanel.class, "AddConnectionPanel.error.address.required"));
        }
        
        // Attempt to resolve the address
        try {
            // Resolving a host name may query DNS and wait for the answer while the wizard
            // validates; a host that does not resolve rejects the address.
            InetAddress.getByName(addressString);
        } catch (UnknownHostException ex) {
            log.warn("Invalid address", ex);
            throw new WizardValidationException(comp.getAddressTextField(),
                "Invalid address",
                NbBundle.getMessage(AddConnectionPanel.class, "AddConnectionPanel.error.address.invalid"));
        }

        // Ports are checked only with advanced selected, matching storeSettings, which otherwise
        // writes the defaults.
        if (comp.getAdvancedCheckBox().isSelected()) {
        
            String textPortString = comp.getTextPortTextField().getText().trim();
            if (textPortString.isEmpty()) {
                throw new WizardValidationException(comp.getTextPortTextField(),
                    "Text port is required",
                    NbBundle.getMessage(AddConnectionPanel.class, "AddConnectionPanel.error.textPort.required"));
            }
            int textPort;
            try {
                // The text is already trimmed, so " 8080 " passes, while "80a" fails to parse.
                textPort = Integer.parseInt(textPortString);
            } catch (NumberFormatException ex) {
                log.warn("Invalid text port", ex);
                throw new WizardValidationException(comp.getTextPortTextField(),
                    "Invalid text port",
                    NbBundle.getMessage(AddConnectionPanel.class, "AddConnectionPanel.error.textPort.invalid"));
            }
            // A number that parses can still be out of range: 0 and 70000 are rejected, 1 and
            // 65535 accepted.
            if ((textPort < 1) || (textPort > 65535)) {
                throw new WizardValidationException(comp.getTextPortTextField(),
                    "Invalid text port",
                    NbBundle.getMessage(AddConnectionPanel.class, "AddConnectionPanel.error.textPort.invalid"));
            }

            String dataPortString = comp.getDataPortTextField().getText().trim();
            if (dataPortString.isEmpty()) {
                throw new WizardValidationException(comp.getDataPortTextField(),
                    "Data port is required",
                    NbBundle.getMessage(AddConnectionPanel.class, "AddConnectionPanel.error.dataPort.required"));
            }
            int dataPort;
            try {
                dataPort = Integer.parseInt(dataPortString);
            } catch (NumberFormatException ex) {
                log.warn("Invalid data port", ex);
                throw new WizardValidationException(comp.getDataPortTextField(),
                    "Invalid data port",
                    NbBundle.getMessage(AddConnectionPanel.class, "AddConnectionPanel.error.dataPort.invalid"));
            }
            if ((dataPort < 1) || (dataPort > 65535)) {
                throw new WizardValidationException(comp.getDataPortTextField(),
                    "Invalid data port",
                    NbBundle.getMessage(AddConnectionPanel.class, "AddConnectionPanel.error.dataPort.invalid"));
            }
        }
    }

    /**
     * Listeners are not kept, because validity never changes.
     */
    @Override
    public void addChangeListener(ChangeListener l) {
    }

    @Override
    public void removeChangeListener(ChangeListener l) {
    }

    @Override
    public void readSettings(AddConnectionData data) {
        AddConnectionPanel comp = getComponent();
        comp.getNameTextField().setText(data.getName());
        comp.getAddressTextField().setText(data.getAddress());
        comp.getTextPortTextField().setText(data.getTextPort());
        comp.getDataPortTextField().setText(data.getDataPort());
        comp.getConnectCheckBox().setSelected(data.isConnect());
        // Advanced is set last; if that changes the checkbox, its item listener enables or
        // disables the port fields to match.
        comp.getAdvancedCheckBox().setSelected(data.isAdvanced());
        comp.prepareForShowing();
    }

    @Override
    public void storeSettings(AddConnectionData data) {
        AddConnectionPanel comp = getComponent();
        // Name and address are stored trimmed, the same text that validate checked.
        data.setName(comp.getNameTextField().getText().trim());
        data.setAddress(comp.getAddressTextField().getText().trim());
        boolean advanced = comp.getAdvancedCheckBox().isSelected();
        data.setAdvanced(advanced);
        // Without advanced, the port fields are ignored and the defaults 11000 and 11001 are
        // stored, even if the fields hold other text.
        if (advanced) {
            data.setTextPort(comp.getTextPortTextField().getText().trim());
            data.setDataPort(comp.getDataPortTextField().getText().trim());
        } else {
            data.setTextPort(Integer.toString(11000));
            data.setDataPort(Integer.toString(11001));
        }
        data.setConnect(comp.getConnectCheckBox().isSelected());
    }
}
