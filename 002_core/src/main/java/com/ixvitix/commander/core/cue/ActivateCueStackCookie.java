/*
 * Capability of a node whose cue stack ActivateCueStackAction can activate.
 */
package com.ixvitix.commander.core.cue;

import org.openide.nodes.Node;

public interface ActivateCueStackCookie extends Node.Cookie
{
    void activateCueStack();
}
