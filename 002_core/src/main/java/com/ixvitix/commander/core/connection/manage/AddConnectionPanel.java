/*
 * Builds the form of the add-connection wizard: a basic section with address, name and a connect
 * checkbox, an advanced section whose checkbox enables two port fields, and an empty section that
 * stays hidden. The wizard panel fills and reads the fields through the getters. The locate button
 * opens a modal server picker, and choosing a server copies its host and ports into the form,
 * ticking advanced unless the ports are 11000 and 11001.
 */
package com.ixvitix.commander.core.connection.manage;

import com.ixvitix.api.server.ServerInfo;

import java.awt.Dialog;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.border.TitledBorder;

import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.util.Lookup;
import org.openide.util.NbBundle;

public class AddConnectionPanel extends JPanel {
    
    private static final long serialVersionUID = 1L;
    private JLabel addressLabel;
    private JTextField addressTextField;
    private JCheckBox advancedCheckBox;
    private JPanel advancedPanel;
    private JPanel basicPanel;
    private JCheckBox connectCheckBox;
    private JLabel dataPortLabel;
    private JTextField dataPortTextField;
    private JButton locateButton;
    private JLabel nameLabel;
    private JTextField nameTextField;
    private JPanel otherPanel;
    private JLabel textPortLabel;
    private JTextField textPortTextField;

    /**
     * The components must exist before adjustAdvancedPanel reads the checkbox, so these two calls
     * cannot swap; with the checkbox not yet selected, the port fields start disabled.
     */
    public AddConnectionPanel() {
        initComponents();
        adjustAdvancedPanel();
    }
    
    /**
     * Returns a bundle string rather than any name stored with setName, so the panel title always
     * follows the localized resource.
     */
    @Override
    public String getName() {
        return NbBundle.getMessage(AddConnectionPanel.class, "AddConnectionPanel.name");
    }
    
    /**
     * Called from readSettings so the address field gets the focus; requestFocusInWindow can only
     * take effect once the panel is showing.
     */
    public void prepareForShowing() {
        addressTextField.requestFocusInWindow();
    }

    /**
     * The getters hand out the live components, and AddConnectionWizardPanel1 reads and writes
     * text and selection through them, so no separate copy of the values is kept here.
     */
    public JTextField getAddressTextField() {
        return addressTextField;
    }

    public JCheckBox getConnectCheckBox() {
        return connectCheckBox;
    }

    public JCheckBox getAdvancedCheckBox() {
        return advancedCheckBox;
    }

    public JTextField getDataPortTextField() {
        return dataPortTextField;
    }

    public JTextField getNameTextField() {
        return nameTextField;
    }

    public JTextField getTextPortTextField() {
        return textPortTextField;
    }
    
    /**
     * Enables the port fields only while the advanced checkbox is selected and hides the other
     * panel. It is called from the constructor, from the advanced checkbox listener and after a
     * server is picked, and it makes no other change to visibility.
     */
    private void adjustAdvancedPanel() {
        boolean advanced = advancedCheckBox.isSelected();
        textPortLabel.setEnabled(advanced);
        textPortTextField.setEnabled(advanced);
        dataPortLabel.setEnabled(advanced);
        dataPortTextField.setEnabled(advanced);
        otherPanel.setVisible(false);
    }
    
    /**
     * Puts the host in the address field and both ports in their fields as decimal text. Example:
     * ports 11000 and 11001 clear the advanced checkbox and leave the port fields disabled; ports
     * 12000 and 12001 tick it and enable them.
     */
    private void selectServer(ServerInfo serverInfo) {
        addressTextField.setText(serverInfo.getAddress().getHost());
        int textPort = serverInfo.getAddress().getTextPort();
        int dataPort = serverInfo.getAddress().getDataPort();
        textPortTextField.setText(Integer.toString(textPort));
        dataPortTextField.setText(Integer.toString(dataPort));
        // The port text is set even when advanced ends up cleared, but storeSettings then ignores
        // these fields and stores 11000 and 11001.
        if ((textPort == 11000) && (dataPort == 11001)) {
            advancedCheckBox.setSelected(false);
        } else {
            advancedCheckBox.setSelected(true);
        }
        // setSelected notifies the item listener only when the state changes, so this call runs
        // the adjustment in every case, including when the checkbox already had the target state.
        adjustAdvancedPanel();
    }
    
    /**
     * Creates all components, then stacks the three sections top to bottom with a page-axis
     * BoxLayout in the order basic, advanced, other.
     */
    private void initComponents() {

        basicPanel = new JPanel();
        addressLabel = new JLabel();
        addressTextField = new JTextField();
        locateButton = new JButton();
        nameLabel = new JLabel();
        nameTextField = new JTextField();
        connectCheckBox = new JCheckBox();
        advancedPanel = new JPanel();
        advancedCheckBox = new JCheckBox();
        textPortLabel = new JLabel();
        dataPortLabel = new JLabel();
        textPortTextField = new JTextField();
        dataPortTextField = new JTextField();
        otherPanel = new JPanel();

        setLayout(new javax.swing.BoxLayout(this, javax.swing.BoxLayout.PAGE_AXIS));

        // The titled borders take the panel's own font, so the section titles match the rest of
        // the form.
        basicPanel.setBorder(BorderFactory.createTitledBorder(null, NbBundle.getMessage(AddConnectionPanel.class, "AddConnectionPanel.basicPanel.border.title"), TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, getFont())); // NOI18N
        basicPanel.setFont(getFont());

        addressLabel.setText(NbBundle.getMessage(AddConnectionPanel.class, "AddConnectionPanel.addressLabel.text")); // NOI18N

        locateButton.setText(NbBundle.getMessage(AddConnectionPanel.class, "AddConnectionPanel.locateButton.text")); // NOI18N
        // Top and bottom margins of 1 keep the button low so it fits the address row beside the
        // text field.
        locateButton.setMargin(new Insets(1, 14, 1, 14));
        locateButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                locateButtonActionPerformed(evt);
            }
        });

        nameLabel.setText(NbBundle.getMessage(AddConnectionPanel.class, "AddConnectionPanel.nameLabel.text")); // NOI18N

        connectCheckBox.setText(NbBundle.getMessage(AddConnectionPanel.class, "AddConnectionPanel.connectCheckBox.text")); // NOI18N

        // Horizontally, the address and name labels share one column and their fields a second;
        // the address field starts 181 wide and grows with the dialog with the locate button after
        // it, and the connect checkbox has a row of its own.
        GroupLayout basicPanelLayout = new GroupLayout(basicPanel);
        basicPanel.setLayout(basicPanelLayout);
        basicPanelLayout.setHorizontalGroup(
            basicPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(basicPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(basicPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(basicPanelLayout.createSequentialGroup()
                        .addGroup(basicPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(addressLabel)
                            .addComponent(nameLabel))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(basicPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addGroup(basicPanelLayout.createSequentialGroup()
                                .addComponent(addressTextField, GroupLayout.DEFAULT_SIZE, 181, Short.MAX_VALUE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(locateButton))
                            .addComponent(nameTextField)))
                    .addGroup(basicPanelLayout.createSequentialGroup()
                        .addComponent(connectCheckBox)
                        .addGap(0, 0, Short.MAX_VALUE)))
                .addContainerGap())
        );
        // Vertically, the address and name rows align on baseline, and a gap preferred at 62 that
        // may grow pushes the connect checkbox to the bottom of the section.
        basicPanelLayout.setVerticalGroup(
            basicPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, basicPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(basicPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(addressLabel)
                    .addComponent(addressTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(locateButton))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(basicPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(nameLabel)
                    .addComponent(nameTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 62, Short.MAX_VALUE)
                .addComponent(connectCheckBox)
                .addContainerGap())
        );

        add(basicPanel);

        advancedPanel.setBorder(BorderFactory.createTitledBorder(null, NbBundle.getMessage(AddConnectionPanel.class, "AddConnectionPanel.advancedPanel.border.title"), TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, getFont())); // NOI18N

        advancedCheckBox.setText(NbBundle.getMessage(AddConnectionPanel.class, "AddConnectionPanel.advancedCheckBox.text")); // NOI18N
        // Every change of the advanced checkbox, whether by the user or by setSelected from code,
        // reruns adjustAdvancedPanel.
        advancedCheckBox.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent evt) {
                advancedCheckBoxItemStateChanged(evt);
            }
        });

        textPortLabel.setText(NbBundle.getMessage(AddConnectionPanel.class, "AddConnectionPanel.textPortLabel.text")); // NOI18N

        dataPortLabel.setText(NbBundle.getMessage(AddConnectionPanel.class, "AddConnectionPanel.dataPortLabel.text")); // NOI18N

        // The port field column is a non-resizable group, so the text port field's fixed width of
        // 87 sets the column and the data port field takes the same width; the trailing gap of 115
        // can grow.
        GroupLayout advancedPanelLayout = new GroupLayout(advancedPanel);
        advancedPanel.setLayout(advancedPanelLayout);
        advancedPanelLayout.setHorizontalGroup(
            advancedPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(advancedPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(advancedPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(advancedPanelLayout.createSequentialGroup()
                        .addGroup(advancedPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(dataPortLabel)
                            .addComponent(textPortLabel))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addGroup(advancedPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                            .addComponent(dataPortTextField)
                            .addComponent(textPortTextField, GroupLayout.PREFERRED_SIZE, 87, GroupLayout.PREFERRED_SIZE)))
                    .addComponent(advancedCheckBox))
                .addContainerGap(115, Short.MAX_VALUE))
        );
        // Vertically, the checkbox sits above the text port row and then the data port row, each
        // label aligned to its field by baseline, with a growable bottom gap of 78.
        advancedPanelLayout.setVerticalGroup(
            advancedPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(advancedPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(advancedCheckBox)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(advancedPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(textPortLabel)
                    .addComponent(textPortTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(advancedPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(dataPortLabel)
                    .addComponent(dataPortTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(78, Short.MAX_VALUE))
        );

        add(advancedPanel);

        otherPanel.setBorder(BorderFactory.createTitledBorder(null, NbBundle.getMessage(AddConnectionPanel.class, "AddConnectionPanel.otherPanel.border.title"), TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, getFont())); // NOI18N

        // This section holds no components, only gaps of 363 by 92 that give it a size, and
        // adjustAdvancedPanel keeps it hidden.
        GroupLayout otherPanelLayout = new GroupLayout(otherPanel);
        otherPanel.setLayout(otherPanelLayout);
        otherPanelLayout.setHorizontalGroup(
            otherPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 363, Short.MAX_VALUE)
        );
        otherPanelLayout.setVerticalGroup(
            otherPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 92, Short.MAX_VALUE)
        );

        add(otherPanel);
    }

    private void advancedCheckBoxItemStateChanged(ItemEvent evt) {//GEN-FIRST:event_advancedCheckBoxItemStateChanged
        adjustAdvancedPanel();
    }//GEN-LAST:event_advancedCheckBoxItemStateChanged

    /**
     * Shows a modal server picker. Its OK button is enabled only while the picker's lookup holds
     * at least one ServerInfo, and either OK with a selection or a double-click copies the chosen
     * server into this form.
     */
    private void locateButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_locateButtonActionPerformed
        LocateServersPanel locateServersPanel = new LocateServersPanel();
        DialogDescriptor descriptor = new DialogDescriptor(locateServersPanel, "Select server ...");
        descriptor.setModal(true);
        descriptor.setButtonListener(e -> {
            // The button listener gets the pressed option as the event source, so Cancel and any
            // other option are ignored here.
            if (DialogDescriptor.OK_OPTION.equals(e.getSource())) {
                ServerInfo serverInfo = locateServersPanel.getSelectedServer();
                if (serverInfo != null) {
                    selectServer(serverInfo);
                }
            }
        });
        descriptor.setOptionType(DialogDescriptor.OK_CANCEL_OPTION);
        Lookup.Result<ServerInfo> result = locateServersPanel.getLookup().lookupResult(ServerInfo.class);
        // The listener keeps OK validity in step as the lookup changes; the call below sets it
        // once up front, because the listener fires only on later changes.
        result.addLookupListener(ev -> {
            descriptor.setValid(!result.allInstances().isEmpty());
        });
        descriptor.setValid(!result.allInstances().isEmpty());
        Dialog dialog = DialogDisplayer.getDefault().createDialog(descriptor);
        // A double-click acts like OK: it applies the selection, if there is one, and hides the
        // dialog, which returns control from the blocking setVisible call below.
        ActionListener doubleClickListener = e -> {
            ServerInfo serverInfo = locateServersPanel.getSelectedServer();
            if (serverInfo != null) {
                selectServer(serverInfo);
            }
            dialog.setVisible(false);
        };
        locateServersPanel.setDoubleClickListener(doubleClickListener);
        // The modal dialog blocks here until it is hidden by OK, Cancel or a double-click, and
        // dispose then frees its window resources.
        dialog.setVisible(true);
        dialog.dispose();
    }//GEN-LAST:event_locateButtonActionPerformed
    
}
