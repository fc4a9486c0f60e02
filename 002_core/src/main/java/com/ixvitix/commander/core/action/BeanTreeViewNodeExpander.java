/*
 * Supplies the three expansion primitives by delegating to a BeanTreeView, so the subtree walks in
 * AbstractNodeExpander act on that view.
 */
package com.ixvitix.commander.core.action;

import org.openide.explorer.view.BeanTreeView;
import org.openide.nodes.Node;

public class BeanTreeViewNodeExpander extends AbstractNodeExpander
{
  private BeanTreeView beanTreeView;

  
  /**
   * Leaves the view null; setBeanTreeView must be called before any check, expand or collapse.
   */
  public BeanTreeViewNodeExpander()
  {
  }

  public BeanTreeViewNodeExpander(BeanTreeView outlineView)
  {
    this.beanTreeView = outlineView;
  }

  public BeanTreeView getBeanTreeView()
  {
    return beanTreeView;
  }

  public void setBeanTreeView(BeanTreeView beanTreeView)
  {
    this.beanTreeView = beanTreeView;
  }

  @Override
  public boolean isNodeExpanded(Node node)
  {
    return beanTreeView.isExpanded(node);
  }

  @Override
  public void expandNode(Node node)
  {
    beanTreeView.expandNode(node);
  }
  
  @Override
  public void collapseNode(Node node)
  {
    beanTreeView.collapseNode(node);
  }
  
}
