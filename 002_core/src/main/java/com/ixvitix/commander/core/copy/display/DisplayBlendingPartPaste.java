/*
 * Pastes a display's edge blending: it copies every attribute of the blending sub-control except
 * angle_x and angle_y, which the angle part-paste handles. Together the two classes cover the
 * whole blending sub-control without overlap.
 */
package com.ixvitix.commander.core.copy.display;

import com.ixvitix.api.model.control.Control;
import com.ixvitix.api.model.control.ControlAttribute;

import java.util.Set;
import org.openide.util.lookup.ServiceProvider;

@ServiceProvider(service = DisplayControlPartPaste.class, position = 800)
public class DisplayBlendingPartPaste extends BaseDisplayControlPartPaste {
	
	public DisplayBlendingPartPaste() {
		super(PART_DISPLAY_BLENDING);
		setDisplayName("Edge Blending");
		setIconBase("com/ixvitix/commander/core/icon/displayBlending.png");
	}
	
	@Override
	public void paste(Control source, Control destination) {
		
		Control sourceBlending = source.resolveControl(displayPathBuilder.getBlending().build());
		Control destinationBlending = destination.resolveControl(displayPathBuilder.getBlending().build());
		
		Set<String> attributeNames = destinationBlending.getAttributeNames();
		for (String attributeName : attributeNames) {
			
			// This skip list must stay equal to the angle part's accept list. Otherwise an
			// attribute would be pasted by both parts or by neither.
			if ("angle_x".equals(attributeName) || "angle_y".equals(attributeName)) {
				continue;
			}
			
			ControlAttribute<?> sourceAttribute = sourceBlending.getAttribute(attributeName);
			ControlAttribute<?> destinationAttribute = destinationBlending.getAttribute(attributeName);
			destinationAttribute.copyValuesFrom(sourceAttribute);
		}
	}
}
