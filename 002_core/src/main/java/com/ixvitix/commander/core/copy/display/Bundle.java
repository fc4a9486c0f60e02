/*
 * Looks up the localized confirmation title and the group-disband prompt in this package's message
 * bundle.
 */
package com.ixvitix.commander.core.copy.display;

import org.openide.util.NbBundle;

class Bundle {
	static String Confirm() {
		return NbBundle.getMessage(Bundle.class, "Confirm");
	}

	static String ConfirmGroupDisband() {
		return NbBundle.getMessage(Bundle.class, "ConfirmGroupDisband");
	}

	private Bundle() {
	}
}
