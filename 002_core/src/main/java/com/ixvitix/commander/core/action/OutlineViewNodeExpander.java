/*
 * Supplies the three expansion primitives by delegating to an OutlineView, so the subtree walks in
 * AbstractNodeExpander act on that view.
 */
package com.ixvitix.commander.core.action;

import org.openide.explorer.view.OutlineView;
import org.openide.nodes.Node;

public class OutlineViewNodeExpander extends AbstractNodeExpander
{
  private OutlineView outlineView;

  /**
   * Leaves the view null; setOutlineView must be called before any check, expand or collapse.
   */
  public OutlineViewNodeExpander()
  {
  }
  
  public OutlineViewNodeExpander(OutlineView outlineView)
  {
    this.outlineView = outlineView;
  }

  public OutlineView getOutlineView()
  {
    return outlineView;
  }

  public void setOutlineView(OutlineView outlineView)
  {
    this.outlineView = outlineView;
  }

  @Override
  public boolean isNodeExpanded(Node node)
  {
    return outlineView.isExpanded(node);
  }

  @Override
  public void expandNode(Node node)
  {
    outlineView.expandNode(node);
  }
  
  @Override
  public void collapseNode(Node node)
  {
    outlineView.collapseNode(node);
  }
  
}
