/*
 * Expansion contract: single-node checks and toggles, plus walks up to a node or through its
 * subtree.
 */
package com.ixvitix.commander.core.action;

import org.openide.nodes.Node;

public interface NodeExpander
{
  boolean isNodeExpanded(Node node);
  void expandNode(Node node);
  
  void expandTreeToNode(Node node);
  void expandTreeFromNode(Node node);
  
  void collapseNode(Node node);
  void collapseTreeFromNode(Node node);
}
