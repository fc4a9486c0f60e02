/*
 * Shows three check boxes for parameter-control settings and copies their states to and from a
 * Configuration. load sets each box from its matching getter and store writes each box back
 * through its matching setter. When a controller is supplied, every toggle calls its changed().
 * The border and each box use getFont, which prefers the FontConfiguration found through the
 * global Lookup over the standard Swing font.
 */
package com.ixvitix.commander.core.options;

import com.ixvitix.commander.common.configuration.FontConfiguration;
import com.ixvitix.commander.core.configuration.Configuration;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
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
 * Panel for options used to tweak the default behavior of 
 * parameter controls.
 *
 */
public class ParameterControlOptionsPanel extends JPanel {

    /**
     * UID for serialization.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Null when built through the no-argument constructor, in which case no listeners are attached
     * and nothing is notified.
     */
    private final AbstractOptionsPanelController controller;
    /**
     * Looked up once in the constructor; it stays null when no FontConfiguration is registered,
     * and getFont then falls back to Swing's own font.
     */
    private final FontConfiguration fontConfiguration;

    // Overridden to manipulate the font on the fly.
    @Override
    @Transient
    public Font getFont() {
        // The null check also covers the JPanel constructor, which reads the font while installing
        // look-and-feel defaults, before this field is assigned.
        if (fontConfiguration != null) {
            return fontConfiguration.getDefaultFont();
        }

        return super.getFont();
    }

    /**
     * Constructor.
     */
    public ParameterControlOptionsPanel() {
        this(null);
    }

    /**
     * Constructor.
     * @param controller The options controller managing this panel.
     */
    public ParameterControlOptionsPanel(AbstractOptionsPanelController controller) {
        this.controller = controller;

        fontConfiguration = Lookup.getDefault().lookup(FontConfiguration.class);

        // Runs before the listeners are attached, so building the boxes sends no changed() calls.
        initComponents();

        if (controller != null) {
            // Listen to button events.
            final ItemListener checkBoxListener = (ItemEvent e) -> {
                // Item events fire on both selection and deselection, so a toggle in either
                // direction reports a change.
                this.controller.changed();
            };

            showRoundingMarkerCheckBox.addItemListener(checkBoxListener);
            wheelValueControlCheckBox.addItemListener(checkBoxListener);
            wheelPanelScrollingCheckBox.addItemListener(checkBoxListener);
        }
    }

    /**
     * setSelected fires an item event only when a box's state actually flips, so with a controller
     * attached this also calls changed() once for each box whose value differs.
     */
    void load(Configuration configuration) {
        showRoundingMarkerCheckBox.setSelected(configuration.isShowRoundingMarker());
        wheelValueControlCheckBox.setSelected(configuration.isWheelValueControlEnabled());
        wheelPanelScrollingCheckBox.setSelected(configuration.isWheelPanelScrollingEnabled());
    }

    /**
     * Uses the same pairing of box to setting as load, so a load followed by store with no user
     * edits writes the loaded values back.
     */
    void store(Configuration configuration) {
        configuration.setShowRoundingMarker(showRoundingMarkerCheckBox.isSelected());
        configuration.setWheelValueControlEnabled(wheelValueControlCheckBox.isSelected());
        configuration.setWheelPanelScrollingEnabled(wheelPanelScrollingCheckBox.isSelected());
    }

    /**
     * NOTE: This method is called from within the constructor to initialize
     * the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        showRoundingMarkerCheckBox = new JCheckBox();
        wheelValueControlCheckBox = new JCheckBox();
        wheelPanelScrollingCheckBox = new JCheckBox();

        // The border and every box take their font from getFont once, here; a later change to the
        // configured font does not reach parts already built.
        setBorder(BorderFactory.createTitledBorder(null, NbBundle.getMessage(ParameterControlOptionsPanel.class, "ParameterControlOptionsPanel.border.title"), TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, getFont())); // NOI18N
        setLayout(new GridBagLayout());

        showRoundingMarkerCheckBox.setFont(getFont());
        // Text is looked up by key in the package's resource bundle, and NbBundle throws
        // MissingResourceException for an absent key. Mnemonics treats an ampersand in the text as
        // the mnemonic marker.
        Mnemonics.setLocalizedText(showRoundingMarkerCheckBox, NbBundle.getMessage(ParameterControlOptionsPanel.class, "ParameterControlOptionsPanel.showRoundingMarkerCheckBox.text")); // NOI18N
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        // Row 0 spans both columns and takes all extra width (weightx 1 with horizontal fill),
        // stretching across the panel above the two wheel boxes.
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 1.0;
        add(showRoundingMarkerCheckBox, gridBagConstraints);

        wheelValueControlCheckBox.setFont(getFont());
        Mnemonics.setLocalizedText(wheelValueControlCheckBox, NbBundle.getMessage(ParameterControlOptionsPanel.class, "ParameterControlOptionsPanel.wheelValueControlCheckBox.text")); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        // This right inset of 8, plus the left inset of 8 on the next box, leaves a 16-pixel gap
        // between the two boxes in row 1.
        gridBagConstraints.insets = new Insets(0, 0, 0, 8);
        add(wheelValueControlCheckBox, gridBagConstraints);

        wheelPanelScrollingCheckBox.setFont(getFont());
        Mnemonics.setLocalizedText(wheelPanelScrollingCheckBox, NbBundle.getMessage(ParameterControlOptionsPanel.class, "ParameterControlOptionsPanel.wheelPanelScrollingCheckBox.text")); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 8, 0, 0);
        add(wheelPanelScrollingCheckBox, gridBagConstraints);
    }// </editor-fold>//GEN-END:initComponents
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JCheckBox showRoundingMarkerCheckBox;
    private JCheckBox wheelPanelScrollingCheckBox;
    private JCheckBox wheelValueControlCheckBox;
    // End of variables declaration//GEN-END:variables
}
