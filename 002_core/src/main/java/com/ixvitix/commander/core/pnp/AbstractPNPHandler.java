/*
 * Supplies the common base for PNP handlers. Each instance gets its own property change support
 * and Swing listener list, and takes IDs from the generator returned by
 * PNPIDGenerator.getInstance(). It builds PNP headers stamped with the subclass's handler ID.
 */
package com.ixvitix.commander.core.pnp;

import com.ixvitix.api.server.data.client.pnp.PNPHandler;
import com.ixvitix.api.server.data.client.pnp.PNPIDGenerator;
import com.ixvitix.api.server.pnp.generated.PNPCore;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import javax.swing.event.EventListenerList;

/**
 * Base class from which all PNP handlers should derive
 * 
 */
public abstract class AbstractPNPHandler implements PNPHandler {

    protected final PropertyChangeSupport pcs;
    protected final EventListenerList eventListenerList;
    protected final PNPIDGenerator idGenerator;

    public AbstractPNPHandler() {
        // Property change events fired through pcs name this handler as their source.
        this.pcs = new PropertyChangeSupport(this);
        this.eventListenerList = new EventListenerList();
        this.idGenerator = PNPIDGenerator.getInstance();
    }

    /**
     * Get the handler ID (used in PNP headers)
     * 
     * @return The ID
     */
    public abstract String getHandler();

    /**
     * Returns a fresh builder with the handler field already set from getHandler(), so callers
     * only fill the remaining header fields.
     */
    public PNPCore.PNPHeader.Builder newHeaderBuilder() {
        return PNPCore.PNPHeader.newBuilder().setHandler(getHandler());
    }

    public long getNextId() {
        return this.idGenerator.getNextId();
    }

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        this.pcs.addPropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
        this.pcs.removePropertyChangeListener(listener);
    }

}
