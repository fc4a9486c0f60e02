/*
 * Node cookie pairing a leader control with the collection control it belongs to; equality and
 * hashing depend on the leader alone, so two cookies with the same leader but different
 * collections are equal.
 */
package com.ixvitix.commander.core.control;

import com.ixvitix.api.model.control.Control;

import org.openide.nodes.Node;

/**
 * Cookie used to represent a leader control, with the collection to which it belongs.
 * 
 * @see CollectionControl
 */
public class LeaderControlCookie implements Node.Cookie {

    private final CollectionControl collectionControl;
    private final Control leaderControl;

    public LeaderControlCookie(CollectionControl collectionControl, Control leaderControl) {
        // The asserts only run when assertions are enabled, so otherwise null arguments are stored
        // as given.
        assert (collectionControl != null) : "Null collection control";
        assert (leaderControl != null) : "Null leader control";
        this.collectionControl = collectionControl;
        this.leaderControl = leaderControl;
    }

    public CollectionControl getCollectionControl() {
        return collectionControl;
    }

    public Control getLeaderControl() {
        return leaderControl;
    }

    @Override
    public int hashCode() {
        // Derived from the leader only, matching equals, which also ignores the collection.
        int hash = 5;
        hash = 43 * hash + (this.leaderControl != null ? this.leaderControl.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        // Exact class comparison, so an instance of a subclass never equals a base instance.
        if (getClass() != obj.getClass()) {
            return false;
        }
        final LeaderControlCookie other = (LeaderControlCookie) obj;
        // Same reference or equal leaders pass; a null leader only equals another null leader.
        if (this.leaderControl != other.leaderControl
                && (this.leaderControl == null || !this.leaderControl.equals(other.leaderControl))) {
            return false;
        }
        return true;
    }

}
