/*
 * Tells the two kinds of display list keys apart: a display group or a single display.
 */
package com.ixvitix.commander.core.display;

public enum DisplayListItemType {
    GROUP,
    DISPLAY;
}
