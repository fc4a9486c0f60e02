// Replacement of com.ixvitix.api, written from the Commander's calls.
package com.ixvitix.api.model.control.impl;

import com.ixvitix.api.model.control.ControlTree;
import com.ixvitix.api.model.control.event.ControlEventBroker;
import com.ixvitix.api.model.control.event.DefaultControlEventBroker;

/** The root of a tree; its path is its name. Events flow only once a broker is set. */
public class SimpleControlTree extends SimpleControl implements ControlTree {

    private transient DefaultControlEventBroker broker;

    public SimpleControlTree(String name) {
        super(name);
    }

    @Override
    boolean isAttached() {
        return true;
    }

    DefaultControlEventBroker getDefaultBroker() {
        return broker;
    }

    @Override
    public ControlEventBroker createAndSetDefaultEventBroker() {
        broker = new DefaultControlEventBroker();
        return broker;
    }

    @Override
    public void removeEventBroker(boolean removeListeners) {
        if (broker != null && removeListeners) {
            broker.removeAllListeners();
        }
        broker = null;
    }

    @Override
    public ControlTree copy() {
        SimpleControlTree c = new SimpleControlTree(getName());
        c.copyFrom(this);
        return c;
    }
}
