package com.ixvitix.commander.core.gpu;

import com.ixvitix.commander.core.component.MultipleSettingsPanelConfiguration;
import com.ixvitix.commander.core.component.ProviderLocation;

import java.awt.Point;
import java.util.ArrayList;
import java.util.List;

/**
 * Default settings layout for the GPU control: one "pixelSpace" provider at grid position (0, 0),
 * in a new list on each call.
 */
public class GpuControlConfiguration extends MultipleSettingsPanelConfiguration {
    @Override
    protected List<ProviderLocation> getDefaultProviderLocations() {
        List<ProviderLocation> list = new ArrayList<>();
        list.add(new ProviderLocation("pixelSpace", new Point(0, 0)));
        return list;
    }
}
