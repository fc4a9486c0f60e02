/*
 * Exposes a node by making it the sole selection of an ExplorerManager. The node is either given
 * directly or found by following a path of child names from the manager's root context. A vetoed
 * selection, or a path that does not resolve, is logged as a warning and nothing else happens.
 */
package com.ixvitix.commander.core.action;

import java.beans.PropertyVetoException;
import java.util.Arrays;

import org.openide.explorer.ExplorerManager;
import org.openide.nodes.Node;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ExplorerManagerNodeExposer implements NodeExposer
{
  private static final Logger log = LoggerFactory.getLogger(ExplorerManagerNodeExposer.class);
  
  
  /**
   * Null after the no-arg constructor; setExplorerManager must be called before exposeNode.
   */
  private ExplorerManager explorerManager;

  public ExplorerManagerNodeExposer()
  {
  }

  public ExplorerManagerNodeExposer(ExplorerManager explorerManager)
  {
    this.explorerManager = explorerManager;
  }
  
  public ExplorerManager getExplorerManager()
  {
    return explorerManager;
  }

  public void setExplorerManager(ExplorerManager explorerManager)
  {
    this.explorerManager = explorerManager;
  }
  
  @Override
  public void exposeNode(Node node)
  {
    try
    {
      explorerManager.setSelectedNodes(new Node[]{node});
    }
    catch (PropertyVetoException ex)
    {
      log.warn("Failed to set selection", ex);
    }
  }

  @Override
  public void exposeNode(String[] namePath)
  {
    Node rootContext = explorerManager.getRootContext();
    // The search starts at index 0, so the first name is matched among the root's children, not
    // against the root itself.
    Node finalNode = follow(rootContext, namePath, 0);
    if (finalNode !=null)
    {
      exposeNode(finalNode);      
    }
    else
    {
      log.warn("Path not found {}", Arrays.deepToString(namePath));
    }
    
  }
  
  /**
   * Finds namePath[index] among the node's children by name and recurses with index + 1 until the
   * last name; {"A","B"} finds child A of the root, then A's child B. Any missing name returns
   * null. At least one name is required, since namePath[index] is read unconditionally.
   */
  private Node follow(Node node, String[] namePath, int index)
  {
    Node childNode = node.getChildren().findChild(namePath[index]);
    if (childNode == null)
    {
      return null;
    }
    
    int followIndex = index+1;
    if (namePath.length > followIndex)
    {
      return follow(childNode, namePath, followIndex);
    }
    else
    {
      return childNode;
    }
  }

}
