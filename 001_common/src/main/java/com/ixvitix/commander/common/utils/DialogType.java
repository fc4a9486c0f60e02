/*
 * Maps the dialog kinds used by DialogUtils to NetBeans NotifyDescriptor message-type constants,
 * which getNbpType returns when descriptors are built.
 */
package com.ixvitix.commander.common.utils;

import org.openide.NotifyDescriptor;

public enum DialogType {
	ERROR(NotifyDescriptor.ERROR_MESSAGE),
	WARNING(NotifyDescriptor.WARNING_MESSAGE),
	INFO(NotifyDescriptor.INFORMATION_MESSAGE),
	QUESTION(NotifyDescriptor.QUESTION_MESSAGE),
	PLAIN(NotifyDescriptor.PLAIN_MESSAGE);

	private final int nbpType;

	private DialogType(int nbpType) {
		this.nbpType = nbpType;
	}

	public int getNbpType() {
		return nbpType;
	}
}
