package com.ixvitix.commander.core.valueview;

import java.util.EventObject;

/**
 * Event for {@link ValueView#getValue()} adjustment notifications, sent to {@link ValueAdjustmentListener}s when an
 * adjustment of the value starts and when it finishes.
 * <p>
 * The source of the event is the adjusted {@link ValueView}.
 * </p>
 */
public class ValueAdjustmentEvent extends EventObject {

    private static final long serialVersionUID = 1L;

    /**
     * The source is always the adjusted view, so listeners can cast getSource() to ValueView.
     */
    public ValueAdjustmentEvent(ValueView<?> source) {
	super(source);
    }
}
