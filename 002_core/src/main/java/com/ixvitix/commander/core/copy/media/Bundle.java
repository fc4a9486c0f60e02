/*
 * Looks up localized message texts for the media copy and paste dialogs from the resource bundle
 * tied to this class, filling in a count where the method takes one.
 */
package com.ixvitix.commander.core.copy.media;

import org.openide.util.NbBundle;

class Bundle {

	/**
	 * The count fills the message placeholder. MediaPasteUtils uses the single-media variant
	 * instead when the count is exactly 1.
	 */
	static String ConfirmFit(Object fitCount) {
		return NbBundle.getMessage(Bundle.class, "ConfirmFit", fitCount);
	}

	static String ConfirmFitSingleMedia() {
		return NbBundle.getMessage(Bundle.class, "ConfirmFitSingleMedia");
	}

	static String ConfirmOverwrite(Object overwriteCount) {
		return NbBundle.getMessage(Bundle.class, "ConfirmOverwrite", overwriteCount);
	}

	static String ConfirmOverwriteSingleMedia() {
		return NbBundle.getMessage(Bundle.class, "ConfirmOverwriteSingleMedia");
	}

	static String PasteFailed() {
		return NbBundle.getMessage(Bundle.class, "PasteFailed");
	}

	static String PasteObjectsLengthMismatch() {
		return NbBundle.getMessage(Bundle.class, "PasteObjectsLengthMismatch");
	}

	private Bundle() {
	}
}
