/*
 * Stores the id, validity and role set given at construction, and nothing here changes them
 * afterwards. Subclasses supply the display name. A subclass that supports an offset overrides
 * both the supports flag and the matching setter, and fires its own changes through the protected
 * support.
 */
package com.ixvitix.commander.core.sync;

import com.ixvitix.api.timecode.Timecode;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Collections;
import java.util.Set;

/**
 * Base of the sync items: id, validity, roles and property change support. Offsets are not
 * supported unless a subclass says so. Items are compared by identity; the item manager keeps one
 * instance per id.
 */
public abstract class AbstractSyncItem implements SyncItem {

    /**
     * Protected so that subclasses can fire changes with this item as source to listeners added
     * through the methods below.
     */
    protected final PropertyChangeSupport pcs = new PropertyChangeSupport(this);

    private final int id;
    private final boolean valid;
    private final Set<SyncItemRole> roles;

    protected AbstractSyncItem(int id, boolean valid, Set<SyncItemRole> roles) {
        this.id = id;
        this.valid = valid;
        // The wrapper is a view, not a copy: later changes to the passed set show in hasRole and
        // getRoles, and a null set throws NullPointerException here.
        this.roles = Collections.unmodifiableSet(roles);
    }

    @Override
    public int getId() {
        return id;
    }

    @Override
    public boolean isValid() {
        return valid;
    }

    @Override
    public boolean hasRole(SyncItemRole role) {
        return roles.contains(role);
    }

    @Override
    public Set<SyncItemRole> getRoles() {
        return roles;
    }

    @Override
    public abstract String getDisplayName();

    @Override
    public boolean supportsInOffset() {
        return false;
    }

    @Override
    public boolean supportsOutOffset() {
        return false;
    }

    @Override
    public void setInOffset(Timecode offset) {
        // Callers must check supportsInOffset first. The message calls getDisplayName, so that
        // method has to work in whatever state the subclass is in.
        throw new IllegalStateException("Implementation error! In offset not supported by " + getDisplayName());
    }

    @Override
    public void setOutOffset(Timecode offset) {
        throw new IllegalStateException("Implementation error! Out offset not supported by " + getDisplayName());
    }

    @Override
    public void addPropertyChangeListener(PropertyChangeListener listener) {
        pcs.addPropertyChangeListener(listener);
    }

    @Override
    public void removePropertyChangeListener(PropertyChangeListener listener) {
        pcs.removePropertyChangeListener(listener);
    }
}
