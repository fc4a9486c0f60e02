// Replacement of com.ixvitix.api, written from the Commander's calls.
package com.ixvitix.api.server.spx;

/** A rundown (a list of graphics items) of an SPX project. */
public final class SpxRundown {

    private final String name;

    public SpxRundown(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof SpxRundown r && r.name.equals(name);
    }

    @Override
    public int hashCode() {
        return name.hashCode();
    }

    @Override
    public String toString() {
        return name;
    }
}
