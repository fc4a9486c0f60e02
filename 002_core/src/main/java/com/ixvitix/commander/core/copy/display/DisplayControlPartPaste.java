/*
 * The type under which display part-pastes are registered and looked up. Its constants are the
 * part names each implementation passes to its base constructor.
 */
package com.ixvitix.commander.core.copy.display;

import com.ixvitix.commander.core.copy.ControlPartPaste;

public interface DisplayControlPartPaste extends ControlPartPaste {
	
	String PART_DISPLAY_ENABLEMENT = "enablement";
	String PART_DISPLAY_POSITION = "position";
	String PART_DISPLAY_PROJECTION = "projection";
	String PART_DISPLAY_BLENDING = "blending";
	String PART_DISPLAY_ANGLE = "angle";
	String PART_DISPLAY_KEYSTONE = "keystone";
	String PART_DISPLAY_WARP = "warp";
	String PART_DISPLAY_COLOR_CORRECTION = "colorCorrection";
	String PART_DISPLAY_CROPPING = "cropping";
	
}
