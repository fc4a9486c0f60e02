/*
 * Capability a node offers when ActivateAction can activate it.
 */
package com.ixvitix.commander.core.cue;

import org.openide.nodes.Node;

public interface ActivateCookie extends Node.Cookie
{
    void activate();
}
