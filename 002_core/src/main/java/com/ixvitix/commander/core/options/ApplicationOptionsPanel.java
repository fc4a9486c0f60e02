/*
 * Swing form for general application settings: five checkboxes plus combo boxes for the timecode
 * format and the document tab placement. load copies a Configuration into the controls and store
 * writes them back, turning the timecode combo index into a boolean and the tab combo text into a
 * SwingConstants placement. When the panel is built with a controller, each control change calls
 * its changed method, which is how the options dialog learns the panel was edited. Fonts come from
 * a registered FontConfiguration when one exists.
 */
package com.ixvitix.commander.core.options;

import com.ixvitix.commander.common.configuration.FontConfiguration;
import com.ixvitix.commander.common.identity.IdentityService;
import com.ixvitix.commander.core.configuration.Configuration;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemListener;
import java.beans.Transient;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;

import org.openide.awt.Mnemonics;
import org.openide.util.Lookup;
import org.openide.util.NbBundle;

/**
 * Application options panel
 */
public class ApplicationOptionsPanel extends JPanel {

    private static final long serialVersionUID = 1L;

    /**
     * Null when the no-argument constructor is used; the panel then works but reports no edits.
     */
    private final AbstractOptionsPanelController controller;
    /**
     * True only when an IdentityService is registered and reports a player; false when the service
     * is absent.
     */
    private final boolean isPlayer;
    private final FontConfiguration fontConfiguration;
    private JCheckBox confirmDisconnectCheckBox;
    private JCheckBox confirmExitCheckBox;
    private JCheckBox guiElementBrightColorsCheckBox;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JCheckBox showConnectSuccessMessageCheckBox;
    private JCheckBox showHiddenFilesCheckBox;
    private JComboBox tabPlacementComboBox;
    private JLabel tabPlacementLabel;

    private JComboBox timecodeFormatComboBox;
    private JLabel timecodeFormatLabel;

    /**
     * The fallback covers a missing FontConfiguration service and any call made before the
     * constructor assigns the field. initComponents applies this font to every control and to the
     * border title.
     */
    @Override
    @Transient
    public Font getFont() {
        if (fontConfiguration != null)
            return fontConfiguration.getDefaultFont();
        else
            return super.getFont();
    }

    /**
     * Creates a new ApplicationOptionsPanel
     */
    public ApplicationOptionsPanel() {
        this(null);
    }

    /**
     * Creates new form ApplicationOptionsPanel
     *
     * @param controller the controller for this panel
     */
    public ApplicationOptionsPanel(AbstractOptionsPanelController controller) {
        this.controller = controller;

        // Both services are looked up before initComponents, because the layout code calls getFont
        // and needs fontConfiguration set.
        IdentityService identity = Lookup.getDefault().lookup(IdentityService.class);
        isPlayer = identity != null && identity.isPlayer();

        fontConfiguration = Lookup.getDefault().lookup(FontConfiguration.class);

        initComponents();

        // Listeners are added only after initComponents has created the controls. They stay
        // attached, so load's setter calls fire them too whenever a value differs, and that marks
        // the controller changed. The controller's update clears the flag again after its handle
        // has loaded. A combo selection change delivers both a deselect and a select event, so
        // changed runs twice; this is harmless because it is idempotent.
        if (controller != null) {
            ItemListener itemListener;

            itemListener = (e) -> {
                this.controller.changed();
            };

            confirmExitCheckBox.addItemListener(itemListener);
            confirmDisconnectCheckBox.addItemListener(itemListener);
            showConnectSuccessMessageCheckBox.addItemListener(itemListener);
            timecodeFormatComboBox.addItemListener(itemListener);
            showHiddenFilesCheckBox.addItemListener(itemListener);
            guiElementBrightColorsCheckBox.addItemListener(itemListener);
            tabPlacementComboBox.addItemListener(itemListener);
        }
    }

    void load(Configuration configuration) {
        confirmExitCheckBox.setSelected(configuration.isConfirmExit());
        confirmDisconnectCheckBox.setSelected(configuration.isConfirmDisconnect());
        showConnectSuccessMessageCheckBox.setSelected(configuration.isShowConnectSuccessMessage());
        // Index 0 is the frame format hh:mm:ss:ff and index 1 is hh:mm:ss.sss, per the model set
        // in initComponents. This mapping and the one in store both depend on that order.
        timecodeFormatComboBox.setSelectedIndex(configuration.isUseFramesInTimecodes() ? 0 : 1);
        showHiddenFilesCheckBox.setSelected(configuration.isShowHiddenFiles());
        guiElementBrightColorsCheckBox.setSelected(configuration.isGuiElementBrightColors());
        // The value must be TOP, BOTTOM, LEFT or RIGHT, or setTabPlacement throws and the controls
        // after it are left as they were.
        setTabPlacement(configuration.getNbDocumentTabsPlacement());
    }

    void store(Configuration configuration) {
        configuration.setConfirmExit(confirmExitCheckBox.isSelected());
        configuration.setConfirmDisconnect(confirmDisconnectCheckBox.isSelected());
        configuration.setShowConnectSuccessMessage(showConnectSuccessMessageCheckBox.isSelected());
        // This is the inverse of load: selecting hh:mm:ss:ff stores true, and any other index
        // stores false.
        configuration.setUseFramesInTimecodes(timecodeFormatComboBox.getSelectedIndex() == 0);
        configuration.setShowHiddenFiles(showHiddenFilesCheckBox.isSelected());
        configuration.setGuiElementBrightColors(guiElementBrightColorsCheckBox.isSelected());
        configuration.setNbDocumentTabsPlacement(getTabPlacement());
    }

    /**
     * The choice is matched by its text, not its index, so the model order Top, Left, Bottom,
     * Right can change freely. For example, selecting Bottom returns SwingConstants.BOTTOM, and
     * load maps that value back to the same item.
     */
    private int getTabPlacement() {
        int tabPlacement;
        String selectedItem;

        // Every branch either overwrites this default or throws, so it never survives as a silent
        // fallback.
        tabPlacement = SwingConstants.TOP;
        selectedItem = (String) tabPlacementComboBox.getSelectedItem();

        // Do not use resource bundle since must match configured combox text
        if ("Top".equals(selectedItem)) {
            tabPlacement = SwingConstants.TOP;
        } else if ("Bottom".equals(selectedItem)) {
            tabPlacement = SwingConstants.BOTTOM;
        } else if ("Left".equals(selectedItem)) {
            tabPlacement = SwingConstants.LEFT;
        } else if ("Right".equals(selectedItem)) {
            tabPlacement = SwingConstants.RIGHT;
        } else {
            // Also reached when nothing is selected, because the null item matches none of the
            // four texts.
            throw new IllegalArgumentException("Implementation bug! Unknown selected item: " + selectedItem);
        }

        return tabPlacement;
    }

    /**
     * Any other int, such as SwingConstants.CENTER, throws instead of leaving the combo on its
     * previous choice.
     */
    private void setTabPlacement(int placement) {
        if (placement == SwingConstants.TOP)
            tabPlacementComboBox.setSelectedItem("Top");
        else if (placement == SwingConstants.BOTTOM)
            tabPlacementComboBox.setSelectedItem("Bottom");
        else if (placement == SwingConstants.LEFT)
            tabPlacementComboBox.setSelectedItem("Left");
        else if (placement == SwingConstants.RIGHT)
            tabPlacementComboBox.setSelectedItem("Right");
        else
            throw new IllegalArgumentException("Implementation bug! Unknown tab placement");
    }

    /**
     * This method is called from within the constructor to initialize the
     * form. WARNING: Do NOT modify this code. The content of this method is
     * always regenerated by the Form Editor.
     */
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {
        confirmExitCheckBox = new JCheckBox();
        confirmDisconnectCheckBox = new JCheckBox();
        showConnectSuccessMessageCheckBox = new JCheckBox();
        showHiddenFilesCheckBox = new JCheckBox();
        jPanel1 = new JPanel();
        timecodeFormatLabel = new JLabel();
        timecodeFormatComboBox = new JComboBox<>();
        guiElementBrightColorsCheckBox = new JCheckBox();
        jPanel2 = new JPanel();
        tabPlacementLabel = new JLabel();
        tabPlacementComboBox = new JComboBox<>();

        // The title uses getFont, so it follows the configured default font just like the
        // controls.
        setBorder(BorderFactory.createTitledBorder(null, org.openide.util.NbBundle.getMessage(ApplicationOptionsPanel.class, "ApplicationOptionsPanel.border.title"), TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, getFont())); // NOI18N
        setName(""); // NOI18N
        // Rows are ordered by gridy value, and empty rows take no space in GridBagLayout. So gridy
        // 0, 1, 10, 20 and 30 give five stacked rows with no gaps.
        setLayout(new GridBagLayout());

        confirmExitCheckBox.setFont(getFont());
        Mnemonics.setLocalizedText(confirmExitCheckBox, org.openide.util.NbBundle.getMessage(ApplicationOptionsPanel.class, "ApplicationOptionsPanel.confirmExitCheckBox.text")); // NOI18N
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        add(confirmExitCheckBox, gridBagConstraints);

        confirmDisconnectCheckBox.setFont(getFont());
        Mnemonics.setLocalizedText(confirmDisconnectCheckBox, org.openide.util.NbBundle.getMessage(ApplicationOptionsPanel.class, "ApplicationOptionsPanel.confirmDisconnectCheckBox.text")); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        // Only the right column carries horizontal weight, so it absorbs extra width while the
        // left column stays at its preferred size. The 40-pixel left inset separates the two
        // columns.
        gridBagConstraints.weightx = 50.0;
        gridBagConstraints.insets = new Insets(0, 40, 0, 0);
        add(confirmDisconnectCheckBox, gridBagConstraints);

        showConnectSuccessMessageCheckBox.setFont(getFont());
        Mnemonics.setLocalizedText(showConnectSuccessMessageCheckBox, org.openide.util.NbBundle.getMessage(ApplicationOptionsPanel.class, "ApplicationOptionsPanel.showConnectSuccessMessageCheckBox.text")); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        add(showConnectSuccessMessageCheckBox, gridBagConstraints);

        showHiddenFilesCheckBox.setFont(getFont());
        Mnemonics.setLocalizedText(showHiddenFilesCheckBox, org.openide.util.NbBundle.getMessage(ApplicationOptionsPanel.class, "ApplicationOptionsPanel.showHiddenFilesCheckBox.text")); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 50.0;
        gridBagConstraints.insets = new Insets(0, 40, 0, 0);
        add(showHiddenFilesCheckBox, gridBagConstraints);

        // The label and its combo sit in their own sub-panel so they stay side by side inside the
        // single left cell of the outer grid.
        jPanel1.setLayout(new GridBagLayout());

        timecodeFormatLabel.setFont(getFont());
        Mnemonics.setLocalizedText(timecodeFormatLabel, org.openide.util.NbBundle.getMessage(ApplicationOptionsPanel.class, "ApplicationOptionsPanel.timecodeFormatLabel.text")); // NOI18N
        timecodeFormatLabel.setToolTipText(org.openide.util.NbBundle.getMessage(ApplicationOptionsPanel.class, "ApplicationOptionsPanel.timecodeFormatLabel.toolTipText")); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 20;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(0, 4, 0, 4);
        jPanel1.add(timecodeFormatLabel, gridBagConstraints);

        timecodeFormatComboBox.setFont(getFont());
        // Keep this order: load and store map index 0 to frames in timecodes.
        timecodeFormatComboBox.setModel(new DefaultComboBoxModel<>(new String[] { "hh:mm:ss:ff", "hh:mm:ss.sss" }));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 20;
        gridBagConstraints.gridheight = 2;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weighty = 1.0;
        jPanel1.add(timecodeFormatComboBox, gridBagConstraints);
        timecodeFormatComboBox.getAccessibleContext().setAccessibleName(org.openide.util.NbBundle.getMessage(ApplicationOptionsPanel.class, "ApplicationOptionsPanel.timecodeFormatComboBox.AccessibleContext.accessibleName")); // NOI18N

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 20;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weighty = 1.0;
        // With weighty 1.0, this timecode row receives any spare vertical space in the outer grid.
        // The other rows keep their preferred heights.
        add(jPanel1, gridBagConstraints);

        guiElementBrightColorsCheckBox.setFont(getFont());
        Mnemonics.setLocalizedText(guiElementBrightColorsCheckBox, org.openide.util.NbBundle.getMessage(ApplicationOptionsPanel.class, "ApplicationOptionsPanel.guiElementBrightColorsCheckBox.text")); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        // At gridy 10 this checkbox sits below the first two rows and above the timecode row, even
        // though it is created later.
        gridBagConstraints.gridy = 10;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        add(guiElementBrightColorsCheckBox, gridBagConstraints);

        jPanel2.setLayout(new GridBagLayout());

        tabPlacementLabel.setFont(getFont());
        Mnemonics.setLocalizedText(tabPlacementLabel, org.openide.util.NbBundle.getMessage(ApplicationOptionsPanel.class, "ApplicationOptionsPanel.tabPlacementLabel.text")); // NOI18N
        tabPlacementLabel.setToolTipText(org.openide.util.NbBundle.getMessage(ApplicationOptionsPanel.class, "ApplicationOptionsPanel.tabPlacementLabel.toolTipText")); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 30;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(0, 4, 0, 0);
        jPanel2.add(tabPlacementLabel, gridBagConstraints);

        tabPlacementComboBox.setFont(getFont());
        // These exact texts are what getTabPlacement and setTabPlacement compare against, so
        // renaming or localizing them breaks loading and storing of the placement.
        tabPlacementComboBox.setModel(new DefaultComboBoxModel<>(new String[] { "Top", "Left", "Bottom", "Right" }));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 30;
        gridBagConstraints.gridheight = 2;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(0, 4, 0, 0);
        jPanel2.add(tabPlacementComboBox, gridBagConstraints);

        // With no weight set, the tab placement row stays at its preferred height at the bottom of
        // the grid.
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 30;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        add(jPanel2, gridBagConstraints);
    }// </editor-fold>//GEN-END:initComponents
}
