// Replacement of com.ixvitix.api, written from the Commander's calls.
package com.ixvitix.api.server.connection;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/** What to do about a server, and the problems that were found. */
public final class ServerCompatibilityDecision {

    /** CONTINUE connects; ABORT ends the attempt quietly; ERROR ends it as a failure. */
    public enum DecisionAction {
        CONTINUE, ABORT, ERROR
    }

    private final DecisionAction action;
    private final Set<ServerCompatibilityProblem> problemTypes;

    public ServerCompatibilityDecision(DecisionAction action, Set<? extends ServerCompatibilityProblem> problemTypes) {
        this.action = action;
        this.problemTypes = Collections.unmodifiableSet(new LinkedHashSet<>(problemTypes));
    }

    public DecisionAction getAction() {
        return action;
    }

    public Set<ServerCompatibilityProblem> getProblemTypes() {
        return problemTypes;
    }

    public boolean hasAnyProblems() {
        return !problemTypes.isEmpty();
    }

    @Override
    public String toString() {
        return action + " " + problemTypes;
    }
}
