package com.ixvitix.commander.core.layer.macro;

import com.ixvitix.api.model.control.Control;
import com.ixvitix.api.model.control.ControlAttribute;
import com.ixvitix.api.model.control.ControlAttributeConstraint;
import com.ixvitix.api.model.control.ControlAttributeFlag;
import com.ixvitix.api.model.control.ControlModelException;
import com.ixvitix.api.model.control.path.ControlPath;
import com.ixvitix.api.paths.LayerPathBuilder;
import com.ixvitix.commander.common.utils.DialogType;
import com.ixvitix.commander.common.utils.DialogUtils;
import com.ixvitix.commander.core.layer.LayerControl;
import com.ixvitix.commander.core.layer.LayerSingleControlData;
import com.ixvitix.commander.core.sync.LayerSyncItem;
import com.ixvitix.commander.core.sync.SyncGraphMonitor;
import com.ixvitix.commander.core.sync.SyncItem;
import com.ixvitix.commander.core.sync.SyncItemManager;
import com.ixvitix.commander.core.valueview.controller.ActionGroupController;

import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JButton;

import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Class represents the button in the macro pane of the GUI. A macro button is made up of a snapshot of the layer, a name label, and
 * reference to a popup menu that defines the operations that can be performed on the button such as (save, rename, etc..)
 */
public class MacroButton extends JButton {

    /**
     * Max number of macro keys in a single row
     */
    public static final int MAX_MACRO_COUNT = 10;

    /**
     * Max number of macro keys in the whole matrix
     */
    public static final int MAX_MACRO_COUNT_TOTAL = 100;

    /**
     * String used to represent a separator between a row and a column of a macro key.
     */
    public static final String ROW_COLUMN_SEPARATOR = "x";

    private static final long serialVersionUID = 1L;
    private static final Logger log = LoggerFactory.getLogger(MacroButton.class);
    private static final LayerPathBuilder layerPathBuilder = new LayerPathBuilder();
    public static final String PROPERTY_MACRO_SAVED = "macroSaved";
    public static final String PROPERTY_MACRO_KEY_CHANGE = "textChanged";
    public static final String PROPERTY_MACRO_RESETED = "macroReseted";
    public static final String PROPERTY_SET_SNAPSHOT = "setSnapshot";
    public static final String COMPOSITION_STRING = "Composition";
    public static final String COLOR_CORRECTION_STRING = "Color correction";
    public static final String MEDIA_STRING = "Media";
    public static final String EFFECTS_STRING = "Effects";
    public static final String AUDIO_STRING = "Audio";
    public static final String ADVANCED_STRING = "Advanced";
    private LayerControl layerControl;
    private LayerSnapshot layerSnapshot;

    private final ActionGroupController controller;
    private final SyncGraphMonitor syncGraphMonitor;
    private final SyncItemManager syncItemManager;

    private Map<String,SaveOptionWrapper> saveOptions;

    private final int macroNumber;

    /**
     * Enum representing MacroButton's options
     */
    private static enum SaveOption {

        COMPOSITION_OPTION (COMPOSITION_STRING, new String[]{"composition"}),
        COLOR_CORRECTION_OPTION (COLOR_CORRECTION_STRING, new String[]{"color_correction"}),
        MEDIA_OPTION (MEDIA_STRING, new String[]{"media_selection", "media_control"}),
        EFFECTS_OPTION (EFFECTS_STRING, new String[]{"effects_1", "effects_2"}),
        AUDIO_OPTION (AUDIO_STRING, new String[]{"audio_control", "audio_mixer"}),
        ADVANCED_OPTION (ADVANCED_STRING, new String[]{"sync", "fps", "frame_blend"}),;

        private final String optionName;
        private final String[] partialDataArray;

        private SaveOption(String optionName, String[] partialDataArray) {
            this.optionName = optionName;
            this.partialDataArray = partialDataArray;
        }
    }

    private class SaveOptionWrapper {

        private final SaveOption option;
        private boolean isSelected;

        public SaveOptionWrapper(SaveOption option) {
            this.option = option;
            this.isSelected = true;
        }

        public SaveOption getSaveOption() {
            return option;
        }

        public boolean isSelected() {
            return isSelected;
        }

        public void setIsSelected(boolean isSelected) {
            this.isSelected = isSelected;
        }
    }

    /**
     * Constructor
     */
    public MacroButton() {
        // The no-argument form leaves layer control, controller and sync collaborators null, so
        // saving or activating such a button fails; it suits only cases where none of those paths
        // run.
        this(0, null, null, null, null);
    }

    /**
     * Constructor of MacroButton.
     * @param macroNumber number of the macro
     * @param layerControl layer control
     * @param controller controller of the button
     * @param syncGraphMonitor monitor of the sync graph
     * @param syncItemManager manager of the sync items
     */
    public MacroButton(int macroNumber, LayerControl layerControl, final ActionGroupController controller, final SyncGraphMonitor syncGraphMonitor,
            final SyncItemManager syncItemManager) {
        this.macroNumber = macroNumber;
        this.layerControl = layerControl;
        this.controller = controller;
        this.syncGraphMonitor =  syncGraphMonitor;
        this.syncItemManager = syncItemManager;
        this.saveOptions = new HashMap<>();
        // Options are keyed by their display name, which is also the check box label, so the popup
        // can look them up by item text. Audio is left out when unsupported, so isSaveOption or
        // setSaveOption with "Audio" then throws.
        for (SaveOption option : SaveOption.values()) {
            if (option == SaveOption.AUDIO_OPTION && !MacroButtonPopupMenu.isAudioSupported()) {
                continue;
            }
            this.saveOptions.put(option.optionName, new SaveOptionWrapper(option));
        }
        // A fresh button has no snapshot, so it stays disabled until a save succeeds.
        setEnabled(false);
        // Every option starts selected, so a first save captures all parts unless the user
        // deselects some.
        setAllBooleanOptions(true);
        // The popup menu reads isSaveOption for each option in its constructor, so saveOptions
        // must be filled before this line.
        setComponentPopupMenu(new MacroButtonPopupMenu(this));
        addActionListener(evt -> macroButtonActionPerformed(evt));
        addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                // Alt-click is a shortcut for saving; the button's own press handler has already
                // armed the model, so it is disarmed here to keep the release from firing the action.
                if (e.isAltDown()) {
                    saveMacro();
                    getModel().setArmed(false);
                    getModel().setPressed(false);
                    e.consume();
                }
            }
        });
    }

    /**
     * Gets the unique key of the MacroButton. The unique key is the button name and the button label joined by a dot.
     *
     * @return the unique key of the macro button
     */
    public String getKey() {
        // Name and text are joined with a dot, which is why renameMacro rejects dots in the label.
        // For example, name "Macro_3" and text "Intro" give "Macro_3.Intro".
        return getName() + "." + getText();
    }

    /**
     * Gets the unique name of the button
     * @return string representing unique name of the button
     */
    public String getInternalName() {
        return "Macro_" + macroNumber;
    }

    /**
     * Saves the selected parts of the leader layer into the macro
     */
    public void saveMacro() {
        boolean anySelected = false;
        // The old snapshot is replaced before any check, so an early return below leaves an empty
        // snapshot and not the previous one.
        setLayerSnapshot(new LayerSnapshot());
        for (SaveOptionWrapper option : saveOptions.values()) {
            if (option.isSelected()) {
                anySelected = true;
                // The leader is only looked up once some option is selected, so with nothing
                // selected the user gets the "nothing to save" message and not the "no layer" one.
                Control leader = layerControl.getLeaderControl();
                if(leader == null) {
                    DialogUtils.notify("No layer selected, cannot save macro", DialogType.ERROR);
                    return;
                }
                // One option can cover several controls, for example Media covers media_selection
                // and media_control, and each is stored as its own entry in the snapshot.
                for (String partialDataString : option.getSaveOption().partialDataArray) {
                    setPartialDataForSnapshot(leader, partialDataString);
                }
            }
        }
        if (anySelected) {
            setEnabled(true);
            firePropertyChange(PROPERTY_MACRO_SAVED, null, getLayerSnapshot());
        } else {
            DialogUtils.notify("Nothing to save, please select some options from the popup", DialogType.ERROR);
        }
    }

    /**
     * Renames the macro. It will ask the user to provide a new name for the button and fire an event to notify about the change.
     */
    public void renameMacro() {
        String initialKey = getKey();
        String startText = getText();
        NotifyDescriptor.InputLine descriptor = new NotifyDescriptor.InputLine("Enter new name", "Rename");
        descriptor.setInputText(startText);
        DialogDisplayer displayer = DialogDisplayer.getDefault();
        String text = null;
        // The dialog repeats until it gets a valid name or the user cancels. The descriptor keeps
        // the last input, so the user can correct it.
        do {
            Object result = displayer.notify(descriptor);
            if (!NotifyDescriptor.OK_OPTION.equals(result)) {
                break;
            }
            final String input = descriptor.getInputText();
            if (input.isEmpty()) {
                DialogUtils.notify("Invalid name, cannot be blank", DialogType.ERROR);
            } else if (input.contains(".")) {
                DialogUtils.notify("Invalid name, dot character (\".\") is not permitted. ", DialogType.ERROR);
            } else {
                text = input;
            }
        } while (text == null);
        // A cancelled dialog leaves text null; nothing changes and no event fires.
        if (text == null) {
            return;
        }
        setText(text);
        firePropertyChange(PROPERTY_MACRO_KEY_CHANGE, initialKey, getKey());
    }

    /**
     * Resets the macro key. It clears the stored snapshot, restores the default label, disables this button and
     * fires an event that informs about the reset.
     */
    public void deleteMacro() {
        // Each control's data is cleared before the snapshot is dropped, in case other holders
        // still reference the same snapshot object.
        if (layerSnapshot != null) {
            for (String layerControlName : LayerSnapshot.LAYER_CONTROL_NAMES) {
                LayerSingleControlData singleControlData = layerSnapshot.getSingleControlSourceDataByName(layerControlName);
                if (singleControlData != null) {
                    singleControlData.clearControlData();
                }
            }
            setLayerSnapshot(null);
        }
        // The key is read before the label is reset, so listeners get the key the macro was stored
        // under.
        String oldKey = getKey();
        String defaultText = getName();
        if (defaultText != null) {
            // The default label is the component name with underscores turned into spaces, for
            // example "Macro_3" becomes "Macro 3".
            defaultText = defaultText.replace("_", " ");
            setText(defaultText);
        }
        setEnabled(false);
        firePropertyChange(PROPERTY_MACRO_RESETED, oldKey, null);
    }

    /**
     * Sets the attribute that represents whether the user wants to save attribute with the pressed macro key.
     * @param name name of the attribute
     * @param isSelected true if attribute should be saved to the macro key, false otherwise
     */
    public void setSaveOption(String name, boolean isSelected) {
        SaveOptionWrapper wrapper = saveOptions.get(name);
        if (wrapper == null) {
            throw new IllegalArgumentException("Nothing for " + name);
        }
        wrapper.setIsSelected(isSelected);
    }

    /**
     * Checks whether macro key contains a predefined name boolean attribute set to true.
     * @param name of the attribute to check
     * @return true if the attribute is set to true, false otherwise
     */
    public boolean isSaveOption(String name) {
        SaveOptionWrapper wrapper = saveOptions.get(name);
        if (wrapper == null) {
            throw new IllegalArgumentException("Nothing for " + name);
        }
        return wrapper.isSelected();
    }

    /*
     * A setter method used to set a LayerSnapshot object and fires an event to notify listeners that the snapshot value is changed.
     *
     * @param layerSnapshot a LayerSnapshot to be set into the macroKey
     */
    public void setLayerSnapshot(LayerSnapshot layerSnapshot) {
        // The event carries the before and after state of hasSnapshot, not the snapshot itself.
        // Replacing one snapshot with another fires true to true, which firePropertyChange drops
        // as no change.
        boolean before = hasSnapshot();
        this.layerSnapshot = layerSnapshot;
        firePropertyChange(PROPERTY_SET_SNAPSHOT, before, hasSnapshot());
    }

    /**
     * Checks if LayerSnapshot has been set into the macro key.

     * @return true if macro key stores a snapshot of the layer. Otherwise returns false.
     */
    public boolean hasSnapshot(){
        return layerSnapshot != null;
    }

    /**
     * Gets the snapshot currently used by the macro key.
     *
     * @return Snapshot that is currently applied to the macro storage object.
     */
    public LayerSnapshot getLayerSnapshot() {
        return layerSnapshot;
    }

    /**
     * Sets all SaveOptions to unifiedOption parameter.
     * @param unifiedOption boolean value to be set to all SaveOption attributes
     */
    public void setAllBooleanOptions(boolean unifiedOption){
        for(SaveOptionWrapper wrapper : saveOptions.values()) {
            wrapper.setIsSelected(unifiedOption);
        }
    }

    /**
     * Set partial data from specified layer control for the snapshot
     */
    private void setPartialDataForSnapshot(Control leader, String controlName) {
        ControlPath controlPath = getPathForControlName(controlName);
        // An unresolvable path gives an empty map, which is still stored as an entry for this
        // control name.
        Map<String, Object> attributeValuePairs = extractAttributesFromControl(leader, controlPath, controlName);
        layerSnapshot.setSingleControlSourceData(new LayerSingleControlData(controlName, attributeValuePairs));
    }

    /**
     * Returns map containing attributes from specified control as keys and their corresponding values.
     */
    private Map<String, Object> extractAttributesFromControl(Control control, ControlPath path, String controlName) {
        Map<String, Object> attributeValuePairs = new HashMap<>();
        Control controlSource;
        try {
            controlSource = control.resolveControl(path);
        } catch (ControlModelException cme) {
            log.info("Control model doesn't contain requested path. Error: " + cme.getLocalizedMessage());
            return attributeValuePairs;
        }

        Set<String> attributeNames = controlSource.getAttributeNames();
        for (String attributeName : attributeNames) {
            final ControlAttribute<?> sourceAttribute = controlSource.getAttribute(attributeName);
            final ControlAttributeConstraint<? extends Serializable> constraint = sourceAttribute.getConstraint();
            final Set<ControlAttributeFlag> flags = constraint.getFlags();
            // Read-only attributes cannot be set when the macro is applied, so they are not
            // captured.
            if(flags.contains(ControlAttributeFlag.READ_ONLY)) {
                continue;
            }

            // Mixer attributes hold several values, so the whole array is stored. Apply treats any
            // array value as Double values.
            if (controlName.equals("audio_mixer")) {
                final Object[] sourceValues = sourceAttribute.getValues();
                attributeValuePairs.put(attributeName, sourceValues);
            } else {
                final Object sourceValue = sourceAttribute.getValue();
                attributeValuePairs.put(attributeName, sourceValue);
            }
        }
        return attributeValuePairs;
    }

    /**
     * Returns the associated path specified by control name in parameter.
     */
    private ControlPath getPathForControlName(String name) {
        // Null comes back for a null or unknown name; apply skips entries with a null path.
        if (name == null) {
            return null;
        } else if (name.equals("composition")) {
            return layerPathBuilder.getComposition().build();
        } else if (name.equals("color_correction")) {
            return layerPathBuilder.getColor().build();
        } else if (name.equals("media_selection")) {
            return layerPathBuilder.getSource().getSelection().build();
        } else if (name.equals("media_control")) {
            return layerPathBuilder.getSource().getControl().build();
        } else if (name.equals("effects_1")) {
            return layerPathBuilder.getEffect(0).build();
        } else if (name.equals("effects_2")) {
            return layerPathBuilder.getEffect(1).build();
        } else if (name.equals("audio_control")) {
            return layerPathBuilder.getAudio().getControl().build();
        } else if (name.equals("audio_mixer")) {
            return layerPathBuilder.getAudio().getMixer().build();
        } else if (name.equals("sync")) {
            return layerPathBuilder.getSource().getSync().build();
        } else if (name.equals("fps")) {
            return layerPathBuilder.getSource().getTime().build();
        } else if (name.equals("frame_blend")) {
            return layerPathBuilder.getSource().getFrameBlending().build();
        } else {
            log.warn("Unknown control name " + name + ", I don't know it's path");
            return null;
        }
    }

    /**
     * Action to be performed on activating a macro key. It updates layer control as defined in partial data objects that belong to the snapshot.
     */
    private void macroButtonActionPerformed(ActionEvent evt) {
        // The target controls are the current controller selection, so one macro can apply to
        // several layers at once.
        final Set<Control> rootControls = controller.getControls();
        if (layerSnapshot == null) {
            return;
        }
        List<LayerSingleControlData> layerControlsSourceData = layerSnapshot.getLayerControlsSourceData();
        for (LayerSingleControlData dataEntry : layerControlsSourceData) {
            setLayerConfigurationFromMacro(rootControls, dataEntry);
        }
    }

    /**
     * Sets the configuration State of the button into the Layer.
     * @param rootControls
     * @param dataEntry
     */
    private void setLayerConfigurationFromMacro(Set<Control> rootControls, LayerSingleControlData dataEntry) {
        Map<String, Object> controlData = dataEntry.getControlData();
        final ControlPath controlPath = getPathForControlName(dataEntry.getControlName());
        if (controlData == null || controlPath == null) {
            return;
        }
        // Each root control is resolved on its own; a layer without this path is skipped and does
        // not stop the rest.
        for (Control control : rootControls) {
            Control destination;
            try {
                destination = control.resolveControl(controlPath);
            } catch (ControlModelException cme) {
                // A missing audio path is expected when audio is absent, so it is not logged.
                if (!"audio".equalsIgnoreCase(controlPath.getFirstPathElement().getStringPath())) {
                    log.info("Control model doesn't contain requested path. " + controlPath.getFirstPathElement().getStringPath()
                            + " Error: " + cme.getLocalizedMessage());
                }
                continue;
            }
            Set<String> attributeNames = destination.getAttributeNames();
            for (String attributeName : attributeNames) {
                Object value = controlData.get(attributeName);
                if (value != null) {
                    // Arrays are cast to Double[], which holds only when the stored array came
                    // from a Double attribute, as with the mixer.
                    if (value instanceof Object[]) {
                        ControlAttribute<Double> attribute = destination.resolveAttribute(attributeName, Double.class);
                        Double[] doubles = (Double[]) (value);
                        attribute.setValues(doubles);
                    } else if (value instanceof Double) {
                        ControlAttribute<Double> attribute = destination.resolveAttribute(attributeName, Double.class);
                        if (!attribute.getConstraint().isReadOnly()) {
                            attribute.setValue((Double) value);
                        }
                    } else if (value instanceof Long) {
                        ControlAttribute<Long> attribute = destination.resolveAttribute(attributeName, Long.class);
                        // The sync "source" value is checked for cycles and self-sync before it is
                        // written. Unlike other Long attributes, it is not checked for read-only.
                        if (attributeName.equals("source")) {
                            final boolean isCircular = checkCircularSync(control, (Long) value);
                            if (!isCircular) {
                                attribute.setValue((Long) value);
                            }
                        } else {
                            if (!attribute.getConstraint().isReadOnly()) {
                                attribute.setValue((Long) value);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Checks if syncronization is affected by circular dependency if applied from a macro key.
     */
    private boolean checkCircularSync(Control control, Long value) {
        if (syncGraphMonitor != null) {
            // layer index follows the 7-character prefix of the root control name
            int layerIndex = Integer.parseInt(control.getName().substring(7));
            // The sync targets of this layer are targets it may not follow, since following one
            // would close a loop.
            Set<SyncItem> illegalTargets = syncGraphMonitor.getSyncTargets(syncItemManager.getSyncItem(LayerSyncItem.layerIndexToLayerSyncItemId(layerIndex)));
            for (SyncItem target : illegalTargets) {
                if (value.intValue() == target.getId()) {
                    DialogUtils.notify("Circular dependency, sync is not applied", DialogType.ERROR);
                    return true;
                }
            }
            // Source ids are one-based layer numbers, so layer index 4 syncing to source 5 would
            // sync the layer to itself.
            if (value.intValue() == layerIndex + 1) {
                DialogUtils.notify("Sync to self, sync is not applied", DialogType.ERROR);
                return true;
            }
        }
        // Without a sync graph monitor the value is always accepted.
        return false;
    }
}
