/*
 * Implements the tree walks of NodeExpander on top of three primitives left to subclasses:
 * isNodeExpanded, expandNode and collapseNode. Expanding to a node opens its collapsed ancestors
 * from the top down, then the node itself. Expanding from a node recurses through its descendants;
 * for ActorChildren it waits until they load and resumes on the event thread. Collapsing works
 * bottom-up.
 */
package com.ixvitix.commander.core.action;

import com.ixvitix.commander.common.utils.GuiUtils;
import com.ixvitix.commander.core.util.actor.ActorChildren;

import java.util.Stack;

import org.openide.nodes.Children;
import org.openide.nodes.Node;

public abstract class AbstractNodeExpander implements NodeExpander
{

  @Override
  public void expandTreeToNode(Node node)
  {
    // Created lazily, so nothing is allocated when every ancestor is already expanded.
    Stack<Node> stack = null;

    // Build path of collapsed nodes, from top to bottom

    Node parent = node.getParentNode();

    // Walking upward pushes the nearest collapsed ancestor first, so popping opens the top-most
    // one first; with parents B and A collapsed under an expanded root, B then A are pushed, and A
    // then B are expanded.
    while (parent != null)
    {
      if (!isNodeExpanded(parent))
      {
        if (stack == null)
        {
          stack = new Stack<>();
        }
        stack.push(parent);
      }

      parent = parent.getParentNode();
    }
        
    if (stack!= null)
    {
      // Expand intermediate and node
      while (!stack.isEmpty())
      {
        Node expandMe = stack.pop();
        expandNode(expandMe);
      }
    }
    
    // Expand "get desired"

    expandNode(node);
  }
  
  @Override
  public void expandTreeFromNode(Node node)
  {
    // Expand "get desired"

    expandNode(node);

    Children children = node.getChildren();

    if (children instanceof ActorChildren)
    {
      ActorChildren actorChildren = (ActorChildren) children;
      // The children may not be loaded yet, so the recursion is deferred until they are and then
      // handed to the event dispatch thread through GuiUtils.
      actorChildren.runWhenLoaded(new Runnable()
      {

        @Override
        public void run()
        {
          GuiUtils.executeTaskOnEDT(new Runnable()
          {

            @Override
            public void run()
            {
              expandChildrenInternal(children);
            }
          });
        }
      });
    }
    else // Assume ChildFactory semantics, synchronously loaded
    {
      expandChildrenInternal(children);
    }

  }

  private void expandChildrenInternal(Children children)
  {
    // getNodes(true) requests the full child list, and each child is expanded in turn through
    // expandTreeFromNode, so the whole subtree opens.
    Node[] childNodes = children.getNodes(true);
    for (Node childNode : childNodes)
    {
      expandTreeFromNode(childNode);
    }
  }
  
  @Override
  public void collapseTreeFromNode(Node node)
  {
    // Each child's subtree is collapsed before the node itself, so the deepest nodes close first.
    Node[] childNodes = node.getChildren().getNodes(true);
    
    for (Node childNode : childNodes)
    {
      collapseTreeFromNode(childNode);
    }
    
    collapseNode(node);
  }
  
  
}
