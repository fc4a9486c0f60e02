package com.ixvitix.commander.core.mtc;

import com.ixvitix.commander.core.component.MultipleSettingsPanelConfiguration;
import com.ixvitix.commander.core.component.ProviderLocation;

import java.awt.Point;
import java.util.ArrayList;
import java.util.List;

/**
 * Settings panel configuration for the timecode control, with the outgoing MTC provider by default.
 *
 */
public class TimecodeControlConfiguration extends MultipleSettingsPanelConfiguration {

    @Override
    protected List<ProviderLocation> getDefaultProviderLocations() {
        // The default layout has a single "outgoingMtc" provider at grid position (0, 0).
        List<ProviderLocation> locations = new ArrayList<>();
        locations.add(new ProviderLocation("outgoingMtc", new Point(0, 0)));
        return locations;
    }


}
