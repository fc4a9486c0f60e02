/*
 * Contract for exposing a node, either by reference or by a path of names.
 */
package com.ixvitix.commander.core.action;

import org.openide.nodes.Node;

public interface NodeExposer
{
  void exposeNode(Node node);
  void exposeNode(String[] namePath);
}
