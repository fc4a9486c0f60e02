// Replacement of com.ixvitix.api, written from the Commander's calls.
package com.ixvitix.api.server.synchronize;

/** An exclusion that is on while a flag is set. */
public class SimpleChangeExclusion implements ChangeExclusion {

    private volatile boolean excluded;

    @Override
    public boolean isExcluded() {
        return excluded;
    }

    public void setExcluded(boolean excluded) {
        this.excluded = excluded;
    }
}
