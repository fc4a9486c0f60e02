/*
 * Builds a one-row panel with two check boxes and a drop-down holding every ServerLoglevel
 * constant, and copies their values to and from a LoggingConfiguration. load and store map each
 * control to its own getter and setter. When a controller is supplied, box toggles and combo
 * selections each call its changed(). The border, label and controls take their font from getFont,
 * which prefers the FontConfiguration found through the global Lookup.
 */
package com.ixvitix.commander.core.options;

import com.ixvitix.api.server.connection.ServerLoglevel;
import com.ixvitix.commander.common.configuration.FontConfiguration;
import com.ixvitix.commander.core.configuration.LoggingConfiguration;
import com.ixvitix.commander.core.util.EnumComboBoxRenderer;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.Transient;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

import org.openide.awt.Mnemonics;
import org.openide.util.Lookup;
import org.openide.util.NbBundle;

public class TextProtocolLoggingOptionsPanel extends JPanel {

    /**
     * UID for serialization.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Null when built through the no-argument constructor, which leaves the controls without
     * change listeners.
     */
    private final AbstractOptionsPanelController controller;
    /**
     * Resolved once in the constructor; null when none is registered, in which case getFont falls
     * back to Swing's font.
     */
    private final FontConfiguration fontConfiguration;

    // Overridden to manipulate the font on the fly.
    @Override
    @Transient
    public Font getFont() {
        // Also guards calls from the JPanel constructor, which reads the font before this field is
        // assigned.
        if (fontConfiguration != null) {
            return fontConfiguration.getDefaultFont();
        }

        return super.getFont();
    }

    /**
     * Constructor.
     */
    public TextProtocolLoggingOptionsPanel() {
        this(null);
    }

    /**
     * Constructor.
     * @param controller The options controller managing this panel.
     */
    public TextProtocolLoggingOptionsPanel(AbstractOptionsPanelController controller) {
        this.controller = controller;

        fontConfiguration = Lookup.getDefault().lookup(FontConfiguration.class);

        initComponents();

        // Check boxes report through item events and the combo box through action events, hence
        // two listeners with the same effect.
        if (controller != null) {
            // Listen to button events.
            final ItemListener checkBoxListener = (ItemEvent e) -> {
                this.controller.changed();
            };

            final ActionListener comboListener = (ActionEvent e) -> {
                this.controller.changed();
            };

            logCommandsCheckBox.addItemListener(checkBoxListener);
            logFeedCheckBox.addItemListener(checkBoxListener);
            serverLoglevelComboBox.addActionListener(comboListener);
        }
    }

    void load(LoggingConfiguration configuration) {
        logCommandsCheckBox.setSelected(configuration.isLogCommands());
        logFeedCheckBox.setSelected(configuration.isLogFeed());
        // The value is matched against the enum constants in the model. A value not in the list
        // leaves the current selection unchanged. A listed value also fires an action event, so
        // changed() runs with a controller attached.
        serverLoglevelComboBox.setSelectedItem(configuration.getServerLoglevel());
    }

    void store(LoggingConfiguration configuration) {
        configuration.setLogCommands(logCommandsCheckBox.isSelected());
        configuration.setLogFeed(logFeedCheckBox.isSelected());
        // The cast holds because the model contains only ServerLoglevel constants. When nothing is
        // selected, null is passed on.
        configuration.setServerLoglevel((ServerLoglevel) serverLoglevelComboBox.getSelectedItem());
    }

    /**
     * NOTE: This method is called from within the constructor to initialize
     * the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        logCommandsCheckBox = new JCheckBox();
        logFeedCheckBox = new JCheckBox();
        serverLoglevelLabel = new JLabel();
        serverLoglevelComboBox = new JComboBox<>();

        // Fonts for the border and each control are read from getFont once, here, so a later font
        // change does not reach them.
        setBorder(BorderFactory.createTitledBorder(null, NbBundle.getMessage(TextProtocolLoggingOptionsPanel.class, "TextProtocolLoggingOptionsPanel.border.title"), TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, getFont())); // NOI18N
        setLayout(new GridBagLayout());

        logCommandsCheckBox.setFont(getFont());
        Mnemonics.setLocalizedText(logCommandsCheckBox, NbBundle.getMessage(TextProtocolLoggingOptionsPanel.class, "TextProtocolLoggingOptionsPanel.logCommandsCheckBox.text")); // NOI18N
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        add(logCommandsCheckBox, gridBagConstraints);

        logFeedCheckBox.setFont(getFont());
        Mnemonics.setLocalizedText(logFeedCheckBox, NbBundle.getMessage(TextProtocolLoggingOptionsPanel.class, "TextProtocolLoggingOptionsPanel.logFeedCheckBox.text")); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        // All four controls share row 0. Left insets of 20 pixels set the feed box and the label
        // apart from what precedes them, and 8 pixels separate the combo from its label.
        gridBagConstraints.insets = new Insets(0, 20, 0, 0);
        add(logFeedCheckBox, gridBagConstraints);

        serverLoglevelLabel.setFont(getFont());
        Mnemonics.setLocalizedText(serverLoglevelLabel, NbBundle.getMessage(TextProtocolLoggingOptionsPanel.class, "TextProtocolLoggingOptionsPanel.serverLoglevelLabel.text")); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 20, 0, 0);
        add(serverLoglevelLabel, gridBagConstraints);

        serverLoglevelComboBox.setFont(getFont());
        // A DefaultComboBoxModel built from an array selects its first element, so the first
        // ServerLoglevel constant shows until load runs.
        serverLoglevelComboBox.setModel(new DefaultComboBoxModel<>(ServerLoglevel.values()));
        // The renderer only changes how each constant is shown; the model still holds the
        // constants, so store gets a ServerLoglevel back rather than its display text.
        serverLoglevelComboBox.setRenderer(new EnumComboBoxRenderer(LoggingConfiguration.class, "ServerLoglevel", ServerLoglevel.values()));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        // weightx 1 gives column 3 all spare width. With no fill, the combo keeps its preferred
        // size, anchored west, and the extra space stays empty to its right.
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(0, 8, 0, 0);
        add(serverLoglevelComboBox, gridBagConstraints);
    }// </editor-fold>//GEN-END:initComponents
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JCheckBox logCommandsCheckBox;
    private JCheckBox logFeedCheckBox;
    private JComboBox serverLoglevelComboBox;
    private JLabel serverLoglevelLabel;
    // End of variables declaration//GEN-END:variables
}
