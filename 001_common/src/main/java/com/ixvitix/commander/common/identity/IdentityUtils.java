package com.ixvitix.commander.common.identity;

import org.openide.util.Lookup;

/**
 * Utility class that makes it easier to ask for identity.
 * This static methods require an IdentityService to be available
 * in the default Lookup
 *
 */
public class IdentityUtils {

	private IdentityUtils(){
		
	}
	
	/**
	 * Check if the module is running in the context of Mantisse Designer
	 * @return true if no Identity is found
	 */
	public static boolean isMantisse(){
		// Absence of any registered IdentityService is what marks the Mantisse Designer context,
		// so this never throws.
		return Lookup.getDefault().lookup(IdentityService.class) == null;
	}
	
	
	/**
	 * Check if the current identity is the player
	 * @return true if the player is executed
	 */
	public static boolean isPlayer(){
		// Throws NullPointerException when no IdentityService is registered; call isMantisse first
		// where that can happen.
		return Lookup.getDefault().lookup(IdentityService.class).isPlayer();
	}
	
	/**
	 * Check if the current identity is the commander
	 * @return true if the commander is executed
	 */
	public static boolean isCommander(){
		return Lookup.getDefault().lookup(IdentityService.class).isCommander();
	}
	
}
