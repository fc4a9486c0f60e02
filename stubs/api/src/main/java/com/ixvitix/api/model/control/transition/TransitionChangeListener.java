// Replacement of com.ixvitix.api, written from the Commander's calls.
package com.ixvitix.api.model.control.transition;

import java.util.EventListener;

/** Told when a transition changes. */
@FunctionalInterface
public interface TransitionChangeListener extends EventListener {

    void transitionChanged(TransitionChangeEvent ev);
}
