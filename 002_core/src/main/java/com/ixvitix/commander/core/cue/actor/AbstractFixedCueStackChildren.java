/*
 * Children of a node bound to one fixed cue stack id. When the node is added, it asynchronously
 * asks the project's cue stack content access actor for that stack's content actor, using the
 * default future timeout. The reply callback runs on the application actor system's dispatcher. It
 * stores the content actor and subscribes this children's actor to the stack's content list. Until
 * that reply arrives, and for good if the ask fails or times out, getContentActor returns null.
 */
package com.ixvitix.commander.core.cue.actor;

import akka.actor.ActorRef;
import akka.japi.JavaPartialFunction;
import akka.pattern.Patterns;
import akka.util.Timeout;

import com.ixvitix.api.cue.actors.stack.content.AccessCueStackContentMessage;
import com.ixvitix.api.cue.actors.stack.content.CueStackContentListSubscribeMessage;
import com.ixvitix.api.cue.actors.util.AkkaUtils;
import com.ixvitix.commander.core.actor.ApplicationActorSystem;
import com.ixvitix.commander.core.project.Project;

import scala.concurrent.Future;

public abstract class AbstractFixedCueStackChildren extends AbstractCueStackChildren
{

  private final Integer cueStackId;
  /**
   * Written on the dispatcher thread inside the reply callback and read from other threads by
   * getContentActor, hence volatile.
   */
  private volatile ActorRef contentActor;

  public AbstractFixedCueStackChildren(Project project, Integer cueStackId)
  {
    super(project);
    this.cueStackId = cueStackId;
  }

  @Override
  protected void addNotify()
  {
    super.addNotify();

    ActorRef cueStackContentAccessActor = getProject().getActorSystem().getCueStackContentAccessActor();
    Timeout timeout = AkkaUtils.getDefaultFutureTimeout();
    // Only an onSuccess callback is registered, so a timeout or failure leaves contentActor null
    // and no subscription is sent.
    Future<Object> future = Patterns.ask(cueStackContentAccessActor, new AccessCueStackContentMessage(cueStackId), timeout);
    future.onSuccess(new JavaPartialFunction<Object, Integer>()
    {
      @Override
      public Integer apply(Object t, boolean bln) throws Exception
      {
        // Only act on the isDefinedAt probe (bln is true), not on the application that follows, so
        // the subscribe message is sent once.
        if (bln)
        {
          contentActor = (ActorRef) t;
          // The children's actor is both the subscriber in the message and the sender, so content
          // list updates go back to it.
          contentActor.tell(new CueStackContentListSubscribeMessage(cueStackId, getActor()), getActor());
        }
        return 0; // ignored
      }
    }, ApplicationActorSystem.getInstance().getActorSystem().dispatcher());
  }

  @Override
  protected ActorRef getContentActor()
  {
    return contentActor;
  }

  @Override
  public Integer getCueStackId()
  {
    return cueStackId;
  }

}
