/*
 * Pastes a display's cropping: it resolves the cropping sub-control on both sides and copies all
 * of its attribute values. It is registered at position 900.
 */
package com.ixvitix.commander.core.copy.display;

import com.ixvitix.api.model.control.Control;
import com.ixvitix.api.model.control.ControlUtils;
import org.openide.util.lookup.ServiceProvider;

@ServiceProvider(service = DisplayControlPartPaste.class, position = 900)
public class DisplayCroppingPartPaste extends BaseDisplayControlPartPaste {
	
	public DisplayCroppingPartPaste() {
		super(PART_DISPLAY_CROPPING);
		setDisplayName("Cropping");
		setIconBase("com/ixvitix/commander/core/icon/displayCropping.png");
	}
	
	@Override
	public void paste(Control source, Control destination) {
        // Despite their names, both variables hold the cropping sub-control resolved through
        // getCropping().
        Control sourceColorCorrection = source.resolveControl(displayPathBuilder.getCropping().build());
        Control destinationColorCorrection = destination.resolveControl(displayPathBuilder.getCropping().build());

        ControlUtils.copyAttributeValues(sourceColorCorrection, destinationColorCorrection);
	}
}
