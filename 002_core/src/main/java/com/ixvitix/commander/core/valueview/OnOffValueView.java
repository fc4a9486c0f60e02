package com.ixvitix.commander.core.valueview;

/**
 * Interface for {@link ValueView}s optionally defining an additional on/off-Status which might have effect on the
 * regular {@link ValueView} purpose, especially the {@link SwingValueView}.
 * <p>
 * What means the on/off status for a view can vary, depending on the purpose.
 * </p>
 */
public interface OnOffValueView {
	/** Returns the current enablement state */
	boolean isEnabled();

	/** Sets the enablement state. */
	void setEnabled(boolean value);
}
