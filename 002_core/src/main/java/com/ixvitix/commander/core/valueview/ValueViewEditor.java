package com.ixvitix.commander.core.valueview;

/**
 * Editors hook up {@link ValueView}s for explicit modification of the viewed value.
 * <p>
 * An editor is responsible for showing/hiding an editable component for the viewed value.
 * </p>
 *
 * @see AsTextValueViewEditor
 */
public interface ValueViewEditor<T> {

	/**
	 * Shows the editor for a {@link ValueView}, whose value now is editable.
	 *
	 * @param view
	 *            the view, whose value now is shown to be editable.
	 * @param callback
	 *            the callback to notify when editing stopped (typically cancel/finish).
	 */
	void showEditor(ValueView<T> view, ValueViewEditorCallback callback);

	/**
	 * Hides the editor.
	 */
	void hideEditor();

}
