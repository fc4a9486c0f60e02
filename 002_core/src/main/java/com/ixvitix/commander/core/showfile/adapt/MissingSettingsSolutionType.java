/*
 * Lists the two ways missing settings can be resolved: reset or ignore.
 */
package com.ixvitix.commander.core.showfile.adapt;

public enum MissingSettingsSolutionType {

    RESET_MISSING,
    IGNORE_MISSING
}
