/*
 * Pastes a display's warp: it resolves the warp sub-control on both sides and copies every
 * attribute value with ControlUtils.
 */
package com.ixvitix.commander.core.copy.display;

import com.ixvitix.api.model.control.Control;
import com.ixvitix.api.model.control.ControlUtils;
import org.openide.util.lookup.ServiceProvider;

@ServiceProvider(service = DisplayControlPartPaste.class, position = 600)
public class DisplayWarpPartPaste extends BaseDisplayControlPartPaste {
	
	public DisplayWarpPartPaste() {
		super(PART_DISPLAY_WARP);
		setDisplayName("Warp");
		setIconBase("com/ixvitix/commander/core/icon/displayWarp.png");
	}
	
	@Override
	public void paste(Control source, Control destination) {
		
        Control sourceWarp = source.resolveControl(displayPathBuilder.getWarp().build());
        Control destinationWarp = destination.resolveControl(displayPathBuilder.getWarp().build());

        // The whole warp sub-control is copied in one call, with no attribute filtering.
        ControlUtils.copyAttributeValues(sourceWarp, destinationWarp);
	}
}
