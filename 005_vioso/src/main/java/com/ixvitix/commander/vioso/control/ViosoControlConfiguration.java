/*
 * Layout configuration for the VIOSO settings panels whose only default entry is the "newVioso"
 * provider at grid position (0, 0); applying, collecting and persisting the configuration are
 * inherited.
 */
package com.ixvitix.commander.vioso.control;

import com.ixvitix.commander.core.component.MultipleSettingsPanelConfiguration;
import com.ixvitix.commander.core.component.ProviderLocation;

import java.awt.Point;
import java.util.ArrayList;
import java.util.List;

public class ViosoControlConfiguration extends MultipleSettingsPanelConfiguration{

	@Override
	protected List<ProviderLocation> getDefaultProviderLocations() {
		List<ProviderLocation> locations = new ArrayList<>();
		locations.add(new ProviderLocation("newVioso", new Point(0, 0)));
		return locations;
	}
}
