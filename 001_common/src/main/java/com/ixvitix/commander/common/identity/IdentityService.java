package com.ixvitix.commander.common.identity;

/**
 * This service allows to differenciate between player and commander modules.
 */
public interface IdentityService {

	/**
	 * @return the application identity
	 */
	public ApplicationIdentity getIdentity();
	
	/**
	 * @return the connection TC id
	 */
	public String getConnectionTcId();
	
	/**
	 * @return the short product name
	 */
	public String getShortProductName();
	
	/**
	 * @return true if the identity is the player
	 */
	public boolean isPlayer();
	
	/**
	 * @return true if the identity is the commander
	 */
	public boolean isCommander();
}
