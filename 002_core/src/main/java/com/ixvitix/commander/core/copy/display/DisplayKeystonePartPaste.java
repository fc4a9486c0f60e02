/*
 * Pastes a display's keystone correction: it resolves the keystone sub-control on both sides and
 * copies every attribute value with ControlUtils.
 */
package com.ixvitix.commander.core.copy.display;

import com.ixvitix.api.model.control.Control;
import com.ixvitix.api.model.control.ControlUtils;
import org.openide.util.lookup.ServiceProvider;

@ServiceProvider(service = DisplayControlPartPaste.class, position = 500)
public class DisplayKeystonePartPaste extends BaseDisplayControlPartPaste {
	
	public DisplayKeystonePartPaste() {
		super(PART_DISPLAY_KEYSTONE);
		setDisplayName("Keystone");
		setIconBase("com/ixvitix/commander/core/icon/displayKeystone.png");
	}
	
	@Override
	public void paste(Control source, Control destination) {
		
        Control sourceKeystone = source.resolveControl(displayPathBuilder.getKeystone().build());
        Control destinationKeystone = destination.resolveControl(displayPathBuilder.getKeystone().build());

        // All keystone attributes are copied in one call, with no name filtering.
        ControlUtils.copyAttributeValues(sourceKeystone, destinationKeystone);
	}
}
