/*
 * Peer actor for CueControlCollectionChildren, holding it by weak reference; it forwards the item
 * indices of a collection list message only when both cue id and control path equal the
 * referent's.
 */
package com.ixvitix.commander.core.cue.actor;

import com.ixvitix.api.cue.actors.cue.content.CueContentControlCollectionListMessage;
import com.ixvitix.commander.core.util.actor.WeakPeerActor;

import java.lang.ref.WeakReference;

public class CueControlCollectionChildrenActor extends WeakPeerActor<CueControlCollectionChildren> {

    public CueControlCollectionChildrenActor(WeakReference<CueControlCollectionChildren> ref) {
        super(ref);
    }

    @Override
    protected void onReceive(CueControlCollectionChildren referent, Object o) throws Exception {
        
        if(o instanceof CueContentControlCollectionListMessage) {
            CueContentControlCollectionListMessage message = (CueContentControlCollectionListMessage) o;
            // A list for another cue or another path goes to unhandled, even if its items look
            // valid.
            if(referent.getCueId().equals(message.getCueId()) && referent.getPath().equals(message.getPath())) {
                referent.acceptItems(message.getItems());
            } else {
                unhandled(o);
            }
        } else {
            unhandled(o);
        }
        
    }
}
