/*
 * A context-sensitive action that collapses each selected Node and all its descendants through the
 * NodeExpander found in the action's lookup. The default instance follows the global action
 * context. createContextAwareInstance builds an instance bound to a given lookup, as the
 * registered toolbars and context menus request. Besides the Node targets tracked by the
 * superclass, enablement also depends on a SingleObjectEnabledModulator for NodeExpander.
 */
package com.ixvitix.commander.core.action;

import com.ixvitix.commander.common.action.ryo.AbstractSetRyoAction;
import com.ixvitix.commander.common.action.ryo.SingleObjectEnabledModulator;

import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.Action;

import org.openide.awt.ActionID;
import org.openide.awt.ActionReference;
import org.openide.awt.ActionReferences;
import org.openide.awt.ActionRegistration;
import org.openide.nodes.Node;
import org.openide.util.ContextAwareAction;
import org.openide.util.ImageUtilities;
import org.openide.util.Lookup;
import org.openide.util.Utilities;

/**
 * lazy = false makes the platform create the instance at registration rather than on first use;
 * the references place it in two toolbars and three context menus, after Expand subtree in each.
 */
@ActionID(category = "View", id = "com.ixvitix.commander.core.CollapseSubtree")
@ActionRegistration(lazy = false, displayName = CollapseSubtreeAction.ACTION_NAME)
@ActionReferences({
    @ActionReference(path = "CustomToolbars/ControlModel", position = 200),
    @ActionReference(path = "CustomToolbars/ServerExplorer.Right", position = 200),
    @ActionReference(path = "Context/ControlNode", position = 200),
    @ActionReference(path = "Context/ControlCollectionNode", position = 200),
    @ActionReference(path = "Context/ProgrammerNode", position = 300)
})
public class CollapseSubtreeAction extends AbstractSetRyoAction<Node> implements ContextAwareAction
{
  private static final long serialVersionUID = 1L;
  
  public static final String ACTION_NAME = "Collapse subtree";
  
  
  public CollapseSubtreeAction()
  {
    this(Utilities.actionsGlobalContext());
  }
  
  private CollapseSubtreeAction(Lookup lookup)
  {
    super(Node.class, lookup);
    
    // Adds a second enablement condition on NodeExpander in the same lookup that supplies the Node
    // targets.
    this.addEnabledModulator(new SingleObjectEnabledModulator(NodeExpander.class, lookup));

    putValue(NAME, ACTION_NAME);
    putValue(SMALL_ICON, ImageUtilities.loadImageIcon("com/ixvitix/commander/core/icon/subtreeCollapse.png", false));
    putValue(SHORT_DESCRIPTION, "Collapse this node and all descendant nodes");
  }
  
  
  
  @Override
  public Action createContextAwareInstance(Lookup lookup)
  {
    return new CollapseSubtreeAction(lookup);
  }

  @Override
  protected void doActionPerformed(ActionEvent ae)
  {
    // The expander is fetched again when the action runs; if the lookup holds none, nothing
    // happens.
    NodeExpander nodeExpander = getLookup().lookup(NodeExpander.class);
    
    if (nodeExpander != null)
    {
      List<Node> targets = getTargets();
            
      // Each target is collapsed separately, bottom-up through collapseTreeFromNode.
      for (Node target : targets)
      {
        nodeExpander.collapseTreeFromNode(target);
      }
    }
  }

  
  
}
