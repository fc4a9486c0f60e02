/*
 * Base node for one cue stack, holding a required stack id; a null id fails construction. On
 * initialize, after the base project node's own setup, it adds a CueStackCookie for that id to the
 * node's lookup content.
 */
package com.ixvitix.commander.core.cue.actor;

import com.ixvitix.commander.core.cue.CueStackCookie;
import com.ixvitix.commander.core.node.BaseProjectNode;
import com.ixvitix.commander.core.project.Project;

import org.openide.nodes.Children;
import org.openide.util.lookup.InstanceContent;

public class BaseCueStackNode extends BaseProjectNode
{

  private final Integer cueStackId;

  protected BaseCueStackNode(Project project, Integer cueStackId, Children children, InstanceContent instanceContent)
  {
    super(project, children, instanceContent);
    if (cueStackId == null)
    {
      throw new IllegalArgumentException("Null stack id");
    }
    this.cueStackId = cueStackId;
  }

  @Override
  protected void initialize()
  {
    super.initialize();
    getInstanceContent().add(CueStackCookie.createCookieForId(cueStackId));
  }

  public Integer getCueStackId()
  {
    return cueStackId;
  }
}
