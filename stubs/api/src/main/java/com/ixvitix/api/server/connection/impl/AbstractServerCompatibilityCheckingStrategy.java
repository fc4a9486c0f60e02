// Replacement of com.ixvitix.api, written from the Commander's calls.
package com.ixvitix.api.server.connection.impl;

import com.ixvitix.api.server.ServerInfo;
import com.ixvitix.api.server.connection.ServerCompatibilityCheckingStrategy;
import com.ixvitix.api.server.connection.ServerCompatibilityDecision;
import com.ixvitix.api.server.connection.ServerCompatibilityDecision.DecisionAction;
import com.ixvitix.api.server.connection.StandardServerCompatibilityProblemType;
import com.ixvitix.api.server.version.ClientInfo;
import com.ixvitix.api.version.VersionNumber;

import java.util.EnumSet;
import java.util.Set;

/**
 * Finds the standard problems (each side's protocol against the other's minimum accepted, the data protocol,
 * snapshot builds), adds the subclass's own, and lets the subclass decide when any is found.
 */
public abstract class AbstractServerCompatibilityCheckingStrategy implements ServerCompatibilityCheckingStrategy {

    @Override
    public ServerCompatibilityDecision decide(ClientInfo clientInfo, ServerInfo serverInfo) {
        Set<StandardServerCompatibilityProblemType> problems = detectStandardProblems(clientInfo, serverInfo);
        problems.addAll(detectMoreCompatibilityProblems(clientInfo, serverInfo));
        if (problems.isEmpty()) {
            return new ServerCompatibilityDecision(DecisionAction.CONTINUE, problems);
        }
        return decideForNotFullyCompatible(clientInfo, serverInfo, problems);
    }

    static Set<StandardServerCompatibilityProblemType> detectStandardProblems(ClientInfo c, ServerInfo s) {
        Set<StandardServerCompatibilityProblemType> p = EnumSet.noneOf(StandardServerCompatibilityProblemType.class);
        if (below(c.getClientProtocolVersion(), s.getServerMinAcceptedProtocolVersion())) {
            p.add(StandardServerCompatibilityProblemType.CLIENT_PROTOCOL_NOT_ACCEPTED);
        }
        if (below(s.getServerProtocolVersion(), c.getClientMinAcceptedProtocolVersion())) {
            p.add(StandardServerCompatibilityProblemType.SERVER_PROTOCOL_NOT_ACCEPTED);
        }
        if (c.getClientDataProtocolVersion() < s.getServerMinAcceptedDataProtocolVersion()) {
            p.add(StandardServerCompatibilityProblemType.CLIENT_DATA_PROTOCOL_NOT_ACCEPTED);
        }
        if (unofficial(c.getClientImplementationVersion())) {
            p.add(StandardServerCompatibilityProblemType.UNOFFICIAL_CLIENT);
        }
        if (unofficial(s.getServerImplementationVersion())) {
            p.add(StandardServerCompatibilityProblemType.UNOFFICIAL_SERVER);
        }
        return p;
    }

    private static boolean below(VersionNumber v, VersionNumber min) {
        return v == null || min != null && !v.isAtLeast(min);
    }

    private static boolean unofficial(VersionNumber v) {
        return v == null || v.isSnapshot();
    }

    /** Problems the application knows of, e.g. differing release versions. */
    protected abstract Set<StandardServerCompatibilityProblemType> detectMoreCompatibilityProblems(
            ClientInfo clientInfo, ServerInfo serverInfo);

    /** Called only when there are problems; CONTINUE connects anyway. */
    protected abstract ServerCompatibilityDecision decideForNotFullyCompatible(ClientInfo clientInfo,
            ServerInfo serverInfo, Set<StandardServerCompatibilityProblemType> allProblems);
}
