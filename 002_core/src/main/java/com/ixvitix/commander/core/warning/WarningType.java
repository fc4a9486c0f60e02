package com.ixvitix.commander.core.warning;

/**
 * List of the different warning types.
 */
public enum WarningType {

    /**
     * Display-related warnings, reported by the display warning manager.
     */
    DISPLAY_OUT_OF_CANVAS,
    DISPLAY_NO_AREA,
    /**
     * GPU warning whose keys are GPU indexes.
     */
    GPU_PIXEL_SPACE_NOT_OPTIMAL;

}
