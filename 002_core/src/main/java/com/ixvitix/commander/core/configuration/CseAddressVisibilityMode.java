/*
 * Two-valued choice used by CueConfiguration's CSE address settings, both defaulting to YES.
 */
package com.ixvitix.commander.core.configuration;

public enum CseAddressVisibilityMode {

    YES, NO

}
