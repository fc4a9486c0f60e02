/*
 * Static accessors for localized strings. Each accessor looks up its key in this package's
 * resource bundle through NbBundle, and the private constructor keeps the class from being
 * instantiated.
 */
package com.ixvitix.commander.housesync.control;

import org.openide.util.NbBundle;

/**
 * Localized strings support.
 */
class Bundle {

	/**
	 * Used by GenlockPanel as the prefix of the genlock rate text, followed by the formatted
	 * frequency and " Hz".
	 */
	static String Genlock() {
		return NbBundle.getMessage(Bundle.class, "Genlock");
	}

	static String GenlockNoValue() {
		return NbBundle.getMessage(Bundle.class, "GenlockNoValue");
	}

	static String HousesyncName() {
		return NbBundle.getMessage(Bundle.class, "HousesyncName");
	}

	static String HousesyncTooltip() {
		return NbBundle.getMessage(Bundle.class, "HousesyncTooltip");
	}

	static String ResyncGenlock() {
		return NbBundle.getMessage(Bundle.class, "ResyncGenlock");
	}

	static String ResyncGenlockTooltip() {
		return NbBundle.getMessage(Bundle.class, "ResyncGenlockTooltip");
	}

	private Bundle() {
		// don't call me
	}
}
