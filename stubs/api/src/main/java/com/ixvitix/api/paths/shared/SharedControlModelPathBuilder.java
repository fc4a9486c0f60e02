// Replacement of com.ixvitix.api, written from the Commander's calls.
package com.ixvitix.api.paths.shared;

import com.ixvitix.api.paths.ControlModelPathBuilder;

/** The one shared rooted builder; builders are immutable, so all callers may use it. */
public final class SharedControlModelPathBuilder {

    private static final ControlModelPathBuilder INSTANCE = new ControlModelPathBuilder();

    private SharedControlModelPathBuilder() {
    }

    public static ControlModelPathBuilder getInstance() {
        return INSTANCE;
    }
}
