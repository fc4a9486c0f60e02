/*
 * Exposes the ActorRef that backs a node.
 */
package com.ixvitix.commander.core.util.actor;

import akka.actor.ActorRef;

public interface ActorNode {
    
    ActorRef getActor();

}
