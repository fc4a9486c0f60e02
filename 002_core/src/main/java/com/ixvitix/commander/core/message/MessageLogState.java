/*
 * Defines three log states, each carrying the lowest severity that leads to it plus a text colour
 * and an icon for display. NO_WARNINGS_ERRORS holds null for all three, so callers must check for
 * null. MessageLogStatisticSupport picks the state from the error and warning counts, errors
 * first. The icons are loaded once, when the enum is first initialised.
 */
package com.ixvitix.commander.core.message;

import com.ixvitix.commander.common.laf.IxvitixLafConstants;

import java.awt.Color;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import org.openide.util.ImageUtilities;

public enum MessageLogState {
	NO_WARNINGS_ERRORS(null, null, null),
	WARNINGS_PRESENT(MessageSeverity.WARNING, IxvitixLafConstants.DEFAULT_WARNING_COLOR, new ImageIcon(ImageUtilities.loadImage("com/ixvitix/commander/core/icon/warningMessage.png",
			false))),
	ERRORS_PRESENT(MessageSeverity.ERROR, IxvitixLafConstants.DEFAULT_ERROR_COLOR, new ImageIcon(ImageUtilities.loadImage("com/ixvitix/commander/core/icon/errorMessage.png", false)));

	private final MessageSeverity minRequiredSeverity;
	private final Color textColor;
	private final Icon icon;

	MessageLogState(MessageSeverity minRequiredSeverity, Color textColor, Icon icon) {
		this.minRequiredSeverity = minRequiredSeverity;
		this.textColor = textColor;
		this.icon = icon;
	}

	public MessageSeverity getMinRequiredSeverity() {
		return minRequiredSeverity;
	}

	public Color getTextColor() {
		return textColor;
	}

	public Icon getIcon() {
		return icon;
	}
}
