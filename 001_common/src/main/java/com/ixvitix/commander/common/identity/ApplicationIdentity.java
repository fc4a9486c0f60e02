package com.ixvitix.commander.common.identity;

/**
 * Only two identities exist; code that is neither player nor commander has no IdentityService at
 * all.
 */
public enum ApplicationIdentity {
	COMMANDER,
	PLAYER;
	
	/**
	 * Check if the current identity is the player
	 * @return true if the player is executed
	 */
	public boolean isPlayer(){
		return this == PLAYER;
	}
	
	/**
	 * Check if the current identity is the commander
	 * @return true if the commander is executed
	 */
	public boolean isCommander(){
		return this == COMMANDER;
	}
}
