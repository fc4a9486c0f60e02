package com.ixvitix.commander.core.copy;

/**
 * A part paste with the user's choice whether to apply it; a disabled part cannot be chosen.
 */
public class SelectableControlPartPaste {

    private final ControlPartPaste paste;
    /**
     * A part starts unselected and enabled.
     */
    private boolean selected;
    private boolean enabled = true;

    public SelectableControlPartPaste(ControlPartPaste paste) {
        this.paste = paste;
    }

    public ControlPartPaste getPaste() {
        return paste;
    }

    public boolean isSelected() {
        return selected;
    }

    /**
     * Disabled parts stay unselected.
     */
    public void setSelected(boolean selected) {
        this.selected = selected && enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Disabling also unselects.
     */
    public void setEnabled(boolean enabled) {
        // Enabling a part again does not restore the selection it had before it was disabled.
        this.enabled = enabled;
        if (!enabled) {
            selected = false;
        }
    }
}
