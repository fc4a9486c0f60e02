/*
 * Declares the key for the action that pastes only the chosen parts from the clipboard.
 */
package com.ixvitix.commander.core.copy;

public interface PasteSelectedAction {
	public static final String ACTION = "paste-selected-from-clipboard";
}
