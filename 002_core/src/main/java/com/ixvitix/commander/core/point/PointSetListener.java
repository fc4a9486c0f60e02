package com.ixvitix.commander.core.point;

import java.util.EventListener;

/**
 * A listener for events.
 * 
 */
public interface PointSetListener extends EventListener {

    /**
     * Event handler for point-changed events.
     * 
     * @param ev The event.
     */
    public void pointChanged(PointSetEvent ev);

    /**
     * Event handler for all-points-changed events.
     * 
     * @param ev The event.
     */
    public void allPointsChanges(PointSetEvent ev);

    /**
     * Event handler for set-changed events.
     * 
     * @param ev The event.
     */
    public void setChanged(PointSetEvent ev);

}
