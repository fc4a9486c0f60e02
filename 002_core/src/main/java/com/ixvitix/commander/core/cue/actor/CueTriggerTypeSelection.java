/*
 * Builds parallel arrays once, when the class loads, from CueTriggerType.values(): index i holds
 * that type's id and its localized name, in enum order.
 */
package com.ixvitix.commander.core.cue.actor;

import com.ixvitix.api.cue.CueTriggerType;

import org.openide.util.NbBundle;

public final class CueTriggerTypeSelection
{
	private CueTriggerTypeSelection()
	{
		super();
	}
	
	public static final int[] selectionIds;
	public static final String[] selectionNames;
	
	static
	{
		CueTriggerType[] types=CueTriggerType.values();
		selectionIds=new int[types.length];
		selectionNames=new String[types.length];
		
		for(int i=0;i<types.length;++i)
		{
			selectionIds[i]=types[i].getId();
			// The name is read from the bundle key "CueTriggerType.name." plus the enum constant's
			// name.
			selectionNames[i]=NbBundle.getMessage(CueTriggerTypeSelection.class,
					"CueTriggerType.name."+types[i].name());
		}
	}
}
