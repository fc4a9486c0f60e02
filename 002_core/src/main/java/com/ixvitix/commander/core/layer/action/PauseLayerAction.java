/*
 * Requests a pause on each unsynced playback among the selected layers. It is offered in both the
 * seek panel menu and the layer list context menu. It sets no seek or step requirement, so
 * LayerPlaybackControlAction enables it whenever at least one target is unsynced. sendRequest
 * calls requestPause without further checks.
 */
package com.ixvitix.commander.core.layer.action;

import com.ixvitix.commander.common.identity.IdentityService;
import com.ixvitix.commander.core.layer.LayerPlayback;

import javax.swing.Action;

import org.openide.awt.ActionID;
import org.openide.awt.ActionReference;
import org.openide.awt.ActionReferences;
import org.openide.awt.ActionRegistration;
import org.openide.util.ImageUtilities;
import org.openide.util.Lookup;
import org.openide.util.Utilities;

@ActionID(category = "Layer", id = "com.ixvitix.commander.Pause")
@ActionRegistration(lazy = false, displayName = PauseLayerAction.ACTION_NAME)
@ActionReferences({
    @ActionReference(path = "Context/SeekPanelMenu", position = 200),
    @ActionReference(path = "Context/LayerListItemNode", position = 200)
})
public class PauseLayerAction extends LayerPlaybackControlAction {

    private static final long serialVersionUID = 1L;

    public static final String ACTION_NAME = "Pause";

    public PauseLayerAction () {
        this(Utilities.actionsGlobalContext());
    }

    private PauseLayerAction (Lookup lookup) {
        super(lookup);
        putValue(Action.NAME, ACTION_NAME);
        // Picks between two pause icons depending on whether IdentityService, fetched from the
        // default lookup at each construction, reports the player role.
        String iconString = Lookup.getDefault().lookup(IdentityService.class).isPlayer()
                ? "com/ixvitix/commander/core/icon/layerPauseNew.png"
                : "com/ixvitix/commander/core/icon/layerPause.png";
        putValue(Action.SMALL_ICON, ImageUtilities.loadImageIcon(iconString, false));
        putValue(Action.SHORT_DESCRIPTION, "Pause selected layers (unsynced only)");
    }

    @Override
    public Action createContextAwareInstance (Lookup actionContext) {
        return new PauseLayerAction(actionContext);
    }

    @Override
    protected void sendRequest (LayerPlayback playback) {
        // Unconditional, because the base class has already filtered out synced playbacks before
        // calling this.
        playback.requestPause();
    }

}
