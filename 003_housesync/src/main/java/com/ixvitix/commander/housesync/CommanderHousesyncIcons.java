/*
 * Classpath resource path of the genlock icon, used by the housesync link node.
 */
package com.ixvitix.commander.housesync;

public interface CommanderHousesyncIcons {
	String GENLOCK = "com/ixvitix/commander/housesync/icon/genlock.png";
}
