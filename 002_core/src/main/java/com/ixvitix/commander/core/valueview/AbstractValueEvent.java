/*
 * Base for value view events, whose source is the ValueView that raised them.
 */
package com.ixvitix.commander.core.valueview;

import java.util.EventObject;

public abstract class AbstractValueEvent<T> extends EventObject {
    
    protected AbstractValueEvent(ValueView<T> source) {
        super(source);
    }

}
