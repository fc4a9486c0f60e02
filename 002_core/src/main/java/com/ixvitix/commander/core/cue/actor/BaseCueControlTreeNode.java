/*
 * Base node for one control path inside a cue's control tree. It adds a path and a content actor
 * to the cue id held by BaseCueNode, and the constructor rejects a null for either with
 * IllegalArgumentException. On initialize, it adds a CueControlTreeNodeCookie built from the cue
 * id and path to the node's lookup content, followed by the path itself.
 */
package com.ixvitix.commander.core.cue.actor;

import akka.actor.ActorRef;

import com.ixvitix.api.model.control.path.ControlPath;
import com.ixvitix.commander.core.project.Project;

import org.openide.nodes.Children;
import org.openide.util.lookup.InstanceContent;

public class BaseCueControlTreeNode extends BaseCueNode
{

  private final ControlPath path;
  private final ActorRef contentActor;

  protected BaseCueControlTreeNode(Project project, Integer cueId, ControlPath path, ActorRef contentActor, Children children, InstanceContent instanceContent)
  {
    super(project, cueId, children, instanceContent);
    if (path == null)
    {
      throw new IllegalArgumentException("Null path");
    }
    if (contentActor == null)
    {
      throw new IllegalArgumentException("Null content actor");
    }
    this.path = path;
    this.contentActor = contentActor;
  }

  @Override
  protected void initialize()
  {
    super.initialize();
    InstanceContent instanceContent = getInstanceContent();
    instanceContent.add(CueControlTreeNodeCookie.createCookieFor(getCueId(), path));
    instanceContent.add(path);
  }

  public ControlPath getPath()
  {
    return path;
  }

  /**
   * Never null, since the constructor rejects a null actor.
   */
  protected ActorRef getContentActor()
  {
    return contentActor;
  }

}
