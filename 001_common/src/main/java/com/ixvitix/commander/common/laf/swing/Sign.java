/*
 * Sign shown as "+" or "-" by SignComboBoxRenderer.
 */
package com.ixvitix.commander.common.laf.swing;

public enum Sign {
    POSITIVE, NEGATIVE;
}
