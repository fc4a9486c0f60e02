package com.ixvitix.commander.core.valueview;

import java.util.EventListener;

/**
 * Listener for {@link ValueView#getValue()} adjustment notifications.
 * <p>See {@link ValueAdjustmentEvent} for further information.</p>
 */
public interface ValueAdjustmentListener extends EventListener {

	/**
	 * Notifies that a {@link ValueView} starts adjusting its value.
	 * <p>An according {@link #adjustmentFinished(ValueAdjustmentEvent) adjustmentFinished} notification follows.</p> 
	 * 
	 * @param evt
	 *            the event
	 */
	void adjustmentStarted(ValueAdjustmentEvent evt);

	/**
	 * Notifies that a {@link ValueView} finished adjusting its value.
	 * <p>A {@link #adjustmentStarted(ValueAdjustmentEvent) adjustmentStarted} notification precedes.</p> 
	 * 
	 * @param evt
	 *            the event
	 */
	void adjustmentFinished(ValueAdjustmentEvent evt);

}
