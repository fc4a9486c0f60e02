/*
 * Toolbar and context action that pushes a playback forward through the PlaybackGoCookie in its
 * context; holding shift requests full tracking. Each press passes through a cooldown group keyed
 * "PlaybackGo" from CooldownService. During a group cooldown the action disables itself, and
 * restores its earlier enabled state when the cooldown ends. The public constructor binds to the
 * global action context; createContextAwareInstance makes copies bound to a given lookup.
 */
package com.ixvitix.commander.core.cue.playback;

import com.ixvitix.commander.common.action.ryo.AbstractSingleRyoAction;
import com.ixvitix.commander.common.utils.GuiUtils;
import com.ixvitix.commander.core.cooldownservice.CooldownGroup;
import com.ixvitix.commander.core.cooldownservice.CooldownGroupMember;
import com.ixvitix.commander.core.cooldownservice.CooldownService;
import com.ixvitix.commander.core.util.ActionUtils;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;

import javax.swing.Action;

import org.openide.awt.ActionID;
import org.openide.awt.ActionRegistration;
import org.openide.util.ContextAwareAction;
import org.openide.util.ImageUtilities;
import org.openide.util.Lookup;
import org.openide.util.Utilities;
import org.openide.util.actions.Presenter;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@ActionID(category = "Cue", id = "com.ixvitix.commander.core.PlaybackGo")
@ActionRegistration(lazy = false, displayName = "Go")
public class PlaybackGoAction extends AbstractSingleRyoAction<PlaybackGoCookie>
        implements ContextAwareAction, Presenter.Toolbar, CooldownGroupMember {

    private static final long serialVersionUID = 1L;
    /**
     * Registered on first press rather than in the constructor, so the cooldown service is only
     * looked up once the action is used.
     */
    private CooldownGroup delayGroup;
    /**
     * Enabled state saved at cooldown start and restored at its end.
     */
    private boolean wasEnabled;
    private static final Logger log = LoggerFactory.getLogger(PlaybackGoAction.class);

    public PlaybackGoAction() {
        this(Utilities.actionsGlobalContext());
    }

    private PlaybackGoAction(Lookup lookup) {
        super(PlaybackGoCookie.class, lookup);
        putValue(NAME, "Go");
        putValue(SMALL_ICON, ImageUtilities.loadImageIcon(
                "com/ixvitix/commander/core/icon/cueStackPlaybackGo.png",
                false));
        putValue(SHORT_DESCRIPTION, "Push playback forward. Hold shift to track changes from first cue.");

        wasEnabled = this.isEnabled();
    }

    private CooldownGroup getDelayGroup() {
        if (delayGroup == null) {
            CooldownService delayService = Lookup.getDefault().lookup(CooldownService.class);
            // Each instance, the global one and every context-aware copy, registers itself
            // separately.
            delayGroup = delayService.register(this);
        }
        return delayGroup;
    }

    @Override
    public String getGroupKey() {
        return "PlaybackGo";
    }

    @Override
    public void groupCooldownEnd() {
        // Restores the saved state instead of forcing true, so an action disabled before the
        // cooldown stays disabled.
        setEnabled(wasEnabled);
    }

    @Override
    public void groupCooldownStart() {
        wasEnabled = this.isEnabled();
        setEnabled(false);
    }

    @Override
    public Action createContextAwareInstance(Lookup actionContext) {
        return new PlaybackGoAction(actionContext);
    }

    @Override
    protected void doActionPerformed(ActionEvent e) {
        // The go runs only when the cooldown group's actionIfEnabled returns true.
        if (getDelayGroup().actionIfEnabled()) {
            // The shift bit in the event modifiers selects full tracking.
            boolean fullTracking = GuiUtils.isAnyLit(e.getModifiers(), InputEvent.SHIFT_MASK);
            getTarget().playbackGo(fullTracking);
        }
    }

    @Override
    public Component getToolbarPresenter() {
        return ActionUtils.defaultToolbarPresenter(this, "Go");
    }
}
