package com.ixvitix.commander.core.display.grid;

/**
 * Class containing different defaults for displays configuration wizard
 *
 */
public class GridWizardDefaults {

	public static final String NO_VALUE_STRING = "-";
	/**
	 * Property names used with firePropertyChange, so listeners must match these exact strings.
	 */
	public static final String PROPERTY_CREATE_BLENDING_GROUP = "createBlendingGroup";
	public static final String PROPERTY_AUTO_DISPLAY_SIZE = "autoDisplaySize";
}
