/*
 * Shared constants: the GPU index used for genlock and a configuration store path.
 */
package com.ixvitix.commander.housesync;

public interface HousesyncConstants {

	int GPU_INDEX_FOR_GENLOCK = 0;

	String HOUSESYNC_CONFIG_STORE_PATH = "/ixvitix/housesync";

}
