/*
 * Actor that hands cue stack id list replies to its children peer, which WeakPeerActor holds only
 * through a weak reference. A list message without a failure passes its ids to acceptIdList. A
 * failure is handled the same way whether it is embedded in a list message or sent as a separate
 * RepositoryFailureMessage. Other messages go to unhandled.
 */
package com.ixvitix.commander.core.cue.actor;

import com.ixvitix.api.cue.actors.message.error.RepositoryFailureMessage;
import com.ixvitix.api.cue.actors.stack.list.CueStackIdListMessage;
import com.ixvitix.commander.core.cue.CueSystemUtils;
import com.ixvitix.commander.core.project.Project;
import com.ixvitix.commander.core.util.actor.WeakPeerActor;

import java.lang.ref.WeakReference;

public class AllCueStacksChildrenActor extends WeakPeerActor<AbstractAllCueStacksChildren>
{

  public AllCueStacksChildrenActor(WeakReference<AbstractAllCueStacksChildren> peer)
  {
    super(peer);
  }

  @Override
  protected void onReceive(AbstractAllCueStacksChildren referent, Object o) throws Exception
  {
    if (o instanceof CueStackIdListMessage)
    {
      CueStackIdListMessage listMessage = (CueStackIdListMessage) o;
      Throwable repositoryFailure = listMessage.getRepositoryFailure();
      if (repositoryFailure == null)
      {
        // A null failure is the only case treated as success.
        referent.acceptIdList(listMessage.getCueStackIds());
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
   * The children are told of the failure first, so they can leave their loading state, and then
   * the failure is reported for the peer's project under the operation label "retrieve cue stack
   * list".
   */
  private void handleRepositoryFailure(AbstractAllCueStacksChildren referent, Throwable repositoryFailure)
  {
    referent.acceptIdListFailure(repositoryFailure);
    Project project = referent.getProject();
    CueSystemUtils.reportRepositoryFailure(project, "retrieve cue stack list", repositoryFailure);
  }

}
