/*
 * Two parallel arrays pair each transition type id with its label, by index; -1 is inherited.
 */
package com.ixvitix.commander.core.cue.actor;

public final class CueParameterTransitionTypeSelection {

    private CueParameterTransitionTypeSelection() {}

    public static final int[] selectionIds = new int[] { -1, 0, 1 };
    public static final String[] selectionNames = new String[] { "(inherited)", "Linear", "Ease In Out" };

}
