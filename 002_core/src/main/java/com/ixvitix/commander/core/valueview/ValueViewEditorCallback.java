package com.ixvitix.commander.core.valueview;

/**
 * Callback for {@link ValueViewEditor}s to notify state-changes.
 */
public interface ValueViewEditorCallback {

	/**
	 * Notifies that editing the {@link ValueView} is finished.
	 * <p>
	 * Notification is also sent after editing was cancelled.
	 * </p>
	 * 
	 * @param updateSuccessful
	 *            <code>true</code> to indicate that the edited value was accepted, <code>false</code> if editing was
	 *            cancelled or did not succeed
	 */
	void editorFinished(boolean updateSuccessful);

}
