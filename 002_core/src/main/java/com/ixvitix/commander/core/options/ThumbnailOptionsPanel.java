/*
 * Swing form for two thumbnail settings plus a button that clears thumbnail caches, driven by an
 * options controller. load copies a Configuration into the controls and store copies the controls
 * back. The grid-size combo is translated to and from ThumbnailSize by its index. When a
 * controller is given, every item event of the checkbox or the combo calls its changed() method,
 * so the controller learns of edits between load and store. All controls take their font from a
 * looked-up FontConfiguration when one exists.
 */
package com.ixvitix.commander.core.options;

import com.ixvitix.api.server.thumbnail.ThumbnailSize;
import com.ixvitix.commander.common.configuration.FontConfiguration;
import com.ixvitix.commander.core.configuration.Configuration;
import com.ixvitix.commander.core.thumbnail.ClearThumbnailCachesAction;

import java.awt.Font;
import java.awt.event.ItemListener;
import java.beans.Transient;

import org.openide.util.Lookup;
import org.openide.util.NbBundle;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Options panel with thumbnail settings.
 */
public class ThumbnailOptionsPanel extends javax.swing.JPanel {

    private static final long serialVersionUID = 1L;

    private static final Logger log = LoggerFactory.getLogger(ThumbnailOptionsPanel.class);

    private final AbstractOptionsPanelController controller;
    private final FontConfiguration fontConfiguration;

    /**
     * Used by initComponents for the border title and every control. The field is still null while
     * the JPanel superclass constructor runs, and stays null when the lookup finds no
     * FontConfiguration; in both cases the inherited font is returned.
     */
    @Override
    @Transient
    public Font getFont() {
        if (fontConfiguration != null) {
            return fontConfiguration.getDefaultFont();
        }
        return super.getFont();
    }

    /**
     * Creates a panel that notifies no controller.
     */
    public ThumbnailOptionsPanel() {
        this(null);
    }
    
    /**
     * Constructor with options panel controller passed.
     * 
     * @param controller controller notified about changes, may be null
     */
    public ThumbnailOptionsPanel(AbstractOptionsPanelController controller) {
        this.controller = controller;
        // Must be looked up before initComponents, because the form reads getFont() while building
        // its controls.
        fontConfiguration = Lookup.getDefault().lookup(FontConfiguration.class);
        initComponents();
        // setAction reconfigures the button from the action's properties, so this has to come
        // after initComponents has created the button.
        clearThumbnailsButton.setAction(new ClearThumbnailCachesAction());
        if (controller != null) {
            // The listeners also fire during load whenever a value actually changes, so loading
            // can mark the controller as changed. A combo selection change produces two item
            // events, one deselect and one select, so changed() can run twice for one edit.
            ItemListener itemListener = e -> this.controller.changed();
            stretchThumbnailsCheckBox.addItemListener(itemListener);
            gridThumbnailSizeComboBox.addItemListener(itemListener);

        }
    }

    /**
     * Maps the combo index to a size: 0 ("Medium") gives SIZE64 and 1 ("Large") gives LARGE. Index
     * -1, when nothing is selected, or any other index logs a warning and falls back to the
     * configuration default.
     */
    private ThumbnailSize getGridThumbnailSize() {
        switch (gridThumbnailSizeComboBox.getSelectedIndex()) {
            case 0:
                return ThumbnailSize.SIZE64;
            case 1:
                return ThumbnailSize.LARGE;
            default:
                log.warn("Unexpected gridThumbnailSizeComboBox index, returning default value");
                return Configuration.DEFAULT_GRID_THUMBNAIL_SIZE;
        }
    }

    /**
     * Inverse of getGridThumbnailSize. Any size other than SIZE64 and LARGE is shown as index 0,
     * so storing afterwards writes SIZE64 rather than the original size.
     */
    private void setGridThumbnailSize(ThumbnailSize size) {
        switch (size) {
            case SIZE64:
                gridThumbnailSizeComboBox.setSelectedIndex(0);
                break;
            case LARGE:
                gridThumbnailSizeComboBox.setSelectedIndex(1);
                break;
            default:
                log.warn("Unexpected size, setting default value to "
                        + "gridThumbnailSizeComboBox");
                gridThumbnailSizeComboBox.setSelectedIndex(0);
        }
    }

    /**
     * Does not call the controller directly, but the selection changes made here fire the item
     * listeners.
     */
    void load(Configuration configuration) {
        stretchThumbnailsCheckBox.setSelected(configuration.isStretchThumbnails());
        setGridThumbnailSize(configuration.getGridThumbnailSize());
    }

    /**
     * Writes both values unconditionally, even when nothing was edited.
     */
    void store(Configuration configuration) {
        configuration.setStretchThumbnails(stretchThumbnailsCheckBox.isSelected());
        configuration.setGridThumbnailSize(getGridThumbnailSize());
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">                          
    private void initComponents() {

        stretchThumbnailsCheckBox = new javax.swing.JCheckBox();
        jPanel1 = new javax.swing.JPanel();
        gridThumbnailSizeLabel = new javax.swing.JLabel();
        gridThumbnailSizeComboBox = new javax.swing.JComboBox<>();
        clearThumbnailsButton = new javax.swing.JButton();

        // The titled border uses the same font as the controls.
        setBorder(javax.swing.BorderFactory.createTitledBorder(null, NbBundle.getMessage(ThumbnailOptionsPanel.class, "ThumbnailOptionsPanel.border.title"), javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.DEFAULT_POSITION, getFont())); // NOI18N
        setLayout(new java.awt.GridBagLayout());

        stretchThumbnailsCheckBox.setFont(getFont());
        org.openide.awt.Mnemonics.setLocalizedText(stretchThumbnailsCheckBox, org.openide.util.NbBundle.getMessage(ThumbnailOptionsPanel.class, "ThumbnailOptionsPanel.stretchThumbnailsCheckBox.text")); // NOI18N
        java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.weightx = 1.0;
        add(stretchThumbnailsCheckBox, gridBagConstraints);

        // The label and combo share an inner panel placed in row 10, so they sit side by side
        // under the checkbox. Rows 0, 10 and 20 only fix the order, since GridBagLayout leaves
        // empty rows out.
        jPanel1.setLayout(new java.awt.GridBagLayout());

        gridThumbnailSizeLabel.setFont(getFont());
        org.openide.awt.Mnemonics.setLocalizedText(gridThumbnailSizeLabel, org.openide.util.NbBundle.getMessage(ThumbnailOptionsPanel.class, "ThumbnailOptionsPanel.gridThumbnailSizeLabel.text")); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 10;
        gridBagConstraints.gridheight = 2;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(0, 4, 0, 0);
        jPanel1.add(gridThumbnailSizeLabel, gridBagConstraints);

        gridThumbnailSizeComboBox.setFont(getFont());
        // getGridThumbnailSize and setGridThumbnailSize depend on the order of these two entries,
        // so adding or reordering items requires changing both switches.
        gridThumbnailSizeComboBox.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { "Medium", "Large" }));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 10;
        gridBagConstraints.gridheight = 2;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(0, 4, 0, 0);
        jPanel1.add(gridThumbnailSizeComboBox, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 10;
        gridBagConstraints.gridheight = 2;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        add(jPanel1, gridBagConstraints);

        clearThumbnailsButton.setFont(getFont());
        org.openide.awt.Mnemonics.setLocalizedText(clearThumbnailsButton, org.openide.util.NbBundle.getMessage(ThumbnailOptionsPanel.class, "ThumbnailOptionsPanel.clearThumbnailsButton.text")); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 20;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(0, 4, 4, 0);
        add(clearThumbnailsButton, gridBagConstraints);
    }// </editor-fold>                        


    // Variables declaration - do not modify                     
    private javax.swing.JButton clearThumbnailsButton;
    private javax.swing.JComboBox gridThumbnailSizeComboBox;
    private javax.swing.JLabel gridThumbnailSizeLabel;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JCheckBox stretchThumbnailsCheckBox;
    // End of variables declaration                   
}
