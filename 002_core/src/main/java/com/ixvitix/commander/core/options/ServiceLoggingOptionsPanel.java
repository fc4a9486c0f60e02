/*
 * Presents five check boxes, each tied to one boolean logging flag of a LoggingConfiguration, and
 * copies their states to and from that configuration. load sets each box from its matching getter,
 * and store writes each box's state through its matching setter. When a controller is supplied,
 * every toggle of any box calls its changed(). All text uses getFont, which prefers the
 * FontConfiguration found through the global Lookup over the standard Swing font.
 */
package com.ixvitix.commander.core.options;

import com.ixvitix.commander.common.configuration.FontConfiguration;
import com.ixvitix.commander.core.configuration.LoggingConfiguration;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.Transient;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

import org.openide.awt.Mnemonics;
import org.openide.util.Lookup;
import org.openide.util.NbBundle;

/**
 * Panel for options glueing together the various core services with good
 * old logging.
 *
 */
public class ServiceLoggingOptionsPanel extends JPanel {

    /**
     * UID for serialization.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Null when built through the no-argument constructor; the panel then only displays its boxes
     * and sends no change notifications.
     */
    private final AbstractOptionsPanelController controller;
    /**
     * Resolved once in the constructor; it stays null when no FontConfiguration is registered, and
     * getFont then uses Swing's own font.
     */
    private final FontConfiguration fontConfiguration;

    // Overridden to manipulate the font on the fly.
    @Override
    @Transient
    public Font getFont() {
        // Also needed because the JPanel constructor reads the font while installing look-and-feel
        // defaults, before this field is assigned.
        if (fontConfiguration != null) {
            return fontConfiguration.getDefaultFont();
        }

        return super.getFont();
    }

    /**
     * Constructor.
     */
    public ServiceLoggingOptionsPanel() {
        this(null);
    }

    /**
     * Constructor.
     * @param controller The options controller managing this panel.
     */
    public ServiceLoggingOptionsPanel(AbstractOptionsPanelController controller) {
        this.controller = controller;

        fontConfiguration = Lookup.getDefault().lookup(FontConfiguration.class);

        // The boxes must exist before listeners can be attached, and attaching them afterwards
        // keeps construction from calling changed().
        initComponents();

        if (controller != null) {
            // Listen to button events.
            final ItemListener checkBoxListener = (ItemEvent e) -> {
                // Item events fire for both selection and deselection, so a toggle in either
                // direction counts as a change.
                this.controller.changed();
            };

            // One listener instance serves all five boxes and ignores its event, so the controller
            // learns only that something changed, not which box.
            logFtpActivityCheckBox.addItemListener(checkBoxListener);
            logFileManagerActivityCheckBox.addItemListener(checkBoxListener);
            logMediaManagerActivityCheckBox.addItemListener(checkBoxListener);
            logEncodingManagerActivityCheckBox.addItemListener(checkBoxListener);
            logPerformanceMonitorActivityCheckBox.addItemListener(checkBoxListener);
        }
    }

    /**
     * setSelected fires an item event whenever it flips a box, so with a controller attached,
     * loading values that differ from the current boxes also calls changed().
     */
    void load(LoggingConfiguration configuration) {
        logFtpActivityCheckBox.setSelected(configuration.isLogFtpActivity());
        logFileManagerActivityCheckBox.setSelected(configuration.isLogFileManagerActivity());
        logMediaManagerActivityCheckBox.setSelected(configuration.isLogMediaManagerActivity());
        logEncodingManagerActivityCheckBox.setSelected(configuration.isLogEncodingManagerActivity());
        logPerformanceMonitorActivityCheckBox.setSelected(configuration.isLogPerformanceMonitorActivity());
    }

    /**
     * Mirrors load box for box, so loading and then storing without user edits writes back the
     * same five flags.
     */
    void store(LoggingConfiguration configuration) {
        configuration.setLogFtpActivity(logFtpActivityCheckBox.isSelected());
        configuration.setLogFileManagerActivity(logFileManagerActivityCheckBox.isSelected());
        configuration.setLogMediaManagerActivity(logMediaManagerActivityCheckBox.isSelected());
        configuration.setLogEncodingManagerActivity(logEncodingManagerActivityCheckBox.isSelected());
        configuration.setLogPerformanceMonitorActivity(logPerformanceMonitorActivityCheckBox.isSelected());
    }

    /**
     * NOTE: This method is called from within the constructor to initialize
     * the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        logFtpActivityCheckBox = new JCheckBox();
        logFileManagerActivityCheckBox = new JCheckBox();
        logMediaManagerActivityCheckBox = new JCheckBox();
        logEncodingManagerActivityCheckBox = new JCheckBox();
        logPerformanceMonitorActivityCheckBox = new JCheckBox();

        // Border title and box fonts are captured from getFont here, once; a later change to the
        // configured font does not update them.
        setBorder(BorderFactory.createTitledBorder(null, NbBundle.getMessage(ServiceLoggingOptionsPanel.class, "ServiceLoggingOptionsPanel.border.title"), TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, getFont())); // NOI18N
        setLayout(new GridBagLayout());

        logFtpActivityCheckBox.setFont(getFont());
        // The label text is fetched by key from the package's resource bundle, and a missing key
        // makes NbBundle throw MissingResourceException. An ampersand in the text marks the
        // mnemonic for Mnemonics.
        Mnemonics.setLocalizedText(logFtpActivityCheckBox, NbBundle.getMessage(ServiceLoggingOptionsPanel.class, "ServiceLoggingOptionsPanel.logFtpActivityCheckBox.text")); // NOI18N
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        // Only gridx is set, so gridy stays RELATIVE and GridBagLayout places each box just below
        // the one added before it. The add order in this method, not the alphabetical field order,
        // therefore fixes the boxes' top-to-bottom order.
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        // weightx 1 with horizontal fill stretches every box to the panel's full width, giving all
        // five rows the same width.
        gridBagConstraints.weightx = 1.0;
        add(logFtpActivityCheckBox, gridBagConstraints);

        logFileManagerActivityCheckBox.setFont(getFont());
        Mnemonics.setLocalizedText(logFileManagerActivityCheckBox, NbBundle.getMessage(ServiceLoggingOptionsPanel.class, "ServiceLoggingOptionsPanel.logFileManagerActivityCheckBox.text")); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 1.0;
        add(logFileManagerActivityCheckBox, gridBagConstraints);

        logMediaManagerActivityCheckBox.setFont(getFont());
        Mnemonics.setLocalizedText(logMediaManagerActivityCheckBox, NbBundle.getMessage(ServiceLoggingOptionsPanel.class, "ServiceLoggingOptionsPanel.logMediaManagerActivityCheckBox.text")); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 1.0;
        add(logMediaManagerActivityCheckBox, gridBagConstraints);

        logEncodingManagerActivityCheckBox.setFont(getFont());
        Mnemonics.setLocalizedText(logEncodingManagerActivityCheckBox, NbBundle.getMessage(ServiceLoggingOptionsPanel.class, "ServiceLoggingOptionsPanel.logEncodingManagerActivityCheckBox.text")); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 1.0;
        add(logEncodingManagerActivityCheckBox, gridBagConstraints);

        logPerformanceMonitorActivityCheckBox.setFont(getFont());
        Mnemonics.setLocalizedText(logPerformanceMonitorActivityCheckBox, NbBundle.getMessage(ServiceLoggingOptionsPanel.class, "ServiceLoggingOptionsPanel.logPerformanceMonitorActivityCheckBox.text")); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 1.0;
        add(logPerformanceMonitorActivityCheckBox, gridBagConstraints);
    }// </editor-fold>//GEN-END:initComponents
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JCheckBox logEncodingManagerActivityCheckBox;
    private JCheckBox logFileManagerActivityCheckBox;
    private JCheckBox logFtpActivityCheckBox;
    private JCheckBox logMediaManagerActivityCheckBox;
    private JCheckBox logPerformanceMonitorActivityCheckBox;
    // End of variables declaration//GEN-END:variables
}
