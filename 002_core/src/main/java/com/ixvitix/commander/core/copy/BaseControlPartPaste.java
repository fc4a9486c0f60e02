package com.ixvitix.commander.core.copy;

import com.ixvitix.api.model.control.Control;

/**
 * Base of the part pastes: holds the name, display name, icon and default selection. A part is
 * pasted by default and supports every control unless the subclass says otherwise.
 */
public abstract class BaseControlPartPaste implements ControlPartPaste {

    private final String name;
    private String displayName;
    /**
     * Stays null until a subclass sets it.
     */
    private String iconBase;
    private boolean pastedByDefault = true;

    protected BaseControlPartPaste(String name) {
        this.name = name;
        // The display name is the name until setDisplayName replaces it.
        this.displayName = name;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getDisplayName() {
        return displayName;
    }

    protected void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    @Override
    public String getIconBase() {
        return iconBase;
    }

    protected void setIconBase(String iconBase) {
        this.iconBase = iconBase;
    }

    @Override
    public boolean isPastedByDefault() {
        return pastedByDefault;
    }

    protected void setPastedByDefault(boolean pastedByDefault) {
        this.pastedByDefault = pastedByDefault;
    }

    @Override
    public boolean supports(Control control) {
        // Override to restrict the part to some controls.
        return true;
    }
}
