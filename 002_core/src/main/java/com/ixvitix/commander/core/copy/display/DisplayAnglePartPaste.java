/*
 * Pastes a display's angle, which lives in the blending sub-control: it copies only the angle_x
 * and angle_y attributes there. This is exactly the complement of what the blending part-paste
 * copies, so each of the two parts can be pasted without the other. It is registered at position
 * 400 among the display part-pastes.
 */
package com.ixvitix.commander.core.copy.display;

import com.ixvitix.api.model.control.Control;
import com.ixvitix.api.model.control.ControlAttribute;

import java.util.Set;
import org.openide.util.lookup.ServiceProvider;

@ServiceProvider(service = DisplayControlPartPaste.class, position = 400)
public class DisplayAnglePartPaste extends BaseDisplayControlPartPaste {
	
	public DisplayAnglePartPaste() {
		super(PART_DISPLAY_ANGLE);
		setDisplayName("Angle");
		setIconBase("com/ixvitix/commander/core/icon/displayAngle.png");
	}
	
	@Override
	public void paste(Control source, Control destination) {
		
		Control sourceBlending = source.resolveControl(displayPathBuilder.getBlending().build());
		Control destinationBlending = destination.resolveControl(displayPathBuilder.getBlending().build());
		
		// Names come from the destination, so an angle attribute is copied only if the destination
		// has it. The source is then looked up under the same name.
		Set<String> attributeNames = destinationBlending.getAttributeNames();
		for (String attributeName : attributeNames) {
			
			if (!"angle_x".equals(attributeName) && !"angle_y".equals(attributeName)) {
				continue;
			}
			
			ControlAttribute<?> sourceAttribute = sourceBlending.getAttribute(attributeName);
			ControlAttribute<?> destinationAttribute = destinationBlending.getAttribute(attributeName);
			destinationAttribute.copyValuesFrom(sourceAttribute);
		}
	}
}
