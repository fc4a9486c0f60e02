/*
 * Supplies the nodes under the cue stack list, one CueStackNode per stack id key. When there are
 * no stacks, it supplies a placeholder leaf node instead. The placeholder has no actions but still
 * accepts drops. If the transfer carries cue ids, it offers an AppendCueToStackPasteType for them,
 * with null as the third argument. Otherwise it defers to the default drop handling.
 */
package com.ixvitix.commander.core.cue.actor;

import com.ixvitix.commander.core.cue.AppendCueToStackPasteType;
import com.ixvitix.commander.core.cue.CueTransferUtils;
import com.ixvitix.commander.core.project.Project;

import java.awt.datatransfer.Transferable;
import java.util.List;

import javax.swing.Action;

import org.openide.nodes.AbstractNode;
import org.openide.nodes.Children;
import org.openide.nodes.Node;
import org.openide.util.Lookup;
import org.openide.util.datatransfer.PasteType;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AllCueStacksChildren extends AbstractAllCueStacksChildren
{

  /**
   * Passed unchanged to every CueStackNode created here.
   */
  private final Lookup emLookup;
  private static final Logger log = LoggerFactory.getLogger(AllCueStacksChildren.class);

  public AllCueStacksChildren(Project project, Lookup emLookup)
  {
    super(project);
    this.emLookup = emLookup;
  }

  @Override
  protected Node[] createNodesForKey(Integer key)
  {
    return new Node[]{CueStackNode.create(getProject(), emLookup, key)};
  }

  @Override
  protected Node createEmptyNode()
  {
    AbstractNode n = new AbstractNode(Children.LEAF)
    {
      @Override
      public Action[] getActions(boolean context)
      {
        // An empty array, so the placeholder has no context menu entries.
        return new Action[0];
      }

      @Override
      public PasteType getDropType(Transferable t, int action, int index)
      {
        List<Integer> cueIds = CueTransferUtils.getTransferredCueIds(t);
        // A null or empty id list means nothing droppable was transferred.
        if ((cueIds != null) && !cueIds.isEmpty())
        {
          return new AppendCueToStackPasteType(getProject(), cueIds, null);
        } else
        {
          return super.getDropType(t, action, index);
        }
      }
    };
    n.setIconBaseWithExtension("com/ixvitix/commander/core/icon/empty.png");
    // Fixed label shown in place of stack nodes when the list is empty.
    n.setDisplayName("<no cue stacks>");
    return n;
  }
}
