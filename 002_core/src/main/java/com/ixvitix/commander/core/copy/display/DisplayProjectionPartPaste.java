/*
 * Pastes a display's projection: it resolves the projection sub-control on both source and
 * destination and copies all of its attribute values through ControlUtils.
 */
package com.ixvitix.commander.core.copy.display;

import com.ixvitix.api.model.control.Control;
import com.ixvitix.api.model.control.ControlUtils;
import org.openide.util.lookup.ServiceProvider;

@ServiceProvider(service = DisplayControlPartPaste.class, position = 300)
public class DisplayProjectionPartPaste extends BaseDisplayControlPartPaste {
	
	public DisplayProjectionPartPaste() {
		super(PART_DISPLAY_PROJECTION);
		setDisplayName("Projection");
		setIconBase("com/ixvitix/commander/core/icon/displayProjection.png");
	}
	
	@Override
	public void paste(Control source, Control destination) {
		
        Control sourceProjection = source.resolveControl(displayPathBuilder.getProjection().build());
        Control destinationProjection = destination.resolveControl(displayPathBuilder.getProjection().build());

        // Every projection attribute is copied, with no exclusions, unlike the position and
        // blending parts.
        ControlUtils.copyAttributeValues(sourceProjection, destinationProjection);
	}

}
