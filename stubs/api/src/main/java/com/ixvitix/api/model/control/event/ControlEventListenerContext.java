// Replacement of com.ixvitix.api, written from the Commander's calls.
package com.ixvitix.api.model.control.event;

import com.ixvitix.api.model.control.path.matcher.ControlPathMatcher;

/** The registration of a listener; interests narrow the events it receives (any interest must match). */
public interface ControlEventListenerContext {

    void addInterest(ControlPathMatcher matcher);
}
