/*
 * Three outcomes: accepted, rejected, or cancel the dialog.
 */
package com.ixvitix.commander.core;

public enum ValidationResult
{
    ACCEPTED, REJECTED, CANCEL_DIALOG;
}
