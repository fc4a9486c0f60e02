/*
 * A context-sensitive action that expands each selected Node and its whole subtree through the
 * NodeExpander found in the action's lookup. The no-arg instance follows the global action
 * context. createContextAwareInstance returns one tied to a specific lookup for the registered
 * menus and toolbars. Enablement combines the superclass's Node targets with a
 * SingleObjectEnabledModulator on NodeExpander.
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
 * lazy = false makes the platform instantiate the action when it is registered. Positions of 100
 * put it ahead of Collapse subtree at 200 in the toolbars and control menus.
 */
@ActionID(category = "View", id = "com.ixvitix.commander.core.ExpandSubtree")
@ActionRegistration(lazy = false, displayName = ExpandSubtreeAction.ACTION_NAME)
@ActionReferences({
    @ActionReference(path = "CustomToolbars/ControlModel", position = 100),
    @ActionReference(path = "CustomToolbars/ServerExplorer.Right", position = 100),
    @ActionReference(path = "Context/ControlNode", position = 100),
    @ActionReference(path = "Context/ControlCollectionNode", position = 100),
    @ActionReference(path = "Context/ProgrammerNode", position = 200, separatorBefore = 150)
})
public class ExpandSubtreeAction extends AbstractSetRyoAction<Node> implements ContextAwareAction
{
  private static final long serialVersionUID = 1L;
  
  public static final String ACTION_NAME = "Expand subtree";
  
  
  public ExpandSubtreeAction()
  {
    this(Utilities.actionsGlobalContext());
  }
  
  private ExpandSubtreeAction(Lookup lookup)
  {
    super(Node.class, lookup);
    
    // Enablement also needs a NodeExpander in the same lookup, not just selected nodes.
    this.addEnabledModulator(new SingleObjectEnabledModulator(NodeExpander.class, lookup));

    putValue(NAME, ACTION_NAME);
    putValue(SMALL_ICON, ImageUtilities.loadImageIcon("com/ixvitix/commander/core/icon/subtreeExpand.png", false));
    putValue(SHORT_DESCRIPTION, "Expand this node and all descendant nodes");
  }
  
  
  
  @Override
  public Action createContextAwareInstance(Lookup lookup)
  {
    return new ExpandSubtreeAction(lookup);
  }

  @Override
  protected void doActionPerformed(ActionEvent ae)
  {
    // If no expander is in the lookup when the action fires, the action does nothing.
    NodeExpander nodeExpander = getLookup().lookup(NodeExpander.class);
    
    if (nodeExpander != null)
    {
      List<Node> targets = getTargets();
            
      for (Node target : targets)
      {
        // For ActorChildren nodes expandTreeFromNode defers part of its work, so this loop can
        // return before those subtrees are fully open.
        nodeExpander.expandTreeFromNode(target);
      }
    }
  }

  
  
}
