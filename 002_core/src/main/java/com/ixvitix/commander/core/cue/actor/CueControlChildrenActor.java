/*
 * Passes child-list messages to a CueControlChildren peer, but only when the message's cue id and
 * path equal the peer's; mismatched lists and all other messages go to unhandled.
 */
package com.ixvitix.commander.core.cue.actor;

import com.ixvitix.api.cue.actors.cue.content.CueContentControlListMessage;
import com.ixvitix.commander.core.util.actor.WeakPeerActor;

import java.lang.ref.WeakReference;

public class CueControlChildrenActor extends WeakPeerActor<CueControlChildren> {

    public CueControlChildrenActor(WeakReference<CueControlChildren> ref) {
        super(ref);
    }

    @Override
    protected void onReceive(CueControlChildren referent, Object o) throws Exception {
        if (o instanceof CueContentControlListMessage) {
            CueContentControlListMessage msg = (CueContentControlListMessage) o;
            // One actor may see lists for other nodes, so both the cue id and the path must match
            // before the keys are replaced.
            if (referent.getCueId().equals(msg.getCueId()) &&
                referent.getPath().equals(msg.getPath())) {

                referent.acceptKeyList(msg.getChildren());
            } else {
                // children belong to a different node
                unhandled(o);
            }
        } else {
            unhandled(o);
        }
    }
}
