/*
 * Shows the media slot selected in one layer inside the media selection panel. Bound to the global
 * selection context, it acts on a single LayerPlayback target. It reads that playback's selected
 * media library address and passes it to MediaSelectionUtils.selectInMediaSelectionPanel. It is
 * listed in the layer list item context menu with a separator ahead of it.
 */
package com.ixvitix.commander.core.layer.action;

import com.ixvitix.api.model.media.MediaLibraryAddress;
import com.ixvitix.commander.common.action.ryo.AbstractSingleRyoAction;
import com.ixvitix.commander.core.layer.LayerPlayback;
import com.ixvitix.commander.core.layer.mediaselection.MediaSelectionUtils;

import java.awt.event.ActionEvent;

import javax.swing.Action;

import org.openide.awt.ActionID;
import org.openide.awt.ActionReference;
import org.openide.awt.ActionRegistration;
import org.openide.util.ImageUtilities;
import org.openide.util.Lookup;
import org.openide.util.Utilities;

/**
 * Locate a layer media in the media selection.
 */
@ActionID(category = "Layer", id = "com.ixvitix.commander.LocateLayerMedia")
@ActionRegistration(lazy = false, displayName = LocateLayerMediaAction.ACTION_NAME)
@ActionReference(path = "Context/LayerListItemNode", position = 700, separatorBefore = 600)
public class LocateLayerMediaAction extends AbstractSingleRyoAction<LayerPlayback> {

    private static final long serialVersionUID = 1L;

    public static final String ACTION_NAME = "Locate media";

    public LocateLayerMediaAction () {
        // Uses the global selection context, so the target is the LayerPlayback found in the
        // current selection.
        this(Utilities.actionsGlobalContext());
    }

    private LocateLayerMediaAction (Lookup lookup) {
        super(LayerPlayback.class, lookup);
        putValue(Action.NAME, ACTION_NAME);
        putValue(Action.SMALL_ICON, ImageUtilities.loadImageIcon("com/ixvitix/commander/core/icon/locateLayerMedia.png", false));
        putValue(Action.SHORT_DESCRIPTION, "Locate the media slot selected in this layer in media selection");
    }

    @Override
    protected void doActionPerformed (ActionEvent e) {
        // Takes whatever address the playback currently reports as selected and forwards it
        // unchanged.
        LayerPlayback playback = getTarget();
        MediaLibraryAddress mediaAddress = playback.getSelectedMediaAddress();
        MediaSelectionUtils.selectInMediaSelectionPanel(mediaAddress);
    }

}
