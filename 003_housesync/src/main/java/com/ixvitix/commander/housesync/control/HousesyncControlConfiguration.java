/*
 * Supplies the default layout of the housesync settings view: a single provider with id "genlock"
 * at point (0, 0).
 */
package com.ixvitix.commander.housesync.control;

import com.ixvitix.commander.core.component.MultipleSettingsPanelConfiguration;
import com.ixvitix.commander.core.component.ProviderLocation;

import java.awt.Point;
import java.util.ArrayList;
import java.util.List;

public class HousesyncControlConfiguration extends MultipleSettingsPanelConfiguration {

	@Override
	protected List<ProviderLocation> getDefaultProviderLocations() {
		// @formatter:off
		List <ProviderLocation> locations = new ArrayList<>();
		locations.add(new ProviderLocation("genlock", 
			new Point(0, 0)));
		return locations;
		// @formatter:on
	}
}
