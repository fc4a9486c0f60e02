/*
 * Shows a grid of macro buttons whose size comes from the configured macro count, and keeps each
 * button linked to one entry of the shared LayerMacrosData. Keys in that data have the form
 * internalName.visibleName, and a rebuild matches them to buttons by the internal name. Button
 * events for save, rename and reset write back through setSnapshot and removeSnapshot. Those calls
 * fire no event, so each listener rebuilds the grid itself. The grid is also rebuilt when the
 * configured macro count changes, when the whole data set is replaced, when the layer control ends
 * a reset-all, and from the reset-all action.
 */
package com.ixvitix.commander.core.layer.macro;

import com.ixvitix.commander.common.utils.DialogType;
import com.ixvitix.commander.common.utils.DialogUtils;
import com.ixvitix.commander.core.configuration.Configuration;
import com.ixvitix.commander.core.layer.LayerControl;
import com.ixvitix.commander.core.layer.LayerSingleControlData;
import com.ixvitix.commander.core.options.OptionsUtils;
import com.ixvitix.commander.core.project.Project;
import com.ixvitix.commander.core.sync.LayerSyncItem;
import com.ixvitix.commander.core.sync.SyncGraphMonitor;
import com.ixvitix.commander.core.sync.SyncItem;
import com.ixvitix.commander.core.sync.SyncItemManager;
import com.ixvitix.commander.core.valueview.controller.ActionGroupController;
import com.ixvitix.commander.core.valueview.controller.ControllerBinder;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JPanel;

import org.apache.commons.lang3.StringUtils;
import org.openide.util.ImageUtilities;
import org.openide.util.Lookup;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class represents the actual layer macro data in a GUI
 */
public class LayerMacrosPanel extends JPanel {

    private static final Logger log = LoggerFactory.getLogger(LayerMacrosPanel.class);

    private static final long serialVersionUID = 1L;

    /**
     * May be null; the three fields below then stay null and are handed to every MacroButton as
     * they are.
     */
    private final Project project;

    private final ControllerBinder binder;

    private final LayerControl layerControl;

    private final LayerMacrosData layerMacrosData;

    private final SyncGraphMonitor syncGraphMonitor;

    private final SyncItemManager syncItemManager;

    /**
     * Taken from the binder's "common" group and shared by every MacroButton built in
     * buildMacroButtons.
     */
    private final ActionGroupController controller;
    // Swing components

    private JPanel macrosPanel;
    private JButton resetAllButton;

    /**
     * Listener class for macro buttons of the panel
     */
    private class MacroButtonListener implements PropertyChangeListener {

        /**
         * The button whose events this listener handles; its key and snapshot are read when each
         * event arrives, not when the listener is created.
         */
        private final MacroButton btn;

        /**
         * Constructor
         *
         * @param btn Button
         */
        MacroButtonListener(final MacroButton btn) {
            this.btn = btn;
        }

        @Override
        public void propertyChange(final PropertyChangeEvent evt) {
            // On a save the snapshot is stored under the button's current key; a null snapshot
            // leaves the data unchanged.
            if (evt.getPropertyName().equals("macroSaved")) {
                final LayerSnapshot snap = btn.getLayerSnapshot();
                // Update only when snapshot is not empty
                if (snap != null) {
                    layerMacrosData.setSnapshot(btn.getKey(), snap);
                }
            } else if (evt.getPropertyName().equals("textChanged")) {
                // The key includes the visible name, so a rename changes the key. The old entry is
                // removed before the new one is stored, or both would stay in the data and the
                // grid would index two entries under one internal name.
                final String oldKey = (String) evt.getOldValue();
                final LayerSnapshot removed = layerMacrosData.removeSnapshot(oldKey);
                if (removed == null) {
                    log.warn(" Macro key changed but didn't find old value from map. Implementation error?");
                }
                final String key = (String) evt.getNewValue();
                final LayerSnapshot snap = btn.getLayerSnapshot();

                if (snap != null) {
                    layerMacrosData.setSnapshot(key, snap);
                }
                // Important: Rebuild for visual feedback
                buildMacroButtons();
            } else if (evt.getPropertyName().equals("macroReseted")) {
                // A reset removes the entry under the old key; on the rebuild below the button
                // gets no stored data and seeds its own snapshot again.
                final String oldKey = (String) evt.getOldValue();
                layerMacrosData.removeSnapshot(oldKey);
                // Important: Rebuild for visual feedback
                buildMacroButtons();
            }
        }
    }

    /**
     * Constructor
     *
     * @param project Project
     * @param binder ControllerBinder
     * @param layerMacrosData LayerMacrosData to initialize with
     */
    public LayerMacrosPanel(final Project project, final ControllerBinder binder, final LayerMacrosData layerMacrosData) {
        // Refs:
        this.project = project;
        this.binder = binder;
        this.layerMacrosData = layerMacrosData;
        // A null project leaves the sync monitor, the sync item manager and the layer control
        // null.
        this.syncGraphMonitor = (project != null ? project.getSyncGraphMonitor() : null);
        this.syncItemManager = (project != null ? project.getSyncItemManager() : null);
        this.layerControl = (project != null ? project.getLayerControl() : null);

        // Controls references:
        controller = binder.getActionController("common", ActionGroupController.class);

        // Must run before the first buildMacroButtons call, because it creates macrosPanel, which
        // the rebuild clears and fills.
        initComponents();

        // The grid size depends on macroCount, so a change in the shared configuration rebuilds
        // all buttons.
        Lookup.getDefault().lookup(Configuration.class)
                .addPropertyChangeListener(evt -> {
                    if ("macroCount".equals(evt.getPropertyName())) {
                        buildMacroButtons();
                    }
                });

        // "macroDataChange" is the name setAllSnapshots fires, for example after readProperties
        // loads saved macros, so the buttons follow the newly loaded data.
        layerMacrosData.addPropertyChangeListener(evt -> {
            if ("macroDataChange".equals(evt.getPropertyName())) {
                buildMacroButtons();
            }
        });

        // Build buttons:
        buildMacroButtons();

        // Registered only when a layer control exists; after a reset-all of the layers, every
        // macro is cleared too.
        if (layerControl != null) {
            layerControl.addPropertyChangeListener(evt -> {
                if ("resetAllEnd".equals(evt.getPropertyName())) {
                    resetMacroButtons();
                }
            });
        }
    }

    /**
     * Build buttons according to the macroData
     */
    private void buildMacroButtons() {
        // Looked up on every rebuild so that the current macroCount is used.
        final Configuration config = Lookup.getDefault().lookup(Configuration.class);

        // The result holds rows at index 0 and columns at index 1; the grid gets rows times cols
        // buttons.
        final int[] rowAndColumn = OptionsUtils.separateRowAndColumn(config.getMacroCount());
        final int rows = rowAndColumn[0];
        final int cols = rowAndColumn[1];

        final Component[] components = macrosPanel.getComponents();

        // Cleanup before building:
        for (Component comp : components) {
            // Listeners are removed from the old buttons before they are discarded, so their
            // MacroButtonListeners can no longer write to the macro data.
            if (comp instanceof MacroButton) {
                for (PropertyChangeListener pcl : comp.getPropertyChangeListeners()) {
                    comp.removePropertyChangeListener(pcl);
                }
            }
        }

        macrosPanel.removeAll();

        // This is a copy, so the setSnapshot calls made in the loop below do not change the map
        // being read.
        final Map<String, LayerSnapshot> macrosData = layerMacrosData.getAllSnapshots();
        
        // Indexes entries by the part of the key before the first dot. If two keys share an
        // internal name, only one survives, and which one depends on HashMap iteration order.
        final Map<String, Map.Entry<String, LayerSnapshot>> macrosDataByInternalName = new HashMap<>();

        for (Map.Entry<String, LayerSnapshot> entry : macrosData.entrySet()) {
            final String[] keySubnames = StringUtils.split(entry.getKey(), '.');
            macrosDataByInternalName.put(keySubnames[0], entry);
        }
        
        int largetButtonWidth = 0;
        int largetButtonHeight = 0;
        final List<MacroButton> buttons = new ArrayList<>(cols * rows);
        // Buttons are numbered row by row. With 2 rows and 3 columns, y = 1 and x = 2 give index 3
        // * 1 + 2 = 5, so the label is "Macro 6".
        for (int y = 0; y < rows; y++) {
            for (int x = 0; x < cols; x++) {
                final int index = cols * y + x;
                final int macroNumber = index + 1;
                final MacroButton newMacroButton
                        = new MacroButton(macroNumber, layerControl, controller, syncGraphMonitor, syncItemManager);
                
                // The component name is set to the internal name, the same value that is used to
                // look up stored data.
                newMacroButton.setName(newMacroButton.getInternalName());
                newMacroButton.setText("Macro " + macroNumber);
                newMacroButton.setToolTipText(
                        "<html><u>To save</u>: hold alt key and click macro or right click and select an action from the menu <br/>"
                        + "  <u>To use</u>: click on the active macro </html>");
                newMacroButton.setMargin(new java.awt.Insets(8, 12, 8, 12));
                final GridBagConstraints gridBagConstraints = new GridBagConstraints();
                gridBagConstraints.gridx = x;
                gridBagConstraints.gridy = y;
                // A matched button shows the part of the key after the first dot in place of the
                // default "Macro n" label.
                if(macrosDataByInternalName.containsKey(newMacroButton.getInternalName())){
                    final Map.Entry<String, LayerSnapshot> keyAndSnapshot = macrosDataByInternalName.get(newMacroButton.getInternalName());
                    final String buttonVisibleName = StringUtils.split(keyAndSnapshot.getKey(), '.')[1];
                    newMacroButton.setText(buttonVisibleName);
                    
                    final LayerSnapshot existingSnapshot = keyAndSnapshot.getValue();
                    boolean set = false;
                    // The new snapshot receives the same LayerSingleControlData objects as the
                    // stored one, because setSingleControlSourceData keeps the reference it is
                    // given instead of a copy.
                    final LayerSnapshot newSnapshot = new LayerSnapshot();
                            
                    for(String layerControlName : LayerSnapshot.LAYER_CONTROL_NAMES){
                        final LayerSingleControlData singleControlData = existingSnapshot.getSingleControlSourceDataByName(layerControlName);
                        if(singleControlData != null){
                            newSnapshot.setSingleControlSourceData(singleControlData);
                            set = true;
                        }
                    }
                    newMacroButton.setLayerSnapshot(
                        newSnapshot
                    );
                    // The button is enabled only if at least one control name was found in the
                    // stored snapshot.
                    newMacroButton.setEnabled(set);
                } else{
                    // A button with no stored data seeds the macro data with its own snapshot
                    // under its key. setSnapshot fires no event, so this does not trigger a nested
                    // rebuild.
                    final LayerSnapshot snap = newMacroButton.getLayerSnapshot();
                    if (snap != null) {
                        layerMacrosData.setSnapshot(newMacroButton.getKey(), snap);
                    }
                }
                
                // The listener is added after the button is set up, so events fired during setup
                // do not reach the data.
                newMacroButton.addPropertyChangeListener(new MacroButtonListener(newMacroButton));
                
                // Tracks the largest preferred width and height over all buttons, used below to
                // give every button one common size.
                final Dimension preferredSize = newMacroButton.getPreferredSize();
                largetButtonWidth = Math.max(largetButtonWidth, (int) preferredSize.getWidth());
                largetButtonHeight = Math.max(largetButtonHeight, (int) preferredSize.getHeight());
                
                buttons.add(newMacroButton);
                macrosPanel.add(newMacroButton, gridBagConstraints);
            }
        }
        
        // Make all buttons the size of the largest one
        final Dimension buttonDimension = new Dimension(largetButtonWidth, largetButtonHeight);
        for(MacroButton button : buttons){
            button.setPreferredSize(buttonDimension);
        }
        
        // Needed after removeAll and add so that the layout is recomputed and the new buttons are
        // drawn.
        revalidate();
        repaint();
    }
    
    /**
     * Returns true only for a LayerSyncItem whose layer index the layer control reports as
     * selected; any other item gives false.
     */
    private boolean isSelected(final SyncItem item) {
        if (item instanceof LayerSyncItem) {
            return layerControl.isLayerSelected(((LayerSyncItem) item).getLayerIndex());
        }
        return false;
    }

    public Project getProject() {
        return project;
    }

    public ControllerBinder getBinder() {
        return binder;
    }

    private class ResetAllMacrosAction extends AbstractAction {

        public ResetAllMacrosAction() {
            super("Reset all", ImageUtilities.loadImageIcon("com/ixvitix/commander/core/icon/reset.png", false));
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // Nothing changes unless the user confirms.
            boolean ok = DialogUtils.confirmOkCancel("Reset all macros?", "Confirm reset", DialogType.QUESTION);
            if (ok) {
                resetMacroButtons();
            }
        }
    }

    private void resetMacroButtons() {
        // Replacing the data fires "macroDataChange", and the listener added in the constructor
        // rebuilds on that event. The explicit rebuild then runs again, and each button with no
        // data stores its own snapshot back.
        layerMacrosData.setAllSnapshots(new HashMap<>());
        buildMacroButtons();
    }

    /**
     * This method is called from within the constructor to initialize the form. WARNING: Do NOT modify
     * this code. The content of this method is always regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        resetAllButton = new javax.swing.JButton();
        macrosPanel = new javax.swing.JPanel();

        setAlignmentX(0.0F);
        setAlignmentY(0.0F);
        setName("macrosPanel"); // NOI18N
        setLayout(new java.awt.GridBagLayout());

        // setAction makes the action a listener of the button, so a click runs
        // ResetAllMacrosAction and its confirmation dialog.
        resetAllButton.setAction(new ResetAllMacrosAction());
        resetAllButton.setFont(this.getFont());
        // Sets the label from the resource bundle after the action has been set.
        org.openide.awt.Mnemonics.setLocalizedText(resetAllButton, org.openide.util.NbBundle.getMessage(LayerMacrosPanel.class, "LayerMacrosPanel.resetAllButton.text")); // NOI18N
        resetAllButton.setFocusable(false);
        resetAllButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                resetAllButtonActionPerformed(evt);
            }
        });
        java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 10, 0);
        add(resetAllButton, gridBagConstraints);

        macrosPanel.setToolTipText(org.openide.util.NbBundle.getMessage(LayerMacrosPanel.class, "LayerMacrosPanel.macrosPanel.toolTipText")); // NOI18N
        macrosPanel.setAlignmentX(0.0F);
        macrosPanel.setAlignmentY(0.0F);
        macrosPanel.setMinimumSize(new java.awt.Dimension(0, 0));
        macrosPanel.setLayout(new java.awt.GridBagLayout());
        // The macro grid sits in row 1 under the reset button; its weights give it all extra
        // space, anchored at the top left.
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        add(macrosPanel, gridBagConstraints);
    }// </editor-fold>//GEN-END:initComponents

    private void resetAllButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_resetAllButtonActionPerformed
    }//GEN-LAST:event_resetAllButtonActionPerformed
}
