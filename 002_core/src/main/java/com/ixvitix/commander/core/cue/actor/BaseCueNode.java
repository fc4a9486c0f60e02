/*
 * Base node for a single cue, adding a required cue id to the project node; a null id makes
 * construction fail with IllegalArgumentException.
 */
package com.ixvitix.commander.core.cue.actor;

import com.ixvitix.commander.core.node.BaseProjectNode;
import com.ixvitix.commander.core.project.Project;

import org.openide.nodes.Children;
import org.openide.util.lookup.InstanceContent;

public class BaseCueNode extends BaseProjectNode
{

  private final Integer cueId;

  protected BaseCueNode(Project project, Integer cueId, Children children, InstanceContent instanceContent)
  {
    super(project, children, instanceContent);
    if (cueId == null)
    {
      throw new IllegalArgumentException("Null cue id");
    }
    this.cueId = cueId;
  }

  public Integer getCueId()
  {
    return cueId;
  }

}
