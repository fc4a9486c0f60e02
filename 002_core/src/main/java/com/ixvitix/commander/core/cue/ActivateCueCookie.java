/*
 * Capability of a node whose cue ActivateCueAction can activate.
 */
package com.ixvitix.commander.core.cue;

import org.openide.nodes.Node;

public interface ActivateCueCookie extends Node.Cookie
{
    void activateCue();
}
