/*
 * Base node for a cue stack entry shown on one playback. It marks itself selected whenever the
 * playback's selected key equals its own key, and while selected it draws bold, uses the playing
 * icon and reports the fading colour as its background. initialize puts the playback index cookie,
 * the background cookie and the playback itself into the node's lookup, subscribes to
 * "selectedKey" changes and then evaluates the current key once. Changes from the playback
 * configuration proxy refresh the display name. Both listeners are registered weakly, and the
 * fields holding them keep them alive for the node's lifetime.
 */
package com.ixvitix.commander.core.cue.playback;

import akka.actor.ActorRef;

import com.ixvitix.api.cue.CueStackAddress;
import com.ixvitix.api.cue.CueStackEntryKey;
import com.ixvitix.api.paths.value.CueTracking;
import com.ixvitix.commander.common.utils.HtmlUtils;
import com.ixvitix.commander.core.cue.actor.AbstractCueStackEntryNode;
import com.ixvitix.commander.core.cue.actor.BaseCseNodeConfigurationProxy;
import com.ixvitix.commander.core.cue.actor.PlaybackCseNodeConfigurationProxy;
import com.ixvitix.commander.core.laf.LafConstants;
import com.ixvitix.commander.core.nbp.BackgroundCookie;
import com.ixvitix.commander.core.project.Project;

import java.awt.Color;
import java.awt.Image;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.openide.nodes.Children;
import org.openide.util.ImageUtilities;
import org.openide.util.Lookup;
import org.openide.util.WeakListeners;
import org.openide.util.lookup.InstanceContent;

/**
 * Node representing a cue stack entry on a playback.
 *
 */
public abstract class AbstractPlaybackCueStackEntryNode extends AbstractCueStackEntryNode implements TrackingPlaybackSelectCookie {

    private static final Color selectedRowBackground = LafConstants.CUE_FADING_COLOR;
    private static final Image stackEntryPlayingIcon = ImageUtilities.loadImage("com/ixvitix/commander/core/icon/cueStackEntryPlaying.png", false);

    /**
     * Only a weak wrapper is registered with the proxy, so this strong reference keeps the lambda
     * from being collected while the node lives.
     */
    private final ChangeListener cfgListener;

    private final int playbackIndex;
    private PropertyChangeListener pcListener;
    private boolean selected;

    public AbstractPlaybackCueStackEntryNode(Project project, int playbackIndex, CueStackEntryKey cueStackEntryKey, ActorRef contentActor, InstanceContent instanceContent) {
        super(project, cueStackEntryKey, contentActor, Children.LEAF, instanceContent);
        this.playbackIndex = playbackIndex;
        cfgListener = (ChangeEvent e) -> {
            // The two strings are placeholders that differ from each other, so the change event is
            // fired instead of being skipped as an equal-value change.
            fireDisplayNameChange("old", "new");
        };
        PlaybackCseNodeConfigurationProxy cfgProxy = Lookup.getDefault().lookup(PlaybackCseNodeConfigurationProxy.class);
        cfgProxy.addChangeListener(WeakListeners.change(cfgListener, cfgProxy));
    }

    @Override
    protected void initialize() {
        super.initialize();
        InstanceContent instanceContent = getInstanceContent();
        instanceContent.add(StackPlaybackIndexCookie.createCookieForPlaybackIndex(playbackIndex));
        // The cookie reads selected on every call, so it follows selection changes without being
        // replaced; it returns null when the entry is not selected.
        instanceContent.add((BackgroundCookie) () -> {
            if (selected) {
                return selectedRowBackground;
            }
            return null;
        });
        CueStackPlayback playback = getProject().getCueStackPlaybackView().getCueStackPlayback(playbackIndex);
        // Puts the playback into the node's lookup so actions that target a CueStackPlayback can
        // find it from this node.
        instanceContent.add(playback);
        pcListener = (PropertyChangeEvent evt) -> {
            if ("selectedKey".equals(evt.getPropertyName())) {
                CueStackEntryKey key = (CueStackEntryKey) evt.getNewValue();
                analyzeNewKey(key);
            }
        };
        playback.addPropertyChangeListener(WeakListeners.propertyChange(pcListener, playback));
        // Covers a selection that existed before the listener was added; events fire only if this
        // flips selected from its initial false.
        analyzeNewKey(playback.getSelectedKey());
    }

    @Override
    protected BaseCseNodeConfigurationProxy getConfigurationProxy() {
        return Lookup.getDefault().lookup(PlaybackCseNodeConfigurationProxy.class);
    }

    private boolean isSameCueStackEntryKey(CueStackEntryKey key) {
        // A null key (empty playback) compares unequal and so deselects the node.
        return getCueStackEntryKey().equals(key);
    }

    private void analyzeNewKey(CueStackEntryKey key) {
        boolean newSelected = isSameCueStackEntryKey(key);
        setSelected(newSelected);
    }

    public boolean isSelected() {
        return selected;
    }

    private void setSelected(boolean selected) {
        // The guard keeps repeated selectedKey events, such as moves between other entries, from
        // firing display and icon refreshes on this node.
        if (this.selected != selected) {
            this.selected = selected;
            onSelectedChanged();
        }
    }

    /**
     * Override point for subclasses; the base version only refreshes name and icon.
     */
    protected void onSelectedChanged() {
        updateNodeOnSelectedChanged();
    }

    protected void updateNodeOnSelectedChanged() {
        fireDisplayNameChange(null, null);
        fireIconChange();
    }

    @Override
    public String getHtmlDisplayName() {
        boolean active = isActive();
        Color highlightColor = active ? LafConstants.ACTIVE_CUE_STACK_COLOR : null;
        boolean underlined = active;
        // Selected alone gives bold text; active also adds underline and the active-stack
        // highlight colour.
        boolean bold = active || selected;
        return HtmlUtils.wrapHighlightUnderlinedBold(getDisplayName(), highlightColor, underlined, bold);
    }

    @Override
    public Image getIcon(int type) {
        if (selected) {
            return stackEntryPlayingIcon;
        } else {
            return super.getIcon(type);
        }
    }

    public int getPlaybackIndex() {
        return playbackIndex;
    }

    @Override
    public void playbackSelect(CueTracking cueTracking) {
        CueStackAddress address = getCueStackAddress();
        // The selection uses this node's playback index, stack id and address major/minor, with
        // the caller's tracking mode.
        PlaybackUtils.selectForStackPlayback(getProject(), getPlaybackIndex(), getCueStackId(), address.getMajor(), address.getMinor(), cueTracking);
    }

}
