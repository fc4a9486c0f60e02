/*
 * Builds the right-click menu of a macro button: actions that call the button's save, rename and
 * reset, plus check-box items that choose which parts of the layer a save captures. Each check box
 * starts from the button's option state and writes back through setSaveOption, keyed by its label
 * text, so the labels must equal the option names the button registered. Rename and reset are
 * enabled only while the button holds a snapshot, and the audio item exists only when the
 * project's control model resolves a layer audio volume attribute.
 */
package com.ixvitix.commander.core.layer.macro;

import com.ixvitix.api.model.control.ControlModelException;
import com.ixvitix.api.model.control.ControlTree;
import com.ixvitix.api.model.control.path.ControlPath;
import com.ixvitix.api.paths.LayerPathBuilder;
import com.ixvitix.api.paths.shared.SharedControlModelPathBuilder;
import com.ixvitix.commander.core.project.Project;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JPopupMenu;

import org.openide.util.Lookup;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Class used for defining the menu popups on the actions of a MacroButton
 */
public class MacroButtonPopupMenu extends JPopupMenu {

    private static final Logger log = LoggerFactory.getLogger(MacroButtonPopupMenu.class);

    private static final long serialVersionUID = 1L;
    private final MacroButton invokerMacroButton;
    private final JCheckBoxMenuItem compositionCheckBox;
    private final JCheckBoxMenuItem colorCorrectionCheckBox;
    private final JCheckBoxMenuItem mediaCheckBox;
    private final JCheckBoxMenuItem effectsCheckBox;
    private final JCheckBoxMenuItem audioCheckBox;
    private final JCheckBoxMenuItem advancedCheckBox;
    private static final LayerPathBuilder layerPathBuilder = new LayerPathBuilder();

    /**
     * Fixed at construction; every later audio step checks this flag, so audioCheckBox is touched
     * only when it was created.
     */
    private final boolean isAudioSupported;

    /**
     * Copies one check box's new state into the button's option whose name is the item's label.
     */
    private class CheckBoxAction extends AbstractAction {
        private static final long serialVersionUID = 1L;
        private final JCheckBoxMenuItem item;
        private final MacroButtonPopupMenu popupMenu;

        public CheckBoxAction(JCheckBoxMenuItem item, MacroButtonPopupMenu popupMenu) {
            // Passing the label as the action name matters because setAction replaces the item's
            // text with the action's name, and that text is the key used in actionPerformed.
            super(item.getText());
            this.item = item;
            this.popupMenu = popupMenu;
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            boolean selected = item.isSelected();
            final String name = item.getText();
            invokerMacroButton.setSaveOption(name, selected);
            // Clicking a menu item closes the popup, so it is shown again to let several options
            // be toggled in one go.
            popupMenu.setVisible(true);
        }
    }

    /**
     * Constructor
     * @param invoker the instance of the MacroButton class that owns this menu
     */
    public MacroButtonPopupMenu(final MacroButton invoker) {
        invokerMacroButton = invoker;

        isAudioSupported = isAudioSupported();

        // Each initial state is read from the button; isSaveOption throws IllegalArgumentException
        // for an unknown name, which relies on MacroButton filling its options before it creates
        // this menu.
        compositionCheckBox = new JCheckBoxMenuItem(MacroButton.COMPOSITION_STRING, invoker.isSaveOption(MacroButton.COMPOSITION_STRING));
        colorCorrectionCheckBox = new JCheckBoxMenuItem(MacroButton.COLOR_CORRECTION_STRING, invoker.isSaveOption(MacroButton.COLOR_CORRECTION_STRING));
        mediaCheckBox = new JCheckBoxMenuItem(MacroButton.MEDIA_STRING, invoker.isSaveOption(MacroButton.MEDIA_STRING));
        effectsCheckBox = new JCheckBoxMenuItem(MacroButton.EFFECTS_STRING, invoker.isSaveOption(MacroButton.EFFECTS_STRING));
        advancedCheckBox = new JCheckBoxMenuItem(MacroButton.ADVANCED_STRING, invoker.isSaveOption(MacroButton.ADVANCED_STRING));

        compositionCheckBox.setAction(new CheckBoxAction(compositionCheckBox, this));
        colorCorrectionCheckBox.setAction(new CheckBoxAction(colorCorrectionCheckBox, this));
        mediaCheckBox.setAction(new CheckBoxAction(mediaCheckBox, this));
        effectsCheckBox.setAction(new CheckBoxAction(effectsCheckBox, this));
        advancedCheckBox.setAction(new CheckBoxAction(advancedCheckBox, this));

        // When audio is unsupported the item stays null; the button also skips the audio option
        // then, so asking it for that option would throw.
        if (isAudioSupported) {
            audioCheckBox = new JCheckBoxMenuItem(MacroButton.AUDIO_STRING, invoker.isSaveOption(MacroButton.AUDIO_STRING));
            audioCheckBox.setAction(new CheckBoxAction(audioCheckBox, this));
        } else {
            audioCheckBox = null;
        }

        defineAndAddPopupMenuComponents();
    }

    /**
     * Defines and adds menu components by configuring its associated actions
     */
    private void defineAndAddPopupMenuComponents() {
        final MacroButtonPopupMenu menu = this;

        // A disabled action with an empty handler, shown as a heading above the check boxes.
        final Action textAction = new AbstractAction("Parts to save") {
            @Override
            public void actionPerformed(ActionEvent e) {
            }
        };
        textAction.setEnabled(false);

        final Action selectAllAction = new AbstractAction("Select all") {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Updates the button's options and the check boxes together, then re-shows the
                // menu that the click closed.
                setAllBooleanOptions(true);
                menu.setVisible(true);
            }
        };

        final Action selectNoneAction = new AbstractAction("Select none") {
            @Override
            public void actionPerformed(ActionEvent e) {
                setAllBooleanOptions(false);
                menu.setVisible(true);
            }
        };

        final Action saveAction = new AbstractAction("Save") {
            @Override
            public void actionPerformed(ActionEvent e) {
                invokerMacroButton.saveMacro();
            }
        };

        final Action renameAction = new AbstractAction("Rename") {
            @Override
            public void actionPerformed(ActionEvent e) {
                invokerMacroButton.renameMacro();
            }
        };
        final Action resetAction = new AbstractAction("Reset") {
            @Override
            public void actionPerformed(ActionEvent e) {
                invokerMacroButton.deleteMacro();
            }
        };

        add(saveAction);

        // Tracks only the snapshot property, whose old and new values are hasSnapshot() before and
        // after, so rename and reset follow save and reset.
        invokerMacroButton.addPropertyChangeListener(evt -> {
            if (MacroButton.PROPERTY_SET_SNAPSHOT.equals(evt.getPropertyName())) {
                renameAction.setEnabled(invokerMacroButton.hasSnapshot());
                resetAction.setEnabled(invokerMacroButton.hasSnapshot());
            }
        });
        // The listener reacts only to later changes, so the state at construction is applied here
        // directly.
        renameAction.setEnabled(invokerMacroButton.hasSnapshot());
        resetAction.setEnabled(invokerMacroButton.hasSnapshot());

        add(renameAction);
        add(resetAction);
        addSeparator();
        add(textAction);
        add(selectAllAction);
        add(selectNoneAction);
        add(compositionCheckBox);
        add(colorCorrectionCheckBox);
        add(mediaCheckBox);
        add(effectsCheckBox);
        if (isAudioSupported) {
            add(audioCheckBox);
        }
        add(advancedCheckBox);
    }

    /**
     * Checks if audio is supported by the current configuration of the ControlTree
     *
     * @return true if audio is supported by the current configuration of the ControlTree, otherwise false
     */
    public static boolean isAudioSupported() {
        // A missing Project in the lookup (NullPointerException) or a model without the layer 0
        // audio volume path (ControlModelException) both count as unsupported.
        try {
            final ControlTree controlModel = Lookup.getDefault().lookup(Project.class).getControlModel();
            final ControlPath volume = SharedControlModelPathBuilder.getInstance().getLayer(0).getAudio().getControl().getVolume();
            controlModel.resolveAttribute(volume, Double.class);
            return true;
        } catch (ControlModelException | NullPointerException ex) {
            return false;
        }
    }

    /**
     * Sets all SaveOption booleans to be equal to unifiedOption in parameter
     *
     * @param unifiedOption boolean variable to be set as value to all SaveOption attributes
     */
    private void setAllBooleanOptions(boolean unifiedOption) {
        // The button's options change first and the check boxes are then set to match; setSelected
        // fires no action event, so CheckBoxAction does not run again.
        invokerMacroButton.setAllBooleanOptions(unifiedOption);
        compositionCheckBox.setSelected(unifiedOption);
        colorCorrectionCheckBox.setSelected(unifiedOption);
        mediaCheckBox.setSelected(unifiedOption);
        effectsCheckBox.setSelected(unifiedOption);
        // Guarded by the same flag that decided whether audioCheckBox was created, since it is
        // null otherwise.
        if (isAudioSupported) {
            audioCheckBox.setSelected(unifiedOption);
        }
        advancedCheckBox.setSelected(unifiedOption);
    }
}
