package com.ixvitix.commander.core.valueview;

import java.util.EventListener;

/**
 * Listener for {@link ValueView#getValue()} change notifications emitted by {@link ValueChangeEvent}s.
 * @param <T>
 *            the value type
 */
public interface ValueChangeListener<T> extends EventListener {

	/**
	 * Called when the {@link ValueView#getValue()} was changed.
	 * @param evt
	 *            the event describing the change
	 */
	void valueChanged(ValueChangeEvent<T> evt);

}
