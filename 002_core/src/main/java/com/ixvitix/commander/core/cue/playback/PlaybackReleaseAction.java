/*
 * Toolbar and context action that releases a stack from its playback through the
 * PlaybackReleaseCookie in its context. It follows the same pattern as the Go action, without the
 * cooldown group or modifier handling. The public constructor binds to the global action context,
 * and context-aware copies bind to a given lookup.
 */
package com.ixvitix.commander.core.cue.playback;

import com.ixvitix.commander.common.action.ryo.AbstractSingleRyoAction;
import com.ixvitix.commander.core.util.ActionUtils;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.Action;

import org.openide.awt.ActionID;
import org.openide.awt.ActionRegistration;
import org.openide.util.ContextAwareAction;
import org.openide.util.ImageUtilities;
import org.openide.util.Lookup;
import org.openide.util.Utilities;
import org.openide.util.actions.Presenter;

@ActionID(category = "Cue", id = "com.ixvitix.commander.core.PlaybackRelease")
@ActionRegistration(lazy = false, displayName = "Release")
public class PlaybackReleaseAction extends AbstractSingleRyoAction<PlaybackReleaseCookie>
        implements ContextAwareAction, Presenter.Toolbar {

    private static final long serialVersionUID = 1L;

    public PlaybackReleaseAction() {
        this(Utilities.actionsGlobalContext());
    }

    /**
     * Sets the name, icon and tooltip; enablement follows the base class's tracking of
     * PlaybackReleaseCookie in the lookup.
     */
    private PlaybackReleaseAction(Lookup lookup) {
        super(PlaybackReleaseCookie.class, lookup);
        putValue(NAME, "Release");
        putValue(SMALL_ICON, ImageUtilities.loadImageIcon(
                "com/ixvitix/commander/core/icon/cueStackPlaybackRelease.png",
                false));
        putValue(SHORT_DESCRIPTION, "Release stack from playback");
    }

    @Override
    public Action createContextAwareInstance(Lookup actionContext) {
        return new PlaybackReleaseAction(actionContext);
    }

    @Override
    protected void doActionPerformed(ActionEvent e) {
        getTarget().playbackRelease();
    }

    @Override
    public Component getToolbarPresenter() {
        // The toolbar button is labelled "Rls".
        return ActionUtils.defaultToolbarPresenter(this, "Rls");
    }
}
