/*
 * Interface that groups layer part pastes and defines the nine string ids that layer part classes
 * pass to their base constructor.
 */
package com.ixvitix.commander.core.copy.layer;

import com.ixvitix.commander.core.copy.ControlPartPaste;

public interface LayerControlPartPaste extends ControlPartPaste {

	public static final String PART_LAYER_COMPOSITION = "composition";
	public static final String PART_LAYER_COLOR_CORRECTION = "colorCorrection";
	public static final String PART_LAYER_MEDIA_SELECTION = "mediaSelection";
	public static final String PART_LAYER_MEDIA_CONTROL = "mediaControl";
	/**
	 * The effect ids count from one, while the matching parts use builder effect indices 0 and 1.
	 */
	public static final String PART_LAYER_EFFECT_1 = "effect1";
	public static final String PART_LAYER_EFFECT_2 = "effect2";
	public static final String PART_LAYER_AUDIO = "audio";
	public static final String PART_LAYER_FPS_CONTROL = "fpsControl";
	public static final String PART_LAYER_GEOMETRY = "geometry";

}
