package com.ixvitix.commander.core.media;

import com.ixvitix.api.model.media.DefaultPlayMode;

import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.EnumMap;
import java.util.Map;

import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.JToggleButton;

/**
 * One small toggle button per play mode, for the play mode cells of the media library in player
 * mode. Pressing a button chooses its mode and tells the action listeners.
 */
public class PlayerDefaultPlayModeWidget extends JPanel {

    private static final long serialVersionUID = 1L;

    /**
     * An EnumMap iterates in the modes' declaration order, the same order the buttons are added.
     */
    private final Map<DefaultPlayMode, JToggleButton> buttons = new EnumMap<>(DefaultPlayMode.class);
    /**
     * Null until setDefaultPlayMode is called; until then no button is selected and all are
     * enabled.
     */
    private DefaultPlayMode defaultPlayMode;

    public PlayerDefaultPlayModeWidget() {
        setLayout(new BoxLayout(this, BoxLayout.LINE_AXIS));
        setOpaque(false);
        for (DefaultPlayMode mode : DefaultPlayMode.values()) {
            JToggleButton button = new JToggleButton(mode.getDefaultDescription());
            button.setMargin(new Insets(0, 3, 0, 3));
            // Not focusable, so clicking a button leaves the keyboard focus where it was.
            button.setFocusable(false);
            button.addActionListener(e -> {
                // The mode is set before the listeners are told, so they see the new mode from
                // getDefaultPlayMode and in the action command.
                setDefaultPlayMode(mode);
                setButtonEnabledness();
                fireActionPerformed(e);
            });
            buttons.put(mode, button);
            add(button);
        }
    }

    public DefaultPlayMode getDefaultPlayMode() {
        return defaultPlayMode;
    }

    /** Marks the mode's button as pressed; call {@link #setButtonEnabledness()} afterwards. */
    public void setDefaultPlayMode(DefaultPlayMode defaultPlayMode) {
        this.defaultPlayMode = defaultPlayMode;
        buttons.forEach((mode, button) -> button.setSelected(mode == defaultPlayMode));
    }

    /** The current mode's button cannot be pressed again; the others can. */
    public void setButtonEnabledness() {
        buttons.forEach((mode, button) -> button.setEnabled(mode != defaultPlayMode));
    }

    public void addActionListener(ActionListener listener) {
        // Kept in JComponent's own listener list.
        listenerList.add(ActionListener.class, listener);
    }

    private void fireActionPerformed(ActionEvent e) {
        // The source is the widget, not the button; the command is the mode's enum name, and the
        // click's time and modifiers are kept.
        ActionEvent event = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, defaultPlayMode.name(), e.getWhen(), e.getModifiers());
        for (ActionListener listener : listenerList.getListeners(ActionListener.class)) {
            listener.actionPerformed(event);
        }
    }
}
