/*
 * Actor held beside a cue stack children object through a weak reference; it hands a content list
 * to that object only when the list's stack id equals the object's, dropping lists for other
 * stacks.
 */
package com.ixvitix.commander.core.cue.actor;

import com.ixvitix.api.cue.actors.stack.content.CueStackContentListMessage;
import com.ixvitix.commander.core.util.actor.WeakPeerActor;

import java.lang.ref.WeakReference;

public class CueStackChildrenActor extends WeakPeerActor<AbstractCueStackChildren> {

    public CueStackChildrenActor(WeakReference<AbstractCueStackChildren> referent) {
        super(referent);
    }

    @Override
    protected void onReceive(AbstractCueStackChildren referent, Object o) throws Exception {
        if (o instanceof CueStackContentListMessage) {
            final CueStackContentListMessage message = (CueStackContentListMessage) o;
            Integer cueStackId = referent.getCueStackId();
            // The equals call compares the boxed ids by value, not identity.
            if (message.getCueStackId().equals(cueStackId)) {
                referent.acceptList(message.getList());
            }
        } else {
            unhandled(o);
        }
    }

}
