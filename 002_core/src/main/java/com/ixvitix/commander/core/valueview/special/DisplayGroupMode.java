package com.ixvitix.commander.core.valueview.special;

/**
 * Display selection mode for control focus.
 */
public enum DisplayGroupMode {

    /**
     * Each display is shown separately.
     */
    INDIVIDUAL(false),

    /**
     * Multiple displays are displayed together within shared view.
     */
    MANY_DISPLAY_GROUP(true),

    /**
     * Only single display is displayed.
     */
    SINGLE_DISPLAY_GROUP(true);

    /**
     * True for both group modes and false only for INDIVIDUAL.
     */
    private final boolean groupMode;

    DisplayGroupMode(boolean groupMode) {
        this.groupMode = groupMode;
    }

    /**
     * All display group modes return <code>true</code>
     * @return <code>true</code> when any group selection is present, <code>false</code> otherwise.
     */
    public boolean isGroupMode() {
        return groupMode;
    }

}
