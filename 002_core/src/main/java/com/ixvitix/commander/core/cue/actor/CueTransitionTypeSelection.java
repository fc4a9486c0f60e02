/*
 * Parallel arrays pair each transition id with its display name, so index 0 is Linear and index 1
 * is Ease In Out.
 */
package com.ixvitix.commander.core.cue.actor;

public final class CueTransitionTypeSelection
{
  private CueTransitionTypeSelection()
  {
	super();
  }

  public static final int[] selectionIds={ 0,1 };
  public static final String[] selectionNames={ "Linear","Ease In Out" };
}
