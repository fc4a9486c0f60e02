/*
 * Builds the children of a node listing every cue in the project, one CueNode per cue id key. An
 * AllCuesChildrenActor, created on the application actor system, receives the id lists. addNotify
 * subscribes that actor to the project's cue list actor, and forceRefresh asks the cue list actor
 * to resend. Replies arrive on actor threads and are moved to the Swing event thread with
 * invokeLater before keys change. There the error timer is stopped and then onLoaded or onError is
 * called.
 */
package com.ixvitix.commander.core.cue.actor;

import akka.actor.Actor;
import akka.actor.ActorRef;
import akka.actor.Props;

import com.ixvitix.api.cue.actors.cue.list.CueListSubscribeMessage;
import com.ixvitix.api.cue.actors.util.RefreshMessage;
import com.ixvitix.commander.core.actor.ApplicationActorSystem;
import com.ixvitix.commander.core.project.Project;
import com.ixvitix.commander.core.util.actor.ActorChildren;
import com.ixvitix.commander.core.util.actor.WeakPeerActorFactory;

import java.util.Collection;

import javax.swing.Action;
import javax.swing.SwingUtilities;

import org.openide.nodes.AbstractNode;
import org.openide.nodes.Children;
import org.openide.nodes.Node;
import org.openide.util.Lookup;

public class AllCuesChildren extends ActorChildren<Integer>
{

  private final Project project;
  private final Lookup emLookup;
  /**
   * Passed unchanged to each CueNode this creates.
   */
  private final boolean cueControlChildren;

  /**
   * Gives the actor only a weak reference to these children, so the actor alone does not keep them
   * reachable.
   */
  private static class ActorFactory extends WeakPeerActorFactory<AllCuesChildren>
  {

    private static final long serialVersionUID = 1L;

    private ActorFactory(AllCuesChildren node)
    {
      super(node);
    }

    @Override
    public Actor create()
    {
      return new AllCuesChildrenActor(getPeerReference());
    }
  }

  public AllCuesChildren(Project project, Lookup lookup, boolean cueControlChildren)
  {
    this.project = project;
    this.emLookup = lookup;
    this.cueControlChildren = cueControlChildren;
  }

  public Project getProject()
  {
    return project;
  }

  @Override
  protected ActorRef createChildrenActor()
  {
    return ApplicationActorSystem.getInstance().getActorSystem().actorOf(Props.create(new ActorFactory(this)));
  }

  @Override
  protected void addNotify()
  {
    super.addNotify();
    ActorRef cueListActor = project.getActorSystem().getCueListActor();
    // The children's actor is both the subscriber named in the message and the sender, so cue id
    // lists are delivered to AllCuesChildrenActor.
    cueListActor.tell(new CueListSubscribeMessage(getActor()), getActor());
  }

  @Override
  protected Node[] createNodesForKey(Integer key)
  {
    return new Node[]{CueNode.create(project, emLookup, key, cueControlChildren)};
  }

  @Override
  public void forceRefresh()
  {
    // Does nothing before initialization; after the superclass refresh, the cue list actor is
    // asked to resend, with the reply going to this children's actor.
    if (isInitialized())
    {
      super.forceRefresh();
      ActorRef cueListActor = project.getActorSystem().getCueListActor();
      cueListActor.tell(new RefreshMessage(), getActor());
    }
  }

  /**
   * cause is not used here, since the actor reports the failure itself.
   */
  void acceptIdListFailure(Throwable cause)
  {
    SwingUtilities.invokeLater(() ->
    {
      stopErrorTimer();
      onError();
    });
  }

  void acceptIdList(final Collection<? extends Integer> cueIdList)
  {
    SwingUtilities.invokeLater(() ->
    {
      stopErrorTimer();
      // An empty list makes the placeholder node the only key; if getEmptyNode returns null, the
      // keys are left as they were, though onLoaded still runs.
      if (cueIdList.isEmpty())
      {
        Node emptyNode = getEmptyNode();
        if (emptyNode != null)
        {
          setKeys(new Object[]{emptyNode});
        }
      } else
      {
        setKeys(cueIdList);
      }
      onLoaded();
    });
  }

  @Override
  protected Node createEmptyNode()
  {
    AbstractNode n = new AbstractNode(Children.LEAF)
    {
      @Override
      public Action[] getActions(boolean context)
      {
        return new Action[0];
      }
    };
    n.setIconBaseWithExtension("com/ixvitix/commander/core/icon/empty.png");
    n.setDisplayName("<no cues>");
    return n;
  }

}
