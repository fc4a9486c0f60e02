/*
 * Static lookups of localized messages from this package's NbBundle resources, each keyed by its
 * own method name. The two one-argument methods pass their argument as the message parameter, and
 * the private constructor prevents instances.
 */
package com.ixvitix.commander.core.sync.tcg;

import org.openide.util.NbBundle;

class Bundle {

	static String NotSynced() {
		return NbBundle.getMessage(Bundle.class, "NotSynced");
	}
	static String SyncedTo(java.lang.Object syncName) {
		return NbBundle.getMessage(Bundle.class, "SyncedTo", syncName);
	}
	static String TimecodeGeneratorN(java.lang.Object number) {
		return NbBundle.getMessage(Bundle.class, "TimecodeGeneratorN", number);
	}
	static String TimecodeGenerators() {
		return NbBundle.getMessage(Bundle.class, "TimecodeGenerators");
	}
	static String TimecodeGeneratorsTooltip() {
		return NbBundle.getMessage(Bundle.class, "TimecodeGeneratorsTooltip");
	}
	private Bundle() {}
}
