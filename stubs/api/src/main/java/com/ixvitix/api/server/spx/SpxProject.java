// Replacement of com.ixvitix.api, written from the Commander's calls.
package com.ixvitix.api.server.spx;

import java.util.List;

/** An SPX project with the rundowns it had when the projects were read. */
public final class SpxProject {

    private final String name;
    private final List<SpxRundown> rundowns;

    public SpxProject(String name, List<SpxRundown> rundowns) {
        this.name = name;
        this.rundowns = List.copyOf(rundowns);
    }

    public String getName() {
        return name;
    }

    public List<SpxRundown> getRundowns() {
        return rundowns;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof SpxProject p && p.name.equals(name) && p.rundowns.equals(rundowns);
    }

    @Override
    public int hashCode() {
        return name.hashCode() * 31 + rundowns.hashCode();
    }

    @Override
    public String toString() {
        return name;
    }
}
