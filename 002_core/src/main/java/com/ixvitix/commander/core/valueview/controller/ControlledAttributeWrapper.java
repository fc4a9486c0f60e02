package com.ixvitix.commander.core.valueview.controller;

import com.ixvitix.api.model.control.ControlAttribute;
import com.ixvitix.api.model.control.event.AttributeValueListener;

import java.io.Serializable;

/**
 * Holds one attribute together with its registered weak listener and its leader link. A null
 * leader marks the leader itself.
 */
public class ControlledAttributeWrapper<T extends Serializable> {


    /** The attribute controlled through this wrapper. */
    private ControlAttribute<T> attribute;
    /**
     * A weak listener bound to the attribute model change and used to update the view
     * when the attribute model changes
     */
    private AttributeValueListener weakListener;
    /**
     * The controlled value this value is aligned to.
     * If this is null, this attribute acts as a leader.
     */
    private ControlledAttributeWrapper<T> leader;


    public ControlledAttributeWrapper() { }

    /**
     * Get the backed attribute that is used for the value viewing.
     * @return The backed attribute that is used for the value viewing.
     */
    public ControlAttribute<T> getAttribute() {
        return attribute;
    }

    /**
     * Set the backed attribute that is used for the value viewing.
     * @param attribute The backed attribute that is used for the value viewing.
     */
    public void setAttribute(ControlAttribute<T> attribute) {
        this.attribute = attribute;
    }

    /**
     * Get the current value attached to the backed attribute.
     * @return The current value attached to the backed attribute.
     */
    public T getAttributeValue() {
        // This check runs only when assertions are enabled; otherwise a null attribute throws a
        // NullPointerException.
        assert attribute != null: "Invalid attribute";
        return attribute.getValue();
    }

    /**
     * Get the weak model listener bound to this attribute wrapper.
     * @return The weak model listener bound to this attribute wrapper.
     */
    public AttributeValueListener getWeakListener() {
        return weakListener;
    }

    /**
     * Set the weak model listener bound to this attribute wrapper.
     * @param weakListener The weak model listener bound to this attribute wrapper.
     */
    public void setWeakListener(AttributeValueListener weakListener) {
        this.weakListener = weakListener;
    }

    /**
     * Get current leader or null if this is a leader.
     * @return Current leader or null if this is a leader.
     */
    public ControlledAttributeWrapper<T> getLeader() {
        return leader;
    }

    /**
     * Set the leader for this value view attribute.
     * @param leader The leader.
     */
    public void setLeader(ControlledAttributeWrapper<T> leader) {
        // The hook runs before the field changes and only on a real change by reference, so it can
        // read the old leader.
        if (this.leader != leader) {
            onLeaderChange(this.leader, leader);
            this.leader = leader;
        }
    }

    /**
     * Makes value view's value to align to the leader's value. By default there is no
     * adjustment.
     * @param value The given view's value.
     * @return The adjusted value.
     */
    public T adjustLeaderValue(T value) {
        // by default does not do anything
        return value;
    }

    /** Align to leader value. By default does nothing. */
    public void realignOntoLeader() { // TODO check why doing it
        // by default does not do anything
    }

    /** Join the leader. By default does nothing. */
    public void joinLeader() { // TODO check why doing it
    }

    /**
     * Called when leader changes.
     * @param oldLeader The old leader.
     * @param newLeader The new leader.
     */
    protected void onLeaderChange(ControlledAttributeWrapper<T> oldLeader,
            ControlledAttributeWrapper<T> newLeader) { }
}
