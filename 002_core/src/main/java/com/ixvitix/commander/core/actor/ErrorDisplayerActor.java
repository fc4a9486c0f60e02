/*
 * Turns received errors into error dialogs through DialogUtils.notifyLater. A plain String is
 * shown as is, a GlobalErrorMessage shows its message text, and anything else is passed to
 * unhandled.
 */
package com.ixvitix.commander.core.actor;

import akka.actor.UntypedActor;

import com.ixvitix.api.cue.actors.message.error.GlobalErrorMessage;
import com.ixvitix.commander.common.utils.DialogType;
import com.ixvitix.commander.common.utils.DialogUtils;

public class ErrorDisplayerActor extends UntypedActor {

    @Override
    public void onReceive(Object o) throws Exception {
        if (o instanceof String) {
            show((String) o);
        } else if (o instanceof GlobalErrorMessage) {
            show(((GlobalErrorMessage) o).getMessage());
        } else {
            unhandled(o);
        }
    }

    private void show(String error) {
        DialogUtils.notifyLater(error, DialogType.ERROR);
    }
}
