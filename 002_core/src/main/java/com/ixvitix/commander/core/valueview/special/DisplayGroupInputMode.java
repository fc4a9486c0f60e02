package com.ixvitix.commander.core.valueview.special;

/**
 * Input mode for display group views.
 */
public enum DisplayGroupInputMode {

    /**
     * Sub-group bounding box.
     */
    BOUNDING_BOX,

    /**
     * Relative position and size.
     */
    RELATIVE

}
