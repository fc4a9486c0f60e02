package com.ixvitix.commander.core.rectangle;

import java.util.EventObject;

/**
 * Event from a {@link RectangleSetModel} telling that the rectangle at an index changed.
 */
public class RectangleSetEvent extends EventObject {

    private static final long serialVersionUID = 1L;

    /**
     * Index into the source model's rectangles; it is not checked against any size here.
     */
    private final int index;

    public RectangleSetEvent(RectangleSetModel source, int index) {
        super(source);
        this.index = index;
    }

    public int getIndex() {
        return index;
    }
}
