/*
 * Root node that binds one playback slot to its digest children. create builds the children and
 * then runs initialize. initialize adds the playback index cookie to the lookup and listens for
 * "selectedKey" changes on the playback. analyzeNewKey forwards only changed keys to
 * PlaybackDigestRootChildren.setCueStackEntryKey, which decides whether to resubscribe or just
 * redraw.
 */
package com.ixvitix.commander.core.cue.playback.digest;

import com.ixvitix.api.cue.CueStackEntryKey;
import com.ixvitix.api.util.ApiUtils;
import com.ixvitix.commander.common.utils.InstanceContentFactory;
import com.ixvitix.commander.core.cue.playback.CueStackPlayback;
import com.ixvitix.commander.core.cue.playback.StackPlaybackIndexCookie;
import com.ixvitix.commander.core.node.BaseProjectNode;
import com.ixvitix.commander.core.project.Project;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.openide.util.WeakListeners;
import org.openide.util.lookup.InstanceContent;

/**
 * Root node of a playback's stack digest list; follows the playback's selected key.
 */
public class PlaybackDigestRootNode extends BaseProjectNode {

	private final int playbackIndex;
	private final PlaybackDigestRootChildren children;
	/**
	 * The strong reference keeps the listener alive for the node's lifetime, because the playback
	 * holds it only through a weak wrapper.
	 */
	private PropertyChangeListener pcListener;
	
	private CueStackEntryKey currentCueStackEntryKey;
	
	private PlaybackDigestRootNode(Project project, int playbackIndex, PlaybackDigestRootChildren children, InstanceContent instanceContent) {
		super(project, children, instanceContent);
		this.playbackIndex = playbackIndex;
		this.children = children;
	}

	public static PlaybackDigestRootNode create(Project project, int playbackIndex) {
		PlaybackDigestRootNode node = new PlaybackDigestRootNode(project, playbackIndex, new PlaybackDigestRootChildren(project, playbackIndex), InstanceContentFactory.createEdtInstanceContent());
		// initialize runs after construction so the lookup content and fields exist before the
		// listener and first key are set.
		node.initialize();
		return node;
	}
	
	@Override
	protected void initialize() {
		super.initialize();
		
		getInstanceContent().add(StackPlaybackIndexCookie.createCookieForPlaybackIndex(playbackIndex));

		CueStackPlayback playback = getProject().getCueStackPlaybackView().getCueStackPlayback(playbackIndex);
		pcListener = new PropertyChangeListener() {

			@Override
			public void propertyChange(PropertyChangeEvent evt) {
				if ("selectedKey".equals(evt.getPropertyName())) {
					CueStackEntryKey key = (CueStackEntryKey) evt.getNewValue();
					analyzeNewKey(key);
				}
			}
				
		};
		// The weak wrapper lets the node be collected even though the playback outlives it.
		playback.addPropertyChangeListener(WeakListeners.propertyChange(pcListener, playback));
		
		// Seeds the children with the current selection, since the listener reports only later
		// changes.
		analyzeNewKey(playback.getSelectedKey());
	}

	private void analyzeNewKey(CueStackEntryKey key) {
		// Filters repeats so the children see each key change once.
		if (!ApiUtils.nnEquals(key, currentCueStackEntryKey)) {
			currentCueStackEntryKey = key;
			children.setCueStackEntryKey(currentCueStackEntryKey);
		}
	}
	
}
