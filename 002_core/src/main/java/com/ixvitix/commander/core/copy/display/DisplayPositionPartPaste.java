/*
 * Pastes a display's position: it copies all attributes of the position sub-control except the
 * enabled flag, which belongs to the enablement part-paste. Choosing this part is what makes
 * DisplayPasteAction check for display groups and offer to disband them.
 */
package com.ixvitix.commander.core.copy.display;

import com.ixvitix.api.model.control.Control;
import com.ixvitix.api.model.control.ControlAttribute;
import com.ixvitix.api.model.control.path.ControlPath;

import java.util.Set;
import org.openide.util.lookup.ServiceProvider;

@ServiceProvider(service = DisplayControlPartPaste.class, position = 200)
public class DisplayPositionPartPaste extends BaseDisplayControlPartPaste {
	
	public DisplayPositionPartPaste() {
		super(PART_DISPLAY_POSITION);
		setDisplayName("Position");
		setIconBase("com/ixvitix/commander/core/icon/displayPosition.png");
	}
		
	@Override
	public void paste(Control source, Control destination) {
		
		Control sourcePosition = source.resolveControl(displayPathBuilder.getPosition().build());
		Control destinationPosition = destination.resolveControl(displayPathBuilder.getPosition().build());
		
		ControlPath enabledPath = displayPathBuilder.getPosition().getEnabled();
		// The excluded name is taken from the last element of the enabled path rather than written
		// out, so it always matches the path the enablement part uses.
		String enabledAttributeName = enabledPath.getLastPathElement().getNodeName();
		
		// Names come from the destination, and the source attribute is looked up by the same name.
		Set<String> attributeNames = destinationPosition.getAttributeNames();
		for (String attributeName : attributeNames) {
			
			if (enabledAttributeName.equals(attributeName)) {
				continue;
			}
			
			ControlAttribute<?> sourceAttribute = sourcePosition.getAttribute(attributeName);
			ControlAttribute<?> destinationAttribute = destinationPosition.getAttribute(attributeName);
			destinationAttribute.copyValuesFrom(sourceAttribute);
		}
	}

}
