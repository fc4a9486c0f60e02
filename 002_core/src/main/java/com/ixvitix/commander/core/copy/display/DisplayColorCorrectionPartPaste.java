/*
 * Pastes a display's color correction: it resolves the color sub-control on both source and
 * destination and copies all of its attribute values through ControlUtils.
 */
package com.ixvitix.commander.core.copy.display;

import com.ixvitix.api.model.control.Control;
import com.ixvitix.api.model.control.ControlUtils;
import org.openide.util.lookup.ServiceProvider;

@ServiceProvider(service = DisplayControlPartPaste.class, position = 700)
public class DisplayColorCorrectionPartPaste extends BaseDisplayControlPartPaste {
	
	public DisplayColorCorrectionPartPaste() {
		super(PART_DISPLAY_COLOR_CORRECTION);
		setDisplayName("Color Correction");
		setIconBase("com/ixvitix/commander/core/icon/displayColorCorrection.png");
	}
	
	@Override
	public void paste(Control source, Control destination) {
        Control sourceColorCorrection = source.resolveControl(displayPathBuilder.getColor().build());
        Control destinationColorCorrection = destination.resolveControl(displayPathBuilder.getColor().build());

        // The whole sub-control is copied in one call, unlike the blending, angle and position
        // parts, which filter attribute names.
        ControlUtils.copyAttributeValues(sourceColorCorrection, destinationColorCorrection);
	}
}
