/*
 * Actor that relays cue id list replies from the cue list actor to its weakly held AllCuesChildren
 * peer. Failure-free lists go to acceptIdList. Repository failures, whether carried inside the
 * list message or sent on their own, go to handleRepositoryFailure. Anything else is passed to
 * unhandled.
 */
package com.ixvitix.commander.core.cue.actor;

import com.ixvitix.api.cue.actors.cue.list.CueIdListMessage;
import com.ixvitix.api.cue.actors.message.error.RepositoryFailureMessage;
import com.ixvitix.commander.core.cue.CueSystemUtils;
import com.ixvitix.commander.core.project.Project;
import com.ixvitix.commander.core.util.actor.WeakPeerActor;

import java.lang.ref.WeakReference;

public class AllCuesChildrenActor extends WeakPeerActor<AllCuesChildren>
{

  public AllCuesChildrenActor(WeakReference<AllCuesChildren> peer)
  {
    super(peer);
  }

  @Override
  protected void onReceive(AllCuesChildren referent, Object o) throws Exception
  {
    if (o instanceof CueIdListMessage)
    {
      CueIdListMessage listMessage = (CueIdListMessage) o;
      Throwable repositoryFailure = listMessage.getRepositoryFailure();
      if (repositoryFailure == null)
      {
        referent.acceptIdList(listMessage.getCueIds());
      } else
      {
        handleRepositoryFailure(referent, repositoryFailure);
      }
    } else if (o instanceof RepositoryFailureMessage)
    {
      Throwable repositoryFailure = ((RepositoryFailureMessage) o).getCause();
      handleRepositoryFailure(referent, repositoryFailure);
    } else
    {
      unhandled(o);
    }
  }

  /**
   * The peer is notified before the report, so it can stop its error timer and call onError, then
   * the failure is reported under the label "retrieve cue list".
   */
  private void handleRepositoryFailure(AllCuesChildren referent, Throwable repositoryFailure)
  {
    referent.acceptIdListFailure(repositoryFailure);
    Project project = referent.getProject();
    CueSystemUtils.reportRepositoryFailure(project, "retrieve cue list", repositoryFailure);
  }

}
